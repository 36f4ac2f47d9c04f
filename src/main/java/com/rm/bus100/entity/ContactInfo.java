/*
 * Represents one passenger on an order: identity data (id, name, certificate and mobile) and, for
 * ticket data, the price, seat, pickup codes, refund and change flags and any attached
 * change-ticket record. It is built from a ticket JSON object, from a saved-passenger JSON object
 * with mf-prefixed keys, from a FriendInfo, from another ContactInfo, or from three plain values.
 * Each of these paths fills a different subset of fields. The is-methods that read string fields
 * turn them into booleans, treating only exact codes such as "1", "0" or "5" as matches. No
 * constructor sets the public fields; only direct assignment or their setters change them.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情中联系人实体
 */
public class ContactInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string, not null. The three-argument, friend-JSON, FriendInfo and copy
	 * constructors replace it, while the ticket-JSON constructor leaves it empty.
	 */
	private String id = "";//乘客ID
	private String certType;//证件类型
	private String certNO;//证件号
	private String tckName;//乘客姓名
	private String tckMobile;//手机号码
	/**
	 * Checkbox state changed only through setCheckbox; no constructor sets it.
	 */
	private boolean isCheckbox;
	private String insureStatus;//购买保险状态
	private String statusNew;//车票状态（改版）
	public String orderStateNew;//车票状态
	public String orderStatus;
	/**
	 * Raw ticket status code; isOriginalStatus() tests it for "0" and isChange() tests it for "5".
	 */
	private String status;//车票状态
	public String from;
	private String tckType;//车票类型
	private String price;//票价
	private String seatStr;//座位号
	private String discount;//购票优惠
	private String discountPrice;//优惠后票价
	private String chargeFee;//手续费
	private String insurFee;//保险费用
	private String insurCode;//票务交易码
	private String tckPassword;//票务取票号
	private String seatNO;//座位号
	private String qrCode;//取票二维码
	private String tckNo;//票号
	/**
	 * isRefund and isAllowRefund are separate codes: the first is tested by isRefund() and the
	 * second by isAllowRefund().
	 */
	private String isRefund;//是否退票
	private String isAllowRefund;//是否可退票
	private String canSelected;//是否可选择
	//是否可变更
	private String isAllowChange;
	//保险信息
	public String insurStatus;//保险状态
	public String insurDocument;
	public String insurId;
	public String insurCompany;
	private String checkPort;
	/**
	 * Built only when the ticket JSON has an orderChangeTicket object; otherwise it is null, so
	 * callers must check before use.
	 */
	private OrderChangeTicketInfo orderChangeTicket;
	/**
	 * Starts false; only direct assignment changes it.
	 */
	public boolean isSendMsg = false;

	public ContactInfo(){

	}
	/**
	 * Uses itemID as both the id and the passenger name and fixes certType to "1"; every ticket
	 * field stays null.
	 */
	public ContactInfo(String itemID,String itemMobile,String itemCertNo){
		super();
		this.id = itemID;
		this.tckName = itemID;
		this.tckMobile = itemMobile;
		this.certNO = itemCertNo;
		this.certType = "1";
	}
	
	/**
	 * Reads ticket and passenger data with optString, so missing keys become empty strings. id
	 * keeps its empty default, and canSelected, checkPort, statusNew and insureStatus stay null.
	 */
	public ContactInfo(JSONObject jsonObject) throws JSONException {
	
		this.certType = jsonObject.optString("certType");
		this.certNO = jsonObject.optString("certNO");
		this.tckName = jsonObject.optString("tckName");
		this.tckMobile = jsonObject.optString("tckMobile");
	
		this.tckType = jsonObject.optString("tckType");
		this.price = jsonObject.optString("price");
		this.seatStr = jsonObject.optString("seatStr");
		this.discount = jsonObject.optString("discount");
		this.discountPrice = jsonObject.optString("discountPrice");
		this.chargeFee = jsonObject.optString("chargeFee");
		this.insurFee = jsonObject.optString("insurFee");
		this.insurCode = jsonObject.optString("insurCode");
		this.tckPassword = jsonObject.optString("tckPassword");
		this.seatNO = jsonObject.optString("seatNO");
		this.qrCode = jsonObject.optString("qrCode");
		this.tckNo = jsonObject.optString("tckNo");
		this.isRefund = jsonObject.optString("isRefund");
		this.status = jsonObject.optString("status");
		this.isAllowRefund = jsonObject.optString("isAllowRefund");
		this.isAllowChange = jsonObject.optString("isAllowChange");
		// optJSONObject returns null when the key is missing or does not hold an object, which
		// leaves orderChangeTicket null.
		JSONObject orderChange = jsonObject.optJSONObject("orderChangeTicket");
		if (orderChange!=null) {
			orderChangeTicket = new OrderChangeTicketInfo(orderChange);
		}


	}
	
	/**
	 * Maps a saved-passenger record whose keys carry the mf prefix onto the five identity fields;
	 * no ticket fields are read.
	 */
	public ContactInfo(JSONObject jsonObject,boolean isFormFriends){
		this.id = jsonObject.optString("mfId");
		this.tckName = jsonObject.optString("mfName");
		this.certNO = jsonObject.optString("mfCertNo");
		this.tckMobile = jsonObject.optString("mfMobile");
		this.certType = jsonObject.optString("mfCertType");
	}

	/**
	 * Copies the five identity fields and canSelected from a FriendInfo; ticket fields stay null.
	 */
	public ContactInfo(FriendInfo friend){
		this.id = friend.getMfId();
		this.tckName =friend.getMfName();
		this.certNO = friend.getMfCertNo();
		this.tckMobile = friend.getMfMobile();
		this.certType = friend.getMfCertType();
		this.canSelected = friend.getCanSelected();
	}

	/**
	 * Copies identity and ticket values from another contact. Fields not assigned here keep their
	 * defaults in the new object; these include isAllowChange, orderChangeTicket, canSelected,
	 * isCheckbox and the public fields.
	 */
	public ContactInfo(ContactInfo friend){
		this.id = friend.getId();
		this.certType = friend.getCertType();
		this.certNO = friend.getCertNO();
		this.tckName =friend.getTckName();
		this.tckMobile = friend.getTckMobile();
		this.status = friend.getStatus();
		this.tckType = friend.getTckType();
		this.price = friend.getPrice();
		this.seatStr = friend.getSeatStr();
		this.discount = friend.getDiscount();
		this.discountPrice = friend.getDiscountPrice();
		this.chargeFee = friend.getChargeFee();
		this.insurFee = friend.getInsurFee();
		this.insurCode = friend.getInsurCode();
		this.tckPassword = friend.getTckPassword();
		this.seatNO = friend.getSeatNO();
		this.qrCode = friend.getQrCode();
		this.tckNo = friend.getTckNo();
		this.isRefund = friend.getIsRefund();
		
		this.isAllowRefund = friend.getIsAllowRefund();
	}

	public String getCanSelected() {
		return canSelected;
	}

	public String getCertNO() {
		return certNO;
	}

	public String getCertType() {
		return certType;
	}

	public String getChargeFee() {
		return chargeFee;
	}

	public String getCheckPort() {
		return checkPort;
	}

	public String getDiscount() {
		return discount;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getId() {
		return id;
	}

	public String getInsurCode() {
		return insurCode;
	}

	public String getInsurCompany() {
		return insurCompany;
	}

	public String getInsurDocument() {
		return insurDocument;
	}

	public String getInsurFee() {
		return insurFee;
	}

	public String getInsurId() {
		return insurId;
	}

	public String getInsurStatus() {
		return insurStatus;
	}

	/**
	 * Returns insureStatus, which is a separate field from the insurStatus returned by
	 * getInsurStatus().
	 */
	public String getInsureStatus() {
		return insureStatus;
	}

	/**
	 * 判断是否可变更
	 */
	public String getIsAllowChange() {
		// Raw code; isAllowChange() is its boolean form.
		return isAllowChange;
	}
	
	/**
	 * 订单的车票是否可以退票（"1"为可以退票）
	 */
	public String getIsAllowRefund() {
		// Raw code; isAllowRefund() gives its boolean form.
		return isAllowRefund;
	}

	public String getIsRefund() {
		return isRefund;
	}

	public OrderChangeTicketInfo getOrderChangeTicket() {
		return orderChangeTicket;
	}

	public String getPrice() {
		return price;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getSeatNO() {
		return seatNO;
	}

	public String getSeatStr() {
		return seatStr;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusNew() {
		return statusNew;
	}

	public String getTckMobile() {
		return tckMobile;
	}

	public String getTckName() {
		return tckName;
	}

	public String getTckNo() {
		return tckNo;
	}

	public String getTckPassword() {
		return tckPassword;
	}

	public String getTckType() {
		return tckType;
	}
	
	/*判断是否可变更*/
	public boolean isAllowChange() {
		// Only the exact string "1" allows a change; null, empty, "0" or any other code returns
		// false.
		if (!StringUtils.isEmpty(isAllowChange)&&"1".equals(isAllowChange)) {
			return true;
		}
		return false;
	}
	/**
	 * 判断是否可退票
	 */
	public boolean isAllowRefund() {
		// Written as the negated test, but gives the same kind of answer as isAllowChange(): true
		// only when isAllowRefund is exactly "1".
		if (StringUtils.isEmpty(isAllowRefund)||!"1".equals(isAllowRefund)) {
			return false;
		}
		return true;
	}

	public boolean isChange() {
		// Constant-first equals, so a null status simply returns false; only the code "5" counts.
		return "5".equals(status);
	}
	
	public boolean isCheckbox() {
		return isCheckbox;
	}

	public boolean isOriginalStatus() {
		// True only when status is exactly "0". isChange() checks the same field for "5", so at
		// most one of the two can be true.
		if(!StringUtils.isEmpty(status)&&"0".equals(status)){
			return true;
		}
		return false;
	}
	/*判断是退票状态*/
	public boolean isRefund() {
		// Reads the isRefund code, not status; true only for exactly "1".
		if (StringUtils.isEmpty(isRefund)||!"1".equals(isRefund)) {
			return false;
		}
		return true;
	}
	/*判断证件号与证件类型是否相同*/
	public boolean isSameCertNO(String certNO, String certType){
		// Both numbers and both types must be non-empty and equal. For example, this ("123","1")
		// against ("123","2") gives false. Two empty certificate numbers never match, so blank
		// records are not treated as the same person.
		if(!StringUtils.isEmpty(this.certNO)&&!StringUtils.isEmpty(certNO)&&
				!StringUtils.isEmpty(this.certType)&&!StringUtils.isEmpty(certType)&&
				this.certNO.equals(certNO)&&this.certType.equals(certType)){
			return true;
		}
		return false;
	}

	public void setCanSelected(String canSelected) {
		this.canSelected = canSelected;
	}

	public void setCertNO(String certNO) {
		this.certNO = certNO;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public void setChargeFee(String chargeFee) {
		this.chargeFee = chargeFee;
	}

	public void setCheckPort(String checkPort) {
		this.checkPort = checkPort;
	}
	public void setCheckbox(boolean isCheckbox) {
		this.isCheckbox = isCheckbox;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInsurCode(String insurCode) {
		this.insurCode = insurCode;
	}

	public void setInsurCompany(String insurCompany) {
		this.insurCompany = insurCompany;
	}

	public void setInsurDocument(String insurDocument) {
		this.insurDocument = insurDocument;
	}

	public void setInsurFee(String insurFee) {
		this.insurFee = insurFee;
	}

	public void setInsurId(String insurId) {
		this.insurId = insurId;
	}

	public void setInsurStatus(String insurStatus) {
		this.insurStatus = insurStatus;
	}
	public void setInsureStatus(String insureStatus) {
		this.insureStatus = insureStatus;
	}
	/**
	 * 判断是否可变更
	 */
	public void setIsAllowChange(String isAllowChange) {
		this.isAllowChange = isAllowChange;
	}
	/**
	 * 订单的车票是否可以退票（"1"为可以退票）
	 */
	public void setIsAllowRefund(String isAllowRefund) {
		this.isAllowRefund = isAllowRefund;
	}
	public void setIsRefund(String isRefund) {
		this.isRefund = isRefund;
	}
	public void setOrderChangeTicket(OrderChangeTicketInfo orderChangeTicket) {
		this.orderChangeTicket = orderChangeTicket;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public void setSeatNO(String seatNO) {
		this.seatNO = seatNO;
	}
	public void setSeatStr(String seatStr) {
		this.seatStr = seatStr;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setStatusNew(String statusNew) {
		this.statusNew = statusNew;
	}
	public void setTckMobile(String tckMobile) {
		this.tckMobile = tckMobile;
	}
	public void setTckName(String tckName) {
		this.tckName = tckName;
	}
	public void setTckNo(String tckNo) {
		this.tckNo = tckNo;
	}
	public void setTckPassword(String tckPassword) {
		this.tckPassword = tckPassword;
	}
	public void setTckType(String tckType) {
		this.tckType = tckType;
	}
	@Override
	public String toString() {
		// Prints every field, including the nested orderChangeTicket through its own toString;
		// string concatenation prints "null" when it is absent.
		return "ContactInfo{" +
				"id='" + id + '\'' +
				", certType='" + certType + '\'' +
				", certNO='" + certNO + '\'' +
				", tckName='" + tckName + '\'' +
				", tckMobile='" + tckMobile + '\'' +
				", isCheckbox=" + isCheckbox +
				", insureStatus='" + insureStatus + '\'' +
				", statusNew='" + statusNew + '\'' +
				", orderStateNew='" + orderStateNew + '\'' +
				", orderStatus='" + orderStatus + '\'' +
				", status='" + status + '\'' +
				", from='" + from + '\'' +
				", tckType='" + tckType + '\'' +
				", price='" + price + '\'' +
				", seatStr='" + seatStr + '\'' +
				", discount='" + discount + '\'' +
				", discountPrice='" + discountPrice + '\'' +
				", chargeFee='" + chargeFee + '\'' +
				", insurFee='" + insurFee + '\'' +
				", insurCode='" + insurCode + '\'' +
				", tckPassword='" + tckPassword + '\'' +
				", seatNO='" + seatNO + '\'' +
				", qrCode='" + qrCode + '\'' +
				", tckNo='" + tckNo + '\'' +
				", isRefund='" + isRefund + '\'' +
				", isAllowRefund='" + isAllowRefund + '\'' +
				", isAllowChange='" + isAllowChange + '\'' +
				", insurStatus='" + insurStatus + '\'' +
				", insurDocument='" + insurDocument + '\'' +
				", insurId='" + insurId + '\'' +
				", insurCompany='" + insurCompany + '\'' +
				", checkPort='" + checkPort + '\'' +
				", orderChangeTicket=" + orderChangeTicket +
				", isSendMsg=" + isSendMsg +
				'}';
	}
}
