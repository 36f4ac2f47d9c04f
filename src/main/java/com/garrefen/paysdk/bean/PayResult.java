/*
 * Serializable reply after an order payment, holding the returned code and message, the order
 * number, and the channel, type, time and actual-payment text, all as Strings.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 车票订单支付成功接口返回信息
 * 
 * PayTicketOrderOfSuccess.do
 *
 */
public class PayResult implements Serializable {
	/**
	 * 支付渠道    1号店、淘宝、携程系等为其他
	 */
	private java.lang.String payChannel;
	/**
	 * 支付时间
	 */
	private java.lang.String payTime;
	
	/**
	 * 支付渠道  cashpay
	 */
	private java.lang.String payType;
	/**
	 * 大于0表示 使用优惠券支付抵扣现金支付的金额
	 */
	private java.lang.String pay_actual;
	   /**
     * 20000    操作完成
     */
    private java.lang.String code;
    /**
     * 信息返回
     */
    private java.lang.String msg;
    /**
     * 订单号
     */
    private java.lang.String orderNo;
	
	public java.lang.String getPayChannel() {
		return payChannel;
	}
	public java.lang.String getPayTime() {
		return payTime;
	}


	public java.lang.String getPayType() {
		return payType;
	}
	/**
	 * Compare pay_actual as a number, not as text: "10" is greater than "9" in value but sorts
	 * before it as a string.
	 */
	public java.lang.String getPay_actual() {
		return pay_actual;
	}

	/**
	 * code is a String, so a success check must use equals against the expected text; == compares
	 * references and can fail even when the text matches.
	 */
	public java.lang.String getCode() {
		return code;
	}
	public java.lang.String getMsg() {
		return msg;
	}
	public java.lang.String getOrderNo() {
		return orderNo;
	}
	public void setPayChannel(java.lang.String payChannel) {
		this.payChannel = payChannel;
	}
	public void setPayTime(java.lang.String payTime) {
		this.payTime = payTime;
	}

	public void setPayType(java.lang.String payType) {
		this.payType = payType;
	}
	public void setPay_actual(java.lang.String pay_actual) {
		this.pay_actual = pay_actual;
	}
	public void setCode(java.lang.String code) {
		this.code = code;
	}
	public void setMsg(java.lang.String msg) {
		this.msg = msg;
	}
	public void setOrderNo(java.lang.String orderNo) {
		this.orderNo = orderNo;
	}

	
}
