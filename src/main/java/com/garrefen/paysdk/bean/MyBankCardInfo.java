/*
 * Serializable list response holding a code, a message and two lists of MyBankCardItemInfo, one
 * for credit cards and one for debit cards.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * 我的银行卡信息
 * myBankCard.do	查询用户所有银行卡
 * 
 */
public class MyBankCardInfo implements Serializable{
	private java.lang.String code;
	private java.util.List<MyBankCardItemInfo> credits;
	private java.util.List<MyBankCardItemInfo> debits;
	private java.lang.String msg;
	public java.lang.String getCode() {
		return code;
	}
	/**
	 * Both lists are returned as stored, not copied, so a caller's changes show in this object,
	 * and either list is null until its setter is called.
	 */
	public java.util.List<MyBankCardItemInfo> getCredits() {
		return credits;
	}
	public java.util.List<MyBankCardItemInfo> getDebits() {
		return debits;
	}
	public java.lang.String getMsg() {
		return msg;
	}
	public void setCode(java.lang.String code) {
		this.code = code;
	}
	public void setCredits(java.util.List<MyBankCardItemInfo> credits) {
		this.credits = credits;
	}
	public void setDebits(java.util.List<MyBankCardItemInfo> debits) {
		this.debits = debits;
	}
	public void setMsg(java.lang.String msg) {
		this.msg = msg;
	}
}
