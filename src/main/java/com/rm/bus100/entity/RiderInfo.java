/*
 * Carries one rider's ticket data as private fields with plain getters and setters: the ticket's
 * name, type, mobile and password, the certificate type and number, the seat number and text, the
 * QR code and the insurance code. Each setter stores its argument unchanged with no checks, and
 * each getter returns the stored value. Amounts such as price, chargeFee, insurFee and
 * discountPrice are ints and discount is a float, unlike the string amounts in TicketInfo and
 * TodayTravel.
 */
package com.rm.bus100.entity;

public class RiderInfo extends BaseBean {

	private String tckName;
	private String tckType;
	private String tckMobile;
	private String tckPassword;
	private int price;
	private int chargeFee;
	private float discount;
	private String certType;
	private String certNO;
	private int insurFee;
	private String insurCode;
	private String QRcode;
	private String seatNO;
	private String seatStr;
	private int discountPrice;
	public String getCertNO() {
		return certNO;
	}
	public String getCertType() {
		return certType;
	}
	public int getChargeFee() {
		return chargeFee;
	}
	public float getDiscount() {
		return discount;
	}
	public int getDiscountPrice() {
		return discountPrice;
	}
	public String getInsurCode() {
		return insurCode;
	}
	public int getInsurFee() {
		return insurFee;
	}
	public int getPrice() {
		return price;
	}
	public String getQRcode() {
		return QRcode;
	}
	public String getSeatNO() {
		return seatNO;
	}
	public String getSeatStr() {
		return seatStr;
	}
	public String getTckMobile() {
		return tckMobile;
	}
	public String getTckName() {
		return tckName;
	}
	public String getTckPassword() {
		return tckPassword;
	}
	public String getTckType() {
		return tckType;
	}
	public void setCertNO(String certNO) {
		this.certNO = certNO;
	}
	public void setCertType(String certType) {
		this.certType = certType;
	}
	public void setChargeFee(int chargeFee) {
		this.chargeFee = chargeFee;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}
	public void setInsurCode(String insurCode) {
		this.insurCode = insurCode;
	}
	public void setInsurFee(int insurFee) {
		this.insurFee = insurFee;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare name
	 * QRcode refers to the field.
	 */
	public void setQRcode(String qRcode) {
		QRcode = qRcode;
	}
	public void setSeatNO(String seatNO) {
		this.seatNO = seatNO;
	}
	public void setSeatStr(String seatStr) {
		this.seatStr = seatStr;
	}
	public void setTckMobile(String tckMobile) {
		this.tckMobile = tckMobile;
	}
	public void setTckName(String tckName) {
		this.tckName = tckName;
	}
	public void setTckPassword(String tckPassword) {
		this.tckPassword = tckPassword;
	}
	public void setTckType(String tckType) {
		this.tckType = tckType;
	}
	
	
	
}
