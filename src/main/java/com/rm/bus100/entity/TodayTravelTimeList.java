/*
 * Groups the TodayTravel entries that share one sendTime.
 */
package com.rm.bus100.entity;

import java.util.List;

public class TodayTravelTimeList extends BaseBean {
	public String sendTime;

	// 行程列表
	public List<TodayTravel> data;
}
