/*
 * Resets a password by giving the mobile number, a verification code and the new password.
 */
package com.rm.bus100.entity.request;

public class FindPwdRequestBean extends BaseRequestBean {

    public String mobile;

    public String verifyCode;

    public String newPassword;
}
