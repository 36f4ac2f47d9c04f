/*
 * Holds a user's certificate, account, contact and profile fields, all as strings.
 */
package com.rm.bus100.entity.response;

public class UserInfoResponseBean extends BaseResponseBean {

    public String certType;
    public String certNo;
    public String userName;
    public String mId;
    public String mobile;
    public String isNotify;
    public String displayName;
    public String lastLoginTime;
    public String proName;
    public String levName;
    public String logoPic;

}
