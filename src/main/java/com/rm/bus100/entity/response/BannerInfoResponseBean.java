/*
 * Paged response bean. The data field holds one page of BannerInfo items, and total, pageNo and
 * pageCount give the paging counters.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BannerInfo;

import java.util.List;

public class BannerInfoResponseBean extends BaseResponseBean{

	public int total;
	public int pageNo;
	public int pageCount;
	public List<BannerInfo> data;
	
	
}
