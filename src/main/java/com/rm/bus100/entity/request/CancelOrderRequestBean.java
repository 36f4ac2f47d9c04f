/*
 * Carries the order to cancel, the member id and an optional note.
 */
package com.rm.bus100.entity.request;

public class CancelOrderRequestBean extends BaseRequestBean {

    public String orderId;

    public String mId;

    public String notes; // 备注
}
