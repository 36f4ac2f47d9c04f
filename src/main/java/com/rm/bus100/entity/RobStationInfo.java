/*
 * Holds one route option with station, city, price and send-time text, plus an isSelected flag
 * that starts false.
 */
package com.rm.bus100.entity;

public class RobStationInfo extends BaseBean {
	public boolean isSelected = false;
	public String endPortName;
	public String id;
	public String price;
	public String sendTimes;
	public String startCityId;
	public String startCityName;
	public String startStationId;
	public String startStationName;
}
