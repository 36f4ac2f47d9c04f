/*
 * Changes a member's password, given the old and the new password.
 */
package com.rm.bus100.entity.request;

public class ModifyPwdRequestBean extends BaseRequestBean {

    public String oldPassword;

    public String newPassword;

    public String mId;
}
