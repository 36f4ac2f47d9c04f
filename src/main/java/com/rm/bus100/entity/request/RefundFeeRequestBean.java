/*
 * Asks the refund fee for one seat of a member's order.
 */
package com.rm.bus100.entity.request;

public class RefundFeeRequestBean extends BaseRequestBean {

    public String orderId;

    public String seatNo;

    public String mId;
}
