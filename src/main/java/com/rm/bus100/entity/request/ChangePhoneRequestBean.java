/*
 * Changes a member's phone number, using the password and a verification code.
 */
package com.rm.bus100.entity.request;

public class ChangePhoneRequestBean extends BaseRequestBean {

    public String mId;

    public String mobile;

    public String pwd;

    public String verifyCode;
}
