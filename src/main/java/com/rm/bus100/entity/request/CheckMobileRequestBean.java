/*
 * Carries a mobile number so the server can check it.
 */
package com.rm.bus100.entity.request;

public class CheckMobileRequestBean extends BaseRequestBean {

    public String mobile;
}
