/*
 * Names the order to delete and the member who owns it.
 */
package com.rm.bus100.entity.request;

public class DeleteOrderRequestBean extends BaseRequestBean {

    public String orderId;

    public String mId;
}
