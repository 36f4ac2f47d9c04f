/*
 * Response bean with two destination lists: hot entries as EndPort and supported entries as
 * EndPortNew.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.EndPort;
import com.rm.bus100.entity.EndPortNew;

import java.util.List;

public class EndCityNewResponseBean extends BaseResponseBean{

	
	/**
	 * 热门地区
	 */
	public List<EndPort> hotEndPortList;
	
	/**
	 *支持地区
	 */
	public List<EndPortNew> endPortList;
	
}
