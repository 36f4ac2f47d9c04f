/*
 * Parses banner JSON into image path, link, date strings and a sort number, with single-object and
 * array parsers shaped like those in BannerInfo.
 */
package com.rm.bus100.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏轮播图 banner
 */
public class BannerInfoNew extends BaseBean {

	public String path;
	public String link;
	public String startDate;
	public String endDate;
	public int sort;
	public List<BannerInfoNew> datas;

	/**
	 * Returns null for null input; absent keys give "" for the strings and 0 for sort.
	 */
	public static BannerInfoNew parse(JSONObject jo) throws JSONException {
		BannerInfoNew banner = null;
		if (jo != null) {
			banner = new BannerInfoNew();
			banner.path = jo.optString("path");// 图片
			banner.link = jo.optString("link");// 链接
			banner.startDate = jo.optString("startDate");// 开始日期
			banner.endDate = jo.optString("endDate");// 结束日期
			banner.sort = jo.optInt("sort");// 排序
		}
		return banner;
	}

	/**
	 * Keeps the array's order rather than ordering by sort; a null array gives null, and an
	 * element that is not an object throws JSONException.
	 */
	public static List<BannerInfoNew> parse(JSONArray jArrays)
			throws JSONException {
		List<BannerInfoNew> banners = null;
		if (jArrays != null) {
			banners = new ArrayList<BannerInfoNew>();
			for (int i = 0; i < jArrays.length(); i++) {
				JSONObject jo = jArrays.getJSONObject(i);
				banners.add(BannerInfoNew.parse(jo));
			}
		}
		return banners;
	}
}
