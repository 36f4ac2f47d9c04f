/*
 * Asks for the details of one order by its id.
 */
package com.rm.bus100.entity.request;

public class OrderInfoRequestBean extends BaseRequestBean {

    public String orderId;
}
