/*
 * Sets a password for a mobile number.
 */
package com.rm.bus100.entity.request;

public class SetPwdRequestBean extends BaseRequestBean {

    public String mobile;

    public String password;
}
