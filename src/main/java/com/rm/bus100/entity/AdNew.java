/*
 * Ad record built by fromJo, which turns the JSON object back into text and passes it to
 * JsonUtils.fromJson with AdNew.class; a null object yields null.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 广告
 */
public class AdNew extends BaseBean {
	public String endDate;
	public String link;
	public String path;
	public String showSecond;
	public String startDate;

	public static AdNew fromJo(JSONObject jo) {
		AdNew ad = null;
		if (jo != null) {
			ad = JsonUtils.fromJson(jo.toString(), AdNew.class);
		}
		return ad;
	}
}
