/*
 * Holds the travel times for one send date, with a total count and the TodayTravelTimeList
 * entries.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.TodayTravelTimeList;

import java.util.List;

public class TodayTravelResponseBean extends BaseResponseBean {

	public String total;
	public String sendDate;
	public List<TodayTravelTimeList> data;
}
