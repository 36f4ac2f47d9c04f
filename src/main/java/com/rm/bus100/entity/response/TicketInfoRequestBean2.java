/*
 * Request parameters naming a shift: send date and time, shift number, start id, port name,
 * station id and activity id.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.request.BaseRequestBean;

public class TicketInfoRequestBean2 extends BaseRequestBean {
	public String sendDate;

	public String shiftNum;

	public String startId;

	public String portName;
	public String stationId;

	public String sendTime;

	public String activityId;
}
