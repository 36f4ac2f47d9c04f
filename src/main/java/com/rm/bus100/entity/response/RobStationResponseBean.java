/*
 * Carries the list of RobStationInfo entries under endPortList.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.RobStationInfo;

import java.util.List;

public class RobStationResponseBean extends BaseResponseBean {

	public List<RobStationInfo> endPortList;

}
