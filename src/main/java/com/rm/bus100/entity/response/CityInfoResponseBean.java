/*
 * Response bean carrying a single CityInfo object as its payload.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.CityInfo;

public class CityInfoResponseBean extends BaseResponseBean{

	public CityInfo city;
	
}
