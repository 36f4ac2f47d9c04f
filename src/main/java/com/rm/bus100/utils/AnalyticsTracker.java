/*
 * Reads the TalkingData app id and channel from manifest meta-data, starts the TalkingData agent
 * with them and reports events. Call init before start so the agent receives the values just read.
 */
package com.rm.bus100.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rm.bus100.app.BusApplication;
import com.tendcloud.tenddata.TCAgent;

/**
 * TalkingData 统计
 */
public class AnalyticsTracker {

	private static String appId = "";

	private static String channelId = "";

	/** 读取清单 meta-data 中的 TalkingData 应用 id 与渠道 */
	public static void init() {
		try {
			// A missing meta-data bundle or a failed lookup is logged and leaves appId and
			// channelId as they were.
			Bundle metaData = BusApplication.instance.getPackageManager().getApplicationInfo(
					BusApplication.instance.getPackageName(), PackageManager.GET_META_DATA).metaData;
			appId = metaData.getString("TD_APP_ID", "");
			channelId = metaData.getString("TD_CHANNEL_ID", "");
		} catch (Exception e) {
			LogUtils2.error(e);
		}
	}

	public static void start() {
		TCAgent.init(BusApplication.instance, appId, channelId);
	}

	public static void trackEvent(String eventId, String label) {
		TCAgent.onEvent(BusApplication.instance, eventId, label);
	}
}
