/*
 * Asks whether a mobile number already has a password set for a terminal type.
 */
package com.rm.bus100.entity.request;

public class IsSetPwdRequestBean extends BaseRequestBean {

    public String mobile;

    public String terminalType;
}
