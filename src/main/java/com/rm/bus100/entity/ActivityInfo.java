/*
 * Copies each key of an activity JSON object into the public field of the same name. Through
 * org.json's opt methods, missing keys give "" for strings, 0 for ints and NaN for money, and a
 * null object throws NullPointerException.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

public class ActivityInfo extends BaseBean{
	public String aid;
	public String fid;// 发起方
	public String title;
	public String text;
	public String starttime;
	public String endtime;
	public double money;
	public int usecase;
	public String activitytype;
	public String url;
	public int isdel;
	public int usetype;
	public int num;
	
	public ActivityInfo(JSONObject jo) {
		aid = jo.optString("aid");
		fid = jo.optString("fid");// 发起方
		title = jo.optString("title");
		text = jo.optString("text");
		starttime = jo.optString("starttime");
		endtime = jo.optString("endtime");
		money = jo.optDouble("money");
		usecase = jo.optInt("usecase");
		activitytype = jo.optString("activitytype");
		url = jo.optString("url");
		isdel = jo.optInt("isdel");
		usetype = jo.optInt("usetype");
		num = jo.optInt("num");
	}
}
