/*
 * Lazily created singleton that stores the application context.
 */
package com.rm.bus100.utils;

import android.content.Context;

/**
 * 持有应用的 Context
 */
public class AppManager {

	private static AppManager instance;

	private Context context;

	public static AppManager getInstance() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void init(Context context) {
		// Keeping the application context rather than the passed one avoids holding an Activity
		// beyond its life.
		this.context = context.getApplicationContext();
	}
}
