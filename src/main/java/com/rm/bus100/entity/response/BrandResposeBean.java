/*
 * Response bean holding three separate BrandInfo lists, brandList, focusedList and otherList,
 * beside the inherited status fields.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BrandInfo;

import java.util.List;

public class BrandResposeBean extends BaseResponseBean{

	public List<BrandInfo> brandList;
	public List<BrandInfo> focusedList;
	public List<BrandInfo> otherList;
	
	
}
