/*
 * Sends feedback text along with the member id and a mobile number.
 */
package com.rm.bus100.entity.request;

public class FeedBackRequestBean extends BaseRequestBean {

    public String content;

    public String mId;

    public String mobile;
}
