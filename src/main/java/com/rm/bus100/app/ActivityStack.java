/*
 * Keeps open activities in opening order in one process-wide list, so the newest sits last;
 * callers add and remove them, read the top one, or finish every instance of a class.
 */
package com.rm.bus100.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的页面，可按类关闭
 */
public class ActivityStack {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ActivityStack instance;

	private List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 最上面（最后打开）的页面 */
	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** 关闭该类的全部页面 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy so the list may change during the loop, for example if finishing
		// leads to removeActivity, without breaking the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Exact class match: subclasses of cls are left open.
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}
}
