/*
 * Holds two switches read from JSON, showTodayTrip and showBlankType, and turns them into
 * booleans.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.JsonUtils;
import com.rm.bus100.utils.StringUtils;

import org.json.JSONObject;

public class TravelAndHistory extends BaseBean {
	public String showTodayTrip; // 是否显示今日行程
	public String showBlankType; // 查询历史的空白页类型

	public static TravelAndHistory fromJo(JSONObject jo) {
		if (jo != null) {
			return JsonUtils.fromJson(jo.toString(), TravelAndHistory.class);
		}
		return null;
	}

	// 是否显示查询历史
	public boolean isShowChaXunHistory() {
		// An empty showBlankType counts as showing the history, as does "1"; any other text such
		// as "2" gives false.
		if (StringUtils.isEmpty(showBlankType) || "1".equals(showBlankType)) {
			return true;
		}
		return false;
	}
	// 是否显示今日行程
	public boolean isShowTodayTrip() {
		// Only the exact text "1" turns the trip on; an empty or any other value keeps it off.
		if (!StringUtils.isEmpty(showTodayTrip) && "1".equals(showTodayTrip)) {
			return true;
		}
		return false;
	}
}
