/*
 * Serializable reply to a card check, holding the card's last digits, its validation state,
 * whether it is a credit card, its payment channel and whether further authorization is needed,
 * all as Strings.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 三要素验证,支付渠道，是否信用卡接口返回信息（judgeCreditCard.do 判断是否是信用卡）
 *
 */
public class JudgeBankCardInfo implements Serializable {
	/**
	 * 建行是否需要验证
	 * 
	00	需要认证
	11	无需认证
	 */
	private java.lang.String authState;
	/**
	 * 银行卡后四位
	 */
	private java.lang.String cardNo;
	/**
	 * 银行卡校验状态
	 */
	private java.lang.String cardState;
	/**
	 * 返回码  ok
	 */
	private java.lang.String code;
	/**
	 * 是否是信用卡   
	 */
	private java.lang.String isCredit;
	/**
	 * 说明信息
	 */
	private java.lang.String msg;
	/**
	 * 支付渠道
	 */
	private java.lang.String payChannel;
	/**
	 * authState carries one of the codes listed in its field comment as text; this class neither
	 * checks nor converts it.
	 */
	public java.lang.String getAuthState() {
		return authState;
	}
	public java.lang.String getCardNo() {
		return cardNo;
	}
	public java.lang.String getCardState() {
		return cardState;
	}
	public java.lang.String getCode() {
		return code;
	}
	/**
	 * isCredit is a String, not a boolean, so callers compare its text, and an unset value stays
	 * null.
	 */
	public java.lang.String getIsCredit() {
		return isCredit;
	}
	public java.lang.String getMsg() {
		return msg;
	}
	/**
	 * payChannel is returned as stored and can be null until setPayChannel is called.
	 */
	public java.lang.String getPayChannel() {
		return payChannel;
	}
	public void setAuthState(java.lang.String authState) {
		this.authState = authState;
	}
	public void setCardNo(java.lang.String cardNo) {
		this.cardNo = cardNo;
	}
	
	public void setCardState(java.lang.String cardState) {
		this.cardState = cardState;
	}
	public void setCode(java.lang.String code) {
		this.code = code;
	}
	public void setIsCredit(java.lang.String isCredit) {
		this.isCredit = isCredit;
	}
	public void setMsg(java.lang.String msg) {
		this.msg = msg;
	}
	public void setPayChannel(java.lang.String payChannel) {
		this.payChannel = payChannel;
	}
}
