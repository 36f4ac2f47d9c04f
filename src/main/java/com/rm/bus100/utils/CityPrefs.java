/*
 * Reads the province id from the AppPreferences singleton.
 */
package com.rm.bus100.utils;

import android.content.Context;

import com.rm.bus100.app.AppPreferences;

/**
 * 定位所得的当前城市
 */
public class CityPrefs {

	/** 定位所在地的区划编码（省份比较用） */
	public static String getCurrentCityAddress(Context context) {
		return AppPreferences.getInstance().getProvinceId();
	}
}
