/*
 * Submits a shift change for the seats of an order, with the new date, time and shift.
 */
package com.rm.bus100.entity.request;

public class ChangeShiftRequestBean2 extends BaseRequestBean {
    public String orderId;

    public String subOrderId;

    public String sendDate;

    public String sendTime;

    public String seatNos;

    public String mId;

    public String shiftNum;
}
