/*
 * Departure station's id and name, exposed through getters only.
 */
package com.rm.bus100.entity;

/**
 * 班次查询返回的发车站
 */
public class StationInfo extends BaseBean {

	private String stationId;
	private String stationName;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}
}
