/*
 * Holds a user's profile as twelve private strings, filled by setters or by the JSON constructor.
 * displayName has two accessor pairs, getDisPlayName/setDisPlayName and
 * getDisplayName/setDisplayName, that read and write the same field, so a change made through one
 * spelling is seen through the other. No value is parsed or checked: status, isNotify and
 * lastLoginTime stay as the text received.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Description: 登陆对象
 */
public class LoginInfo extends BaseBean {
    private String displayName; // 用户名字
    private String userName; // 用户名（手机号）
    private String proName; // 身份证，护照号码
    private String logoPic; // 头像
    private String lastLoginTime; // 最后登录时间
    private String mId; // 用户id
    private String isNotify; // 是否接受推送
    private String levName;
    private String mobile;
    /**
     * The JSON key is "cerType", while the number uses "certNo". Both literals in the constructor
     * must stay as written to read those keys.
     */
    private String cerType; // 证件类型
    private String certNo; // 证件号码
    private String status; // 登陆状态

    public LoginInfo(){

    }
    
    /**
     * Sets all twelve fields through their setters. Keys are string literals, so renaming a field
     * or setter does not change the key read. A null argument throws NullPointerException on the
     * first optString call.
     */
    public LoginInfo(JSONObject jasonObj){
        setDisPlayName(jasonObj.optString("displayName"));
        setUserName(jasonObj.optString("userName"));
        setProName(jasonObj.optString("proName"));
        setLogoPic(jasonObj.optString("logoPic"));
        setLastLoginTime(jasonObj.optString("lastLoginTime"));
        setmId(jasonObj.optString("mId"));
        setIsNotify(jasonObj.optString("isNotify"));
        setLevName(jasonObj.optString("levName"));
        setMobile(jasonObj.optString("mobile"));
        setCerType(jasonObj.optString("cerType"));
        setCertNo(jasonObj.optString("certNo"));
        setStatus(jasonObj.optString("status"));
    }

    public String getCerType() {
        return cerType;
    }

    public void setCerType(String cerType) {
        this.cerType = cerType;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    /**
     * Returns the same field as getDisplayName.
     */
    public String getDisPlayName() {
        return displayName;
    }

    /**
     * @return 返回 displayName
     */
    public String getDisplayName () {
        return displayName;
    }

    /**
     * @return 返回 isNotify
     */
    public String getIsNotify () {
        return isNotify;
    }

    /**
     * @return 返回 lastLoginTime
     */
    public String getLastLoginTime () {
        return lastLoginTime;
    }

    public String getLevName() {
        return levName;
    }

    /**
     * @return 返回 logoPic
     */
    public String getLogoPic () {
        return logoPic;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * @return 返回 proName
     */
    public String getProName () {
        return proName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * @return 返回 userName
     */
    public String getUserName () {
        return userName;
    }

    /**
     * @return 返回 mId
     */
    public String getmId () {
        return mId;
    }
    /**
     * Writes the same field as setDisplayName. The JSON constructor uses this spelling, so either
     * setter affects what both getters return.
     */
    public void setDisPlayName(String dispalyName) {
        this.displayName = dispalyName;
    }

    /**
     * @param displayName
     *            设置 displayName
     */
    public void setDisplayName (String displayName) {
        this.displayName = displayName;
    }

    /**
     * @param isNotify
     *            设置 isNotify
     */
    public void setIsNotify (String isNotify) {
        this.isNotify = isNotify;
    }

    /**
     * @param lastLoginTime
     *            设置 lastLoginTime
     */
    public void setLastLoginTime (String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLevName(String levName) {
        this.levName = levName;
    }

    /**
     * @param logoPic
     *            设置 logoPic
     */
    public void setLogoPic (String logoPic) {
        this.logoPic = logoPic;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @param proName
     *            设置 proName
     */
    public void setProName (String proName) {
        this.proName = proName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param userName
     *            设置 userName
     */
    public void setUserName (String userName) {
        this.userName = userName;
    }

    /**
     * @param mId
     *            设置 mId
     */
    public void setmId (String mId) {
        this.mId = mId;
    }
    
}
