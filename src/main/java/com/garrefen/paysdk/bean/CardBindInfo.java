/*
 * Describes one bound bank card as a Serializable bean of Strings; PayHome keeps it in its binding
 * field, so it is serialized along with the order data.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * Must stay Serializable with Serializable fields, because a PayHome holding it is read back from
 * Intent extras and would fail to serialize otherwise.
 */
public class CardBindInfo implements Serializable {
	/**
	 * 银行卡支付渠道    qianghuabank 强华支付
	 11	qhyl
	 */
	private java.lang.String bindChannel;
	/**
	 * 绑定银行卡唯一标识
	 */
	private java.lang.String bindingCardId;
	/**
	 * 卡名称
	 */
	private java.lang.String cardName;
	/**
	 * 银行卡后四位
	 */
	private java.lang.String cardNo;
	/**
	 * 卡校验状态
	 */
	private java.lang.String cardState;
	/**
	 * 储蓄卡可切换通道    qianghuabank 强华支付
	 */
	private java.lang.String changeChannel;
	/**
	 * 卡icon图片
	 */
	private java.lang.String imgSrc;
	/**
	 * 开卡手机号
	 */
	private java.lang.String phone;
	/**
	 * 卡icon跳转地址
	 */
	private java.lang.String url;
	public java.lang.String getBindChannel() {
		return bindChannel;
	}
	public java.lang.String getBindingCardId() {
		return bindingCardId;
	}
	public java.lang.String getCardName() {
		return cardName;
	}
	/**
	 * cardNo is stored exactly as set, and nothing here pads, masks or checks its length.
	 */
	public java.lang.String getCardNo() {
		return cardNo;
	}
	/**
	 * cardState is returned as received; this class does not compare it with any known states.
	 */
	public java.lang.String getCardState() {
		return cardState;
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
	public java.lang.String getUrl() {
		return url;
	}
	/**
	 * Setters accept null and do no validation, and a field that is never set stays null.
	 */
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
	public void setCardState(java.lang.String cardState) {
		this.cardState = cardState;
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
	public void setUrl(java.lang.String url) {
		this.url = url;
	}	
}
