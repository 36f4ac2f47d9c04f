/*
 * Asks for the payment URL of the given order.
 */
package com.rm.bus100.entity.request;

public class PayUrlRequestBean extends BaseRequestBean {

    public String orderId;

}
