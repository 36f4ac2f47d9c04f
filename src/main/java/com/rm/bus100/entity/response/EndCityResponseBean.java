/*
 * Response bean holding a single list of EndPortInfo destinations.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.EndPortInfo;

import java.util.List;

public class EndCityResponseBean extends BaseResponseBean{

	public List<EndPortInfo> endPortList;
	
	
	
}
