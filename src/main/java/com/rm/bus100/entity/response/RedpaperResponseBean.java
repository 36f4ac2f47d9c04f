/*
 * Holds one page of BannerInfo entries with an integer total, page count and page number.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BannerInfo;

import java.util.List;

public class RedpaperResponseBean extends BaseResponseBean {
	public int total;
	public int pageCount;
	public int pageNo;
	public List<BannerInfo> data;
}
