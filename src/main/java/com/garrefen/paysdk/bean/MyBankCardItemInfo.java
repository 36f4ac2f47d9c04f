/*
 * One entry of the credit or debit list in MyBankCardInfo: a Serializable bean of card Strings,
 * close to CardBindInfo but with cardType added and without cardState or url.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * Must stay Serializable, since MyBankCardInfo keeps it in Lists inside a Serializable object, and
 * a field that is not serializable would make serializing the whole response fail.
 */
public class MyBankCardItemInfo implements Serializable {
	/**
	 * 银行卡支付渠道
	 */
	private java.lang.String bindChannel;
	/**
	 * 绑定银行卡ID
	 */
	private java.lang.String bindingCardId;
	/**
	 * 银行卡名
	 */
	private java.lang.String cardName;
	/**
	 * 银行卡后四位
	 */
	private java.lang.String cardNo;
	/**
	 * 卡类型
	 */
	private java.lang.String cardType;
	/**
	 * 储蓄卡可切换通道
	 * 
	qianghuabank	强华支付
	11	qhyl 
	 */
	private java.lang.String changeChannel;
	/**
	 * 银行卡icon
	 */
	private java.lang.String imgSrc;
	/**
	 * 银行卡手机号
	 */
	private java.lang.String phone;
	public java.lang.String getBindChannel() {
		return bindChannel;
	}
	public java.lang.String getBindingCardId() {
		return bindingCardId;
	}
	public java.lang.String getCardName() {
		return cardName;
	}
	public java.lang.String getCardNo() {
		return cardNo;
	}
	/**
	 * cardType is plain text, and nothing here ties it to which list, credits or debits, holds the
	 * item.
	 */
	public java.lang.String getCardType() {
		return cardType;
	}
	public java.lang.String getChangeChannel() {
		return changeChannel;
	}
	public java.lang.String getImgSrc() {
		return imgSrc;
	}
	public java.lang.String getPhone() {
		return phone;
	}
	public void setBindChannel(java.lang.String bindChannel) {
		this.bindChannel = bindChannel;
	}
	public void setBindingCardId(java.lang.String bindingCardId) {
		this.bindingCardId = bindingCardId;
	}
	public void setCardName(java.lang.String cardName) {
		this.cardName = cardName;
	}
	public void setCardNo(java.lang.String cardNo) {
		this.cardNo = cardNo;
	}
	public void setCardType(java.lang.String cardType) {
		this.cardType = cardType;
	}
	public void setChangeChannel(java.lang.String changeChannel) {
		this.changeChannel = changeChannel;
	}
	public void setImgSrc(java.lang.String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public void setPhone(java.lang.String phone) {
		this.phone = phone;
	}
	
}
