/*
 * Pages through notices, using a page size and a page number.
 */
package com.rm.bus100.entity.request;

public class NoticeRequestBean extends BaseRequestBean {
    public String pageSize;

    public String pageNo;
}
