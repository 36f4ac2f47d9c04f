/*
 * Asks for ticket information on a shift in a city.
 */
package com.rm.bus100.entity.request;

public class TicketInfoRequestBean extends BaseRequestBean {

    public String shiftId;

    public String cityId;
}
