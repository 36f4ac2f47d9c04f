/*
 * Turns splash-carousel JSON into BannerInfo objects, either one object or one per array element,
 * and fills string defaults where keys are absent.
 */
package com.rm.bus100.entity;

import com.rm.bus100.app.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏轮播图 banner
 */
public class BannerInfo extends BaseBean {

	public String aid;
	public String fid;
	public String endtime;
	public String starttime;
	public String activitytype;
	public String isdel;
	public String money;
	public int num;
	public String text;
	public String title;
	public String url;
	public String usecase;
	public String usetype;
	public String aurl;
	public String sharetitle;
	public String sharetext;
	public String surl;
	public String shareurl;

	/**
	 * Returns null for a null object. Missing keys give "" through optString, and 0 for num. url,
	 * aurl and shareurl use fallbacks instead; the last two come from
	 * AppPreferences.getAppShareUrl at parse time, so AppPreferences must be initialized first.
	 */
	public static BannerInfo parse(JSONObject jo) throws JSONException {
		BannerInfo banner = null;
		if (jo != null) {
			banner = new BannerInfo();
			banner.aid = jo.optString("aid");// 活动id
			banner.fid = jo.optString("fid");// 发起方
			banner.endtime = jo.optString("endtime");// 截止日期
			banner.starttime = jo.optString("starttime");// 活动开始日期
			banner.activitytype = jo.optString("activitytype");// 活动类型
			banner.isdel = jo.optString("isdel");
			banner.money = jo.optString("money");
			banner.num = jo.optInt("num");
			banner.text = jo.optString("text");// 活动内容
			banner.title = jo.optString("title");// 活动名称
			banner.url = jo.optString("url",
					"http://203.0.113.10:81/db/20150602/20150602134010281.jpg");// 图片地址
			banner.usecase = jo.optString("usecase");
			banner.usetype = jo.optString("usetype");
			banner.aurl = jo.optString("aurl",
					AppPreferences.getInstance().getAppShareUrl());// 活动详情地址
			banner.shareurl = jo.optString("shareurl",
					AppPreferences.getInstance().getAppShareUrl());// 分享的url，默认为应用分享地址
		}
		return banner;
	}

	/**
	 * A null array yields null and an empty array yields an empty list; getJSONObject throws
	 * JSONException when an element is not an object, and the whole list is lost.
	 */
	public static List<BannerInfo> parse(JSONArray jArrays) throws JSONException {
		List<BannerInfo> banners = null;
		if (jArrays != null) {
			banners = new ArrayList<BannerInfo>();
			for (int i = 0; i < jArrays.length(); i++) {
				JSONObject jo = jArrays.getJSONObject(i);
				banners.add(BannerInfo.parse(jo));
			}
		}
		return banners;
	}

	/**
	 * True only when fid is exactly "-1"; a missing fid parses as "" and gives false.
	 */
	public boolean isDiscountAcitvity() {
		return "-1".equals(fid);
	}
}
