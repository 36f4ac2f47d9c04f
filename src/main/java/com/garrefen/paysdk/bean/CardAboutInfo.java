/*
 * Serializable holder of one payment-channel promotion line, with every value, including the rate
 * and settle amount, kept as a String.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 首页支付方式优惠券描述
 *
 */
public class CardAboutInfo implements Serializable{
	/**
	 * zhifubao
	 */
	private java.lang.String channel;
	/**
	 * 满20减5元
	 */
	private java.lang.String discount;
	/**
	 * 8
	 */
	private java.lang.String rate;
	/**
	 * 300
	 */
	private java.lang.String settleAmt;
	/**
	 * 类型标题
	 */
	private java.lang.String title;
	/**
	 * Getters and setters only pass the reference along and never parse, so a rate such as 8 stays
	 * the text "8" and callers must convert it before doing arithmetic.
	 */
	public java.lang.String getChannel() {
		return channel;
	}
	public java.lang.String getDiscount() {
		return discount;
	}
	public java.lang.String getRate() {
		return rate;
	}
	public java.lang.String getSettleAmt() {
		return settleAmt;
	}
	public java.lang.String getTitle() {
		return title;
	}
	public void setChannel(java.lang.String channel) {
		this.channel = channel;
	}
	public void setDiscount(java.lang.String discount) {
		this.discount = discount;
	}
	public void setRate(java.lang.String rate) {
		this.rate = rate;
	}
	public void setSettleAmt(java.lang.String settleAmt) {
		this.settleAmt = settleAmt;
	}
	public void setTitle(java.lang.String title) {
		this.title = title;
	}
}
