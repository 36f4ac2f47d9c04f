/*
 * Holds process-wide values: fixed time and size constants, device and client identifiers captured
 * once when the class first loads, screen metrics read in the static block, and public mutable
 * fields such as location and current city that any code may overwrite. Static initializers run in
 * textual order on first use. So AppPreferences.init must already have run, because getSource
 * reads a preferences field that stays null until then, and BusApplication.instance is read at
 * that same moment.
 */
package com.rm.bus100.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.rm.bus100.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class AppEnvironment {

	// Constants
	public static final int DEFAULT_TIMEOUT_SECONDS = 5 * 60;
	public static final int BUFFER_SIZE = 1024;
	public static final int MEGABYTE = 1024 * 1024;
	public static final long ONE_MINUTE_MS = (long) (1000 * 60);
	public static final long ONE_HOUR_MS = (long) (1000 * 60 * 60);
	/**
	 * The products are computed in int and then cast; one day is 86,400,000, which is below the
	 * int maximum of 2,147,483,647, so nothing overflows.
	 */
	public static final long ONE_DAY_MS = (long) (1000 * 60 * 60 * 24);
	public static final long NINETY_SECONDS_MS = (long) (1000 * 90);
	public static final long ONE_SECOND_MS = (long) 1000;

	// Read-only runtime environment
	public static final String deviceId = ScreenUtils
			.getDeviceId(BusApplication.instance);
	public static final String platformVersion = "android"
			+ ScreenUtils.getOsVersion();
	/**
	 * Holds the result of ChannelCodes.getChannelCode on the source stored in AppPreferences,
	 * evaluated once at class load, so a later setSource does not change this field.
	 */
	public static final String hashedDeviceId = ChannelCodes
			.getChannelCode(AppPreferences.getInstance().getSource());
	public static final String clientVersion = "android"
			+ ScreenUtils.getVersionName(BusApplication.instance);
	public static final String deviceModel = ScreenUtils.getDeviceModel();
	public static final String deviceBrand = ScreenUtils.getDeviceBrand();
	public static final int screenWidth;
	public static final int screenHeight;
	public static final float screenDensity;
	public static final float screenDpi;

	// Non-persistent Key-Value
	public static Map<String, Integer> cache = new HashMap<String, Integer>();

	// Runtime environment that can be adjusted at any time
	public static double latitude;
	public static double longitude;
	public static int pendingCount;// 定义一个全员变量
	public static String currentCity;

	// Initialization
	static {
		// The fields are final, so width and height keep the default display's values from class
		// load even if the orientation changes later.
		Display display = ((WindowManager) BusApplication.instance
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenDensity = metrics.density;
		// densityDpi is an int widened to float, so for example 480 becomes 480.0.
		screenDpi = metrics.densityDpi;
	}
}
