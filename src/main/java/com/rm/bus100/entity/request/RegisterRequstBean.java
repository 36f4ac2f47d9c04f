/*
 * Registers a mobile number with a verification code and a password.
 */
package com.rm.bus100.entity.request;

public class RegisterRequstBean extends BaseRequestBean {

    public String mobile;

    public String verifyCode;

    public String password;
}
