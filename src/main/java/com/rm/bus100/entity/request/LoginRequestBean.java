/*
 * Logs in with a login name, a password and an optional verification code.
 */
package com.rm.bus100.entity.request;

public class LoginRequestBean extends BaseRequestBean {

    public String loginName;

    public String password;

    public String verifyCode;
}
