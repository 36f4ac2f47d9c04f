/*
 * Response bean for one brand: its BrandInfo detail together with lists of HotLineInfo and
 * NoticeInfo entries.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BrandInfo;
import com.rm.bus100.entity.HotLineInfo;
import com.rm.bus100.entity.NoticeInfo;

import java.util.List;

public class BrandDetailResponseBean extends BaseResponseBean{

	public BrandInfo brandDetail;
	public List<HotLineInfo> hotLineList;
	public List<NoticeInfo> noticeList;
	
	
	
}
