/*
 * Pages through a member's orders, optionally filtered by order state and by an order date range.
 */
package com.rm.bus100.entity.request;

public class OrderListRequestBean extends BaseRequestBean {

    public String pageNo;

    public String pageSize;

    public String orderState;

    public String orderDateStart;

    public String orderDateEnd;

    public String mId;
}
