/*
 * Static helpers that read display metrics, the installed package's version, connectivity, device
 * identifiers, build fields and the TD_CHANNEL_ID manifest meta-data. No method keeps state. Both
 * version getters go through getPackageInfo, which yields null when the package cannot be found,
 * so they fall back to an empty string or zero.
 */
package com.rm.bus100.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.rm.bus100.app.BusApplication;

/**
 * 屏幕、版本、网络与设备信息
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Flag 0 asks for no extra package data. A NameNotFoundException is logged and turned into
	 * null, which both version getters check.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils2.error(e);
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 请求参数 upgrade：当前版本号 */
	public static String getUpgradeVersion(Context context) {
		// Sends the numeric version code as text, so code 23 becomes "23"; a missing package gives
		// "0".
		return String.valueOf(getVersionCode(context));
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service and a missing active network both lead to false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 安装包所带的渠道名（清单 meta-data TD_CHANNEL_ID） */
	public static String getDeviceCode() {
		try {
			// Reads through the application singleton rather than a passed Context, so
			// BusApplication.instance must already be set. Any failure, including a manifest with
			// no meta-data bundle, falls to the catch and yields an empty string.
			return BusApplication.instance.getPackageManager()
					.getApplicationInfo(BusApplication.instance.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString("TD_CHANNEL_ID", "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** 是否处于自动化监测（monkey 测试）运行 */
	public static boolean isMonitorMode() {
		return ActivityManager.isUserAMonkey();
	}
}
