/*
 * Holds the WeChat payment arguments that the S038 response carries, as six string fields with
 * plain getters and setters that fastjson can use to map the JSON fields by name; only packageName
 * differs, because its JSON key is package.
 */
package com.garrefen.paysdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信支付参数(S038接口返回)
 *
 */
public class GetWeChatArg implements Serializable {
	/**
	 * 商户号
	 */
	private java.lang.String partnerid;
	/**
	 * 预支付交易会话id
	 */
	private java.lang.String prepayid;
	/**
	 * 扩展字段 Sign=WXPay，接口中的键名为 package
	 */
	@JSONField(name = "package")
	private java.lang.String packageName;
	/**
	 * 随机字符串
	 */
	private java.lang.String noncestr;
	/**
	 * 时间戳
	 */
	private java.lang.String timestamp;
	/**
	 * 签名
	 */
	private java.lang.String sign;

	public java.lang.String getPartnerid() {
		return partnerid;
	}
	public java.lang.String getPrepayid() {
		return prepayid;
	}
	/**
	 * A field cannot be named package because that is a Java keyword, so the JSONField annotation
	 * on the field is what links this property to the JSON key package.
	 */
	public java.lang.String getPackageName() {
		return packageName;
	}
	public java.lang.String getNoncestr() {
		return noncestr;
	}
	public java.lang.String getTimestamp() {
		return timestamp;
	}
	public java.lang.String getSign() {
		return sign;
	}
	public void setPartnerid(java.lang.String partnerid) {
		this.partnerid = partnerid;
	}
	public void setPrepayid(java.lang.String prepayid) {
		this.prepayid = prepayid;
	}
	public void setPackageName(java.lang.String packageName) {
		this.packageName = packageName;
	}
	public void setNoncestr(java.lang.String noncestr) {
		this.noncestr = noncestr;
	}
	public void setTimestamp(java.lang.String timestamp) {
		this.timestamp = timestamp;
	}
	public void setSign(java.lang.String sign) {
		this.sign = sign;
	}
}
