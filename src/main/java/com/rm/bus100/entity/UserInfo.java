/*
 * Holds a user's profile as strings: display and user names, proName, logo picture, last login
 * time, mId, notification flag, level name, mobile, and certificate type and number. It is filled
 * either field by field through the setters or all at once from a JSON object, and the getters
 * return the stored values.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

public class UserInfo extends BaseBean {

	private String displayName;
	private String userName;
	private String proName;
	private String logoPic;
	private String lastLoginTime;
	private String mId;
	private String isNotify;
	private String levName;
	private String mobile;
	private String certType;
	private String certNo;

	/**
	 * Leaves every field null until a setter runs.
	 */
	public UserInfo() {
	}

	/**
	 * Copies each key of the same name with optString, so a missing key becomes an empty string,
	 * never null; a null jsonObject fails with NullPointerException.
	 */
	public UserInfo(JSONObject jsonObject) {
		this.displayName = jsonObject.optString("displayName");
		this.userName = jsonObject.optString("userName");
		this.proName = jsonObject.optString("proName");
		this.logoPic = jsonObject.optString("logoPic");
		this.lastLoginTime = jsonObject.optString("lastLoginTime");
		this.mId = jsonObject.optString("mId");
		this.isNotify = jsonObject.optString("isNotify");
		this.levName = jsonObject.optString("levName");
		this.mobile = jsonObject.optString("mobile");
		this.certType = jsonObject.optString("certType");
		this.certNo = jsonObject.optString("certNo");
	}

	public String getCertNo() {
		return this.certNo;
	}

	public String getCertType() {
		return this.certType;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getIsNotify() {
		return this.isNotify;
	}

	public String getLastLoginTime() {
		return this.lastLoginTime;
	}

	public String getLevName() {
		return this.levName;
	}

	public String getLogoPic() {
		return this.logoPic;
	}

	public String getMobile() {
		return this.mobile;
	}

	public String getProName() {
		return this.proName;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getmId() {
		return this.mId;
	}

	public void setCertNo(String paramString) {
		this.certNo = paramString;
	}

	public void setCertType(String paramString) {
		this.certType = paramString;
	}

	public void setDisplayName(String paramString) {
		this.displayName = paramString;
	}

	public void setIsNotify(String paramString) {
		this.isNotify = paramString;
	}

	public void setLastLoginTime(String paramString) {
		this.lastLoginTime = paramString;
	}

	public void setLevName(String paramString) {
		this.levName = paramString;
	}

	public void setLogoPic(String paramString) {
		this.logoPic = paramString;
	}

	public void setMobile(String paramString) {
		this.mobile = paramString;
	}

	public void setProName(String paramString) {
		this.proName = paramString;
	}

	public void setUserName(String paramString) {
		this.userName = paramString;
	}

	public void setmId(String paramString) {
		this.mId = paramString;
	}

}
