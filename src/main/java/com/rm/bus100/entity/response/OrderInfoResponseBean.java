/*
 * Holds one ticket order as sent by the server and turns its string status codes into display text
 * and yes/no checks. An instance is built in one of two ways: from a JSONObject, copying named
 * keys with optString and turning each detailList element into a ContactInfo, or as a copy of
 * another instance through its getters. All other fields are filled through setters. Each status
 * helper compares orderState, orderStateNew, discountAmount, isAllowRefund or isAllowChange as a
 * string against the constants declared at the top, so these fields must keep the server's string
 * codes and not parsed numbers.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PortInfo;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoResponseBean extends BaseResponseBean {
	/**
	 * Order payment and ticket state codes held in orderState. getClientOrderStatusString maps 0
	 * to 5 to labels, isIntial checks 0, isNoPayHasTicket checks 2, and isPaySucess accepts 1, 3
	 * and 4.
	 */
	public static final String PAY_STATUS_INITIAL = "0";
	public static final String PAY_STATUS_ISPAY_NOTICKET = "1";
	public static final String PAY_STATUS_NOPAY_HASTICKET = "2";
	public static final String PAY_STATUS_ISPAY_HASTICKET = "3";
	public static final String PAY_STATUS_SUCCESS = "4";
	public static final String PAY_STATUS_INVALID = "5";

	/**
	 * Refund state codes, kept as strings so they can be compared with equals against server
	 * values.
	 */
	public static final String REFUND_STATUS_INITIAL = "0";
	public static final String REFUND_STATUS_REFUNDING = "1";
	public static final String REFUND_STATUS_SUCCESS = "2";
	public static final String REFUND_STATUS_ERROR = "3";
	public static final String REFUND_STATUS_INVALID = "4";

	public static final String CHANGE_STATUS_INVALID = "5";

	/**
	 * Flag values. isAllowRefund() and isAllowChange() both return true only for ALLOWREFUND.
	 */
	public static final String ALLOWREFUND = "1";
	public static final String NO_ALLOWREFUND = "0";

	private String orderId;
	private String stationId;
	private String sendStationName;
	private String endPortName;
	private String sendDate;
	private String sendTime;
	private String billNum;
	private String smsRemind;
	private String protocol;
	private String totPrice;
	private String settleAmount;
	private String discountAmount;
	private String orderTime;
	private String orderState;
	private String orderStateString;
	private String sendCityId;
	private String sendCityName;
	private String busType;
	private String lineName;
	private String shiftNum;
	private String name;
	private String mobile;
	private String tckPassword;
	private String isAllowRefund;
	private String isAllowChange;
	private String subOrderId;
	/**
	 * The insurance fields are public and also have getters and setters. Neither constructor
	 * assigns them, so they stay null until set.
	 */
	public String insurFee;
	public String insurStatus;
	public String insurDocument;
	public String insurId;
	public String insurCompany;

	/**
	 * Second state code, read by getOrderStateNewString and toString.
	 */
	private String orderStateNew;


	public OrderInfoResponseBean() {

	}

	/**
	 * optString gives an empty string, not null, for an absent key, so every field assigned here
	 * is non-null afterwards. Fields not read here, such as smsRemind, payType, the insurance
	 * fields and the station fields, keep their defaults. getJSONObject throws JSONException when
	 * a detailList entry is not an object.
	 */
	public OrderInfoResponseBean(JSONObject obj) throws JSONException {
		orderId = obj.optString("orderId");
		protocol = obj.optString("protocol");

		stationId = obj.optString("stationId");
		sendStationName = obj.optString("sendStationName");

		endPortName = obj.optString("endPortName");

		sendDate = obj.optString("sendDate");
		sendTime = obj.optString("sendTime");
		billNum = obj.optString("billNum");

		totPrice = obj.optString("totPrice");
		settleAmount = obj.optString("settleAmount");
		discountAmount = obj.optString("discountAmount");

		totPrice = obj.optString("totPrice");

		orderTime = obj.optString("orderTime");
		orderState = obj.optString("orderState");
		orderStateString = obj.optString("orderStateString");

		sendCityName = obj.optString("sendCityName");
		busType = obj.optString("busType");
		lineName = obj.optString("lineName");
		sendCityId = obj.optString("sendCityId");

		subOrderId = obj.optString("subOrderId");
		shiftNum = obj.optString("shiftNum");
		name = obj.optString("name");
		mobile = obj.optString("mobile");
		tckPassword = obj.optString("tckPassword");

		isAllowRefund = obj.optString("isAllowRefund");
		isAllowChange = obj.optString("isAllowChange");

		// detailList already holds an empty ArrayList here because field initializers run before
		// the constructor body, even though the field is declared further down. A missing key, or
		// one whose value is not an array, leaves the list empty.
		JSONArray arr = obj.optJSONArray("detailList");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				ContactInfo contactInfo = new ContactInfo(arr.getJSONObject(i));
				detailList.add(contactInfo);
			}
		}
	}

	/**
	 * Copies the order fields one by one through the getters. protocol, smsRemind, payType,
	 * detailList, portList, the insurance fields and the station fields are not copied, so the new
	 * object keeps their initial values: null, or a fresh empty list.
	 */
	public OrderInfoResponseBean(OrderInfoResponseBean info) {
		orderId = info.getOrderId();
		stationId = info.getStationId();
		sendStationName = info.getSendStationName();
		endPortName = info.getEndPortName();
		sendDate = info.getSendDate();
		sendTime = info.getSendTime();
		billNum = info.getBillNum();
		totPrice = info.getTotPrice();
		settleAmount = info.getSettleAmount();
		discountAmount = info.getDiscountAmount();
		orderTime = info.getOrderTime();
		orderState = info.getOrderState();
		orderStateString = info.getOrderStateString();
		sendCityName = info.getSendCityName();
		busType = info.getBusType();
		lineName = info.getLineName();
		sendCityId = info.getSendCityId();
		subOrderId = info.getSubOrderId();
		shiftNum = info.getShiftNum();
		name = info.getName();
		mobile = info.getMobile();
		tckPassword = info.getTckPassword();
		isAllowRefund = info.getIsAllowRefund();
		isAllowChange = info.getIsAllowChange();
	}

	/**
	 * Builds a display label from orderState. Codes 0 and 2 give the same label, as do 1 and 3,
	 * while 4 and 5 each have their own. A null orderState or a number outside 0 to 5 yields an
	 * empty string. A non-numeric value, including the empty string the JSON constructor stores
	 * for a missing key, makes Integer.valueOf throw NumberFormatException.
	 */
	public String getClientOrderStatusString() {

		StringBuffer ss = new StringBuffer();
		if (orderState != null) {
			int n = Integer.valueOf(orderState);
			switch (n) {
			case 0:
				ss.append("待付款");
				break;
			case 1:
				ss.append("正在出票");
				break;
			case 2:
				ss.append("待付款");
				break;
			case 3:
				ss.append("正在出票");
				break;
			case 4:
				ss.append("购票成功");
				break;
			case 5:
				ss.append("订单失效");
				break;
			}
		}
		return ss.toString();
	}

	public boolean isNoPayHasTicket() {
		return PAY_STATUS_NOPAY_HASTICKET.equals(orderState);
	}

	/**
	 * True for codes 1, 3 and 4 (PAY_STATUS_ISPAY_NOTICKET, PAY_STATUS_ISPAY_HASTICKET,
	 * PAY_STATUS_SUCCESS). Null or any other code gives false.
	 */
	public boolean isPaySucess() {
		if (orderState != null) {
			return ("1".equals(orderState) || "3".equals(orderState) || "4".equals(orderState));
		}

		return false;
	}

	/**
	 * True only for PAY_STATUS_INITIAL. Calling equals on the constant means a null orderState
	 * returns false and does not throw.
	 */
	public boolean isIntial() {
		return PAY_STATUS_INITIAL.equals(orderState);
	}

	public String getStationId() {
		return stationId;
	}

	/**
	 * Only an empty value or the exact string "0" counts as no discount, so "0.00" or "0.0"
	 * returns true. No numeric parsing is done.
	 */
	public boolean isHasDiscount() {
		if (StringUtils.isEmpty(discountAmount) || "0".equals(discountAmount)) {
			return false;
		}
		return true;
	}

	/**
	 * True only when the flag equals ALLOWREFUND ("1"). An empty value, "0" or any other value
	 * gives false.
	 */
	public boolean isAllowRefund() {
		if (StringUtils.isEmpty(isAllowRefund) || !ALLOWREFUND.equals(isAllowRefund)) {
			return false;
		}
		return true;
	}

	/**
	 * Applies the same rule as isAllowRefund, comparing against ALLOWREFUND.
	 */
	public boolean isAllowChange() {
		if (StringUtils.isEmpty(isAllowChange) || !ALLOWREFUND.equals(isAllowChange)) {
			return false;
		}
		return true;
	}

	/**
	 * Entries parsed from the detailList JSON array. It is initialized inline so the JSON
	 * constructor can append to it.
	 */
	private List<ContactInfo> detailList = new ArrayList<ContactInfo>();

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getSendStationName() {
		return sendStationName;
	}

	public void setSendStationName(String sendStationName) {
		this.sendStationName = sendStationName;
	}

	public String getEndPortName() {
		return endPortName;
	}

	public void setEndPortName(String endPortName) {
		this.endPortName = endPortName;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getBillNum() {
		return billNum;
	}

	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}

	public String getTotPrice() {
		return totPrice;
	}

	public void setTotPrice(String totPrice) {
		this.totPrice = totPrice;
	}

	public String getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(String settleAmount) {
		this.settleAmount = settleAmount;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getSendCityName() {
		return sendCityName;
	}

	public void setSendCityName(String sendCityName) {
		this.sendCityName = sendCityName;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getSendCityId() {
		return sendCityId;
	}

	public void setSendCityId(String sendCityId) {
		this.sendCityId = sendCityId;
	}

	public String getShiftNum() {
		return shiftNum;
	}

	public void setShiftNum(String shiftNum) {
		this.shiftNum = shiftNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTckPassword() {
		return tckPassword;
	}

	public void setTckPassword(String tckPassword) {
		this.tckPassword = tckPassword;
	}

	public String getIsAllowRefund() {
		return isAllowRefund;
	}

	public void setIsAllowRefund(String isAllowRefund) {
		this.isAllowRefund = isAllowRefund;
	}

	public String getIsAllowChange() {
		return isAllowChange;
	}

	public void setIsAllowChange(String isAllowChange) {
		this.isAllowChange = isAllowChange;
	}

	/**
	 * Returns the list this object holds, so a caller that modifies it changes this object.
	 */
	public List<ContactInfo> getDetailList() {
		return detailList;
	}

	public String getSubOrderId() {
		return subOrderId;
	}

	public void setSubOrderId(String subOrderId) {
		this.subOrderId = subOrderId;
	}

	/**
	 * Replaces the list reference, unlike setPortList, which appends.
	 */
	public void setDetailList(List<ContactInfo> detailList) {
		this.detailList = detailList;
	}

	public String getOrderStateString() {
		return orderStateString;
	}

	public void setOrderStateString(String orderStateString) {
		this.orderStateString = orderStateString;
	}

	/**
	 * Prints the order, payment, insurance and station fields and detailList. kilometer, runTime,
	 * expectArriveTime, isExpressway, isPassby, companyName and portList are not included.
	 */
	@Override
	public String toString() {
		return "OrderInfoResponseBean{" +
				"orderId='" + orderId + '\'' +
				", stationId='" + stationId + '\'' +
				", sendStationName='" + sendStationName + '\'' +
				", endPortName='" + endPortName + '\'' +
				", sendDate='" + sendDate + '\'' +
				", sendTime='" + sendTime + '\'' +
				", billNum='" + billNum + '\'' +
				", smsRemind='" + smsRemind + '\'' +
				", protocol='" + protocol + '\'' +
				", totPrice='" + totPrice + '\'' +
				", settleAmount='" + settleAmount + '\'' +
				", discountAmount='" + discountAmount + '\'' +
				", orderTime='" + orderTime + '\'' +
				", orderState='" + orderState + '\'' +
				", orderStateString='" + orderStateString + '\'' +
				", sendCityId='" + sendCityId + '\'' +
				", sendCityName='" + sendCityName + '\'' +
				", busType='" + busType + '\'' +
				", lineName='" + lineName + '\'' +
				", shiftNum='" + shiftNum + '\'' +
				", name='" + name + '\'' +
				", mobile='" + mobile + '\'' +
				", tckPassword='" + tckPassword + '\'' +
				", isAllowRefund='" + isAllowRefund + '\'' +
				", isAllowChange='" + isAllowChange + '\'' +
				", subOrderId='" + subOrderId + '\'' +
				", payType='" + payType + '\'' +
				", insurFee='" + insurFee + '\'' +
				", insurStatus='" + insurStatus + '\'' +
				", insurDocument='" + insurDocument + '\'' +
				", insurId='" + insurId + '\'' +
				", insurCompany='" + insurCompany + '\'' +
				", orderStateNew='" + orderStateNew + '\'' +
				", detailList=" + detailList +
				", stationLat='" + stationLat + '\'' +
				", stationLon='" + stationLon + '\'' +
				", stationTel='" + stationTel + '\'' +
				", stationAddr='" + stationAddr + '\'' +
				'}';
	}

	/**
	 * Station location and route details. Neither constructor sets them, so they are filled
	 * through setters.
	 */
	private String stationLat;
	private String stationLon;
	private String stationTel;
	private String stationAddr;
	private String kilometer;
	private String runTime;
	private String expectArriveTime;
	private String isExpressway;
	private String isPassby;
	private String companyName;
	/**
	 * Starts empty and grows only through setPortList.
	 */
	private List<PortInfo> portList = new ArrayList<PortInfo>();
	private String payType;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getStationLat() {
		return stationLat;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public String getStationLon() {
		return stationLon;
	}

	public void setStationLon(String stationLon) {
		this.stationLon = stationLon;
	}

	public String getStationTel() {
		return stationTel;
	}

	public void setStationTel(String stationTel) {
		this.stationTel = stationTel;
	}

	public String getStationAddr() {
		return stationAddr;
	}

	public void setStationAddr(String stationAddr) {
		this.stationAddr = stationAddr;
	}

	public String getKilometer() {
		return kilometer;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getExpectArriveTime() {
		return expectArriveTime;
	}

	public void setExpectArriveTime(String expectArriveTime) {
		this.expectArriveTime = expectArriveTime;
	}

	public String getIsExpressway() {
		return isExpressway;
	}

	public void setIsExpressway(String isExpressway) {
		this.isExpressway = isExpressway;
	}

	public String getIsPassby() {
		return isPassby;
	}

	public void setIsPassby(String isPassby) {
		this.isPassby = isPassby;
	}

	public List<PortInfo> getPortList() {
		return portList;
	}

	/**
	 * Appends to the existing list instead of replacing it, so two calls accumulate both lists. A
	 * null argument makes addAll throw NullPointerException.
	 */
	public void setPortList(List<PortInfo> portList) {
		this.portList.addAll(portList);
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getSmsRemind() {
		return smsRemind;
	}

	public void setSmsRemind(String smsRemind) {
		this.smsRemind = smsRemind;
	}

	public String getOrderStateNew() {
		return orderStateNew;
	}

	public String getInsurFee() {
		return insurFee;
	}

	public void setInsurFee(String insurFee) {
		this.insurFee = insurFee;
	}

	public String getInsurStatus() {
		return insurStatus;
	}

	public void setInsurStatus(String insurStatus) {
		this.insurStatus = insurStatus;
	}

	public String getInsurDocument() {
		return insurDocument;
	}

	public void setInsurDocument(String insurDocument) {
		this.insurDocument = insurDocument;
	}

	public String getInsurId() {
		return insurId;
	}

	public void setInsurId(String insurId) {
		this.insurId = insurId;
	}

	/**
	 * Returns an empty string when orderStateNew is empty, a fixed label for codes 1, 2 and 4, and
	 * the raw code for anything else: for example "3" comes back as "3". Code 2 gets a different
	 * label here than in getClientOrderStatusString.
	 */
	public String getOrderStateNewString() {
		if (StringUtils.isEmpty(orderStateNew)) {
			return "";
		} else {
			if ("1".equals(orderStateNew)) {
				return "正在出票";
			}
			if ("2".equals(orderStateNew)) {
				return "出票失败";
			}
			if ("4".equals(orderStateNew)) {
				return "购票成功";
			}
			return orderStateNew;
		}
	}

	public String getInsurCompany() {
		return insurCompany;
	}

	public void setInsurCompany(String insurCompany) {
		this.insurCompany = insurCompany;
	}
}
