/*
 * Holds the String fields of one authorization response: a code and message, plus a package id,
 * pay serial number, submit time and URL.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * Serializable, so an instance can be written with Java serialization together with its six String
 * fields.
 */
public class CCBAuthorization implements Serializable{
	private java.lang.String code;
	private java.lang.String msg;
	private java.lang.String packageId;
	private java.lang.String paySerialNo;
	/**
	 * submitTime is kept as text; no parsing or format check happens here, so any string set is
	 * returned unchanged.
	 */
	private java.lang.String submitTime;
	private java.lang.String url;

	public java.lang.String getCode() {
		return code;
	}

	public java.lang.String getMsg() {
		return msg;
	}

	public java.lang.String getPackageId() {
		return packageId;
	}

	public java.lang.String getPaySerialNo() {
		return paySerialNo;
	}

	public java.lang.String getSubmitTime() {
		return submitTime;
	}

	public java.lang.String getUrl() {
		return url;
	}

	public void setCode(java.lang.String code) {
		this.code = code;
	}

	public void setMsg(java.lang.String msg) {
		this.msg = msg;
	}

	public void setPackageId(java.lang.String packageId) {
		this.packageId = packageId;
	}

	public void setPaySerialNo(java.lang.String paySerialNo) {
		this.paySerialNo = paySerialNo;
	}

	public void setSubmitTime(java.lang.String submitTime) {
		this.submitTime = submitTime;
	}

	public void setUrl(java.lang.String url) {
		this.url = url;
	}
}
