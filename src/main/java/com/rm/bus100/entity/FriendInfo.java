/*
 * Holds one frequent-contact record, filled from a JSON object or from a ContactInfo and exposed
 * through plain accessors. Both constructors set the same five fields and leave canSelected null,
 * so only setCanSelected gives it a value.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Description: 常用联系人实体类
 */
public class FriendInfo extends BaseBean {

    private String mfId; // 联系人id
    private String mfName; // 联系人姓名
    private String mfCertNo; // 联系人证件号码
    private String mfMobile; // 联系人手机号
    private String mfCertType; // 联系人证件类型
    private String canSelected;

    public FriendInfo(){}

    /**
     * Keys are string literals, so renaming a field keeps reading the same key. A null argument
     * throws NullPointerException.
     */
    public FriendInfo(JSONObject jasonObj){
        setMfId(jasonObj.optString("mfId"));
        setMfName(jasonObj.optString("mfName"));
        setMfCertNo(jasonObj.optString("mfCertNo"));
        setMfMobile(jasonObj.optString("mfMobile"));
        setMfCertType(jasonObj.optString("mfCertType"));
    }

    /**
     * Copies getId, getTckName, getCertNO, getTckMobile and getCertType into mfId, mfName,
     * mfCertNo, mfMobile and mfCertType, in that order. A null argument throws
     * NullPointerException.
     */
    public FriendInfo(ContactInfo contactInfo){
        setMfId(contactInfo.getId());
        setMfName(contactInfo.getTckName());
        setMfCertNo(contactInfo.getCertNO());
        setMfMobile(contactInfo.getTckMobile());
        setMfCertType(contactInfo.getCertType());
    }
    
    public String getCanSelected() {
        return canSelected;
    }

    public void setCanSelected(String canSelected) {
        this.canSelected = canSelected;
    }

    public String getMfCertNo() {
        return mfCertNo;
    }
    public String getMfCertType() {
        return mfCertType;
    }
    public String getMfId() {
        return mfId;
    }
    public String getMfMobile() {
        return mfMobile;
    }
    public String getMfName() {
        return mfName;
    }
    public void setMfCertNo(String mfCertNo) {
        this.mfCertNo = mfCertNo;
    }
    public void setMfCertType(String mfCertType) {
        this.mfCertType = mfCertType;
    }
    public void setMfId(String mfId) {
        this.mfId = mfId;
    }
    public void setMfMobile(String mfMobile) {
        this.mfMobile = mfMobile;
    }
    public void setMfName(String mfName) {
        this.mfName = mfName;
    }
    
}
