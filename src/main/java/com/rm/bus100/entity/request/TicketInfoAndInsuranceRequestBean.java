/*
 * Asks for ticket and insurance information for one shift, given by line, date, time, port and
 * station.
 */
package com.rm.bus100.entity.request;

public class TicketInfoAndInsuranceRequestBean extends BaseRequestBean {

    public String lineID;

    public String sendDate;

    public String sendTime;

    public String shiftNum;

    public String portName;

    public String stationID;
}
