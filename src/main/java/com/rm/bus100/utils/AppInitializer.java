/*
 * Static holder for the current session's member id and account.
 */
package com.rm.bus100.utils;

import android.content.Context;

import com.rm.bus100.app.AppPreferences;

/**
 * 当前登录会话：登录后保存的会员 id 与账号，退出登录后重新读取
 */
public class AppInitializer {

	public static String loginId = "";

	public static String userKey = "";

	/**
	 * Values come from the AppPreferences singleton and stay as read until init runs again.
	 */
	public static void init(Context context) {
		loginId = AppPreferences.getInstance().getMemberId();
		userKey = AppPreferences.getInstance().getUserAccount();
	}
}
