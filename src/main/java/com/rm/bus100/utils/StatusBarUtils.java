/*
 * Colors the given activity's status bar; the flag lets the window draw the bar's background
 * itself.
 */
package com.rm.bus100.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

	public static void setColor(Activity activity, int color) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(color);
	}
}
