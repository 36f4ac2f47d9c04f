/*
 * Pages through a member's orders for a terminal type, using the page size and number.
 */
package com.rm.bus100.entity.request;

public class OrderNotravleRequestBean extends BaseRequestBean {

    public String mId;

    public String terminalType;

    public String pageSize;

    public String pageNo;
}
