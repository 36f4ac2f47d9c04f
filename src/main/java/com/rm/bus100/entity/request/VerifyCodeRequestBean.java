/*
 * Asks for a verification code to be sent to a mobile number, with a given type.
 */
package com.rm.bus100.entity.request;

public class VerifyCodeRequestBean extends BaseRequestBean {

    public String mobile;

    public String type;
}
