/*
 * Carries the ProvinceInfo list of a start-city response.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.ProvinceInfo;

import java.util.List;

public class StartCityResponseBean extends BaseResponseBean {

	public List<ProvinceInfo> provinceList;
}
