/*
 * Response bean whose only payload is the hotCitys list of HotCity entries.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.HotCity;

import java.util.List;

public class HotCityResponseBean extends BaseResponseBean{

	/**
	 * 热门城市
	 */
	public List<HotCity> hotCitys;
	
	
	
}
