/*
 * Serializable reply to a request for a payment verification code, carrying the return code and
 * message with the auth id, binding card id, package id, request sequence number and submit time.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 付款验证码获取信息
 *
 */
public class PayVerifacation implements Serializable {
	/**
	 * 建行授权id
	 */
	private java.lang.String authId;
	/**
	 * 建行绑定唯一标识
	 */
	private java.lang.String bingdingCardId;
	/**
	 * 
	           返回码 
	 	AUTH_NEED	需要支付授权    其他表示失败
	 */
	private java.lang.String code;
	/**
	 * 返回信息   验证码已给您的银行卡预留手机号发送，请注意查收
	 */
	private java.lang.String msg;
	/**
	 * 
	         客户签约卡支付申请签发的协议号 
	 */
	private java.lang.String packageId;
	/**
	 * 
	        请求序列号 
	 */
	private java.lang.String request_sno;
	/**
	 * 格式 ： 20160512162359
	 */
	private java.lang.String submitTime;
	

	public java.lang.String getAuthId() {
		return authId;
	}
	/**
	 * The field names and spellings, bingdingCardId and request_sno among them, match
	 * CheckBankCard, so values from one can be copied into the other field for field.
	 */
	public java.lang.String getBingdingCardId() {
		return bingdingCardId;
	}
	public java.lang.String getCode() {
		return code;
	}
	public java.lang.String getMsg() {
		return msg;
	}
	public java.lang.String getPackageId() {
		return packageId;
	}
	public java.lang.String getRequest_sno() {
		return request_sno;
	}
	/**
	 * submitTime is stored as given; the setter checks no format, so a value of the wrong length
	 * passes through unchanged.
	 */
	public java.lang.String getSubmitTime() {
		return submitTime;
	}
	public void setAuthId(java.lang.String authId) {
		this.authId = authId;
	}
	public void setBingdingCardId(java.lang.String bingdingCardId) {
		this.bingdingCardId = bingdingCardId;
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
	public void setRequest_sno(java.lang.String request_sno) {
		this.request_sno = request_sno;
	}
	public void setSubmitTime(java.lang.String submitTime) {
		this.submitTime = submitTime;
	}
	
}
