/*
 * Holds one bus shift as a set of strings, filled either from a JSON object by the constructor or
 * field by field through setters. Most values are kept exactly as received and are never parsed.
 * The few derived getters turn flag or number strings into display text or booleans, treating the
 * exact value "1" as set and "0" or empty as absent. The station address, phone and coordinates,
 * the end port, the arrival time, the port list, the display flag and the memo are never read from
 * JSON. They are filled only by their setters.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class BusShiftInfo extends BaseBean {

	/**
	 * Serialization version id; changing it makes data serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * isFlow and isExpressway are tested against "1" by isFlow() and getExpresswayStr(); any other
	 * value counts as no.
	 */
	private String isFlow;
	private String isExpressway;
	private String isTakeForPassword;
	/**
	 * Prices, seat counts, distance and run time are kept as the raw strings from the server and
	 * are never parsed here, so any arithmetic has to convert them first.
	 */
	private String price;
	private String approvePrice;
	private String shiftId;
	private String stationId;
	private String cityId;
	private String cityName;
	private String stationName;
	private String stationAddr;
	private String stationTel;
	private String maxSellNum;
	private String shiftNum;
	private String sendDate;
	private String sendTime;
	private String busType;
	private String leftSeatNum;
	private String lineId;
	private String lineName;
	private String kilometer;
	private String portId;
	private String portName;
	private String companyName;
	private String portStationCode;
	private String runTime;
	private String providerId;
	private String stationLat;
	private String stationLon;

	private String endPortName;
	private String expectArriveTime;

	/**
	 * The port list, the display flag and the memo are not read by the JSON constructor; they stay
	 * null or false until their setters run.
	 */
	private List<PortInfo> portList;
	private boolean isShowPorts;
	private Memo memo;

	/**
	 * Holds a remark together with its own sendTime, which is separate from the shift's sendTime
	 * field; it implements Serializable itself.
	 */
	public static class Memo implements Serializable{
		private String remark;
		private String sendTime;
		public String getRemark() {
			return remark;
		}
		public String getSendTime() {
			return sendTime;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

	}

	/**
	 * Leaves every field null, with isShowPorts false, for callers that fill the object through
	 * setters.
	 */
	public BusShiftInfo() {
	}

	/**
	 * Reads each key with optString, so a missing key yields an empty string rather than an
	 * exception. stationAddr, stationTel, stationLat, stationLon, endPortName and expectArriveTime
	 * are not read here and stay null.
	 */
	public BusShiftInfo(JSONObject jsonObject) {
		this.shiftId = jsonObject.optString("shiftId");
		this.cityId = jsonObject.optString("cityId");
		this.cityName = jsonObject.optString("cityName");
		this.stationId = jsonObject.optString("stationId");
		this.stationName = jsonObject.optString("stationName");
		this.isTakeForPassword = jsonObject.optString("isTakeForPassword");
		this.maxSellNum = jsonObject.optString("maxSellNum");
		this.shiftNum = jsonObject.optString("shiftNum");
		this.sendDate = jsonObject.optString("sendDate");
		this.sendTime = jsonObject.optString("sendTime");
		this.busType = jsonObject.optString("busType");
		this.isFlow = jsonObject.optString("isFlow");
		this.leftSeatNum = jsonObject.optString("leftSeatNum");
		this.lineId = jsonObject.optString("lineId");
		this.lineName = jsonObject.optString("lineName");
		this.kilometer = jsonObject.optString("kilometer");
		this.approvePrice = jsonObject.optString("approvePrice");
		this.price = jsonObject.optString("price");
		this.portId = jsonObject.optString("portId");
		this.portName = jsonObject.optString("portName");
		this.companyName = jsonObject.optString("companyName");
		this.portStationCode = jsonObject.optString("portStationCode");
		this.runTime = jsonObject.optString("runTime");
		this.isExpressway = jsonObject.optString("isExpressway");
		this.providerId = jsonObject.optString("providerId");
	}

	public String getApprovePrice() {
		return approvePrice;
	}

	public String getBusType() {
		return busType;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getEndPortName() {
		return endPortName;
	}

	public String getExpectArriveTime() {
		return expectArriveTime;
	}

	public String getExpresswayStr() {
		// Gives the expressway label only when isExpressway is exactly "1". "0", empty or any
		// other value yields an empty string, so callers can append the result unconditionally.
		if(!StringUtils.isEmpty(isExpressway)&&"1".equals(isExpressway)){
			return "(高速)";
		}
		return "";
	}

	public String getIsExpressway() {
		return isExpressway;
	}

	public String getIsFlow() {
		return isFlow;
	}

	public String getIsTakeForPassword() {
		return isTakeForPassword;
	}

	public String getKilometer() {
		return kilometer;
	}

	public String getKilometerStr() {
		// Appends the unit only for a non-empty value other than "0": "120" becomes "120KM", while
		// "0" or empty returns "" so a zero distance is not shown. A value like "0.0" is not equal
		// to "0" and would still be shown.
		if(!StringUtils.isEmpty(kilometer)&&!"0".equals(kilometer)){
			return kilometer+"KM";
		}
		return "";
	}

	public String getLeftSeatNum() {
		return leftSeatNum;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public String getMaxSellNum() {
		return maxSellNum;
	}

	public Memo getMemo() {
		return memo;
	}

	public String getPortId() {
		return portId;
	}

	public List<PortInfo> getPortList() {
		return portList;
	}

	public String getPortName() {
		return portName;
	}

	public String getPortStationCode() {
		return portStationCode;
	}

	public String getPrice() {
		return price;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getRunTime() {
		return runTime;
	}

	public String getRunTimeStr() {
		// Same rule as getKilometerStr: "90" becomes "90分", while "0" or empty gives "".
		if(!StringUtils.isEmpty(runTime)&&!"0".equals(runTime)){
			return runTime+"分";
		}
		return "";
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getShiftId() {
		return shiftId;
	}

	public String getShiftNum() {
		return shiftNum;
	}

	public String getStationAddr() {
		return stationAddr;
	}

	public String getStationId() {
		return stationId;
	}

	public String getStationLat() {
		return stationLat;
	}

	public String getStationLon() {
		return stationLon;
	}

	public String getStationName() {
		return stationName;
	}

	public String getStationName(boolean isFrom) {
		// When isFrom is true, a name longer than 12 characters is cut to its first 10 plus "...",
		// so a 13-character name becomes 10 characters and the ellipsis. A name of exactly 12 is
		// returned whole. In every other case, including isFrom false, the stored name is returned
		// unchanged.
		if (isFrom) {
			if (!StringUtils.isEmpty(stationName)&&stationName.length()>12) {
				return  stationName.substring(0, 10)+"...";
			}

		}else{
			if (!StringUtils.isEmpty(stationName)&&stationName.length()>9) {
				return stationName;
			}

		}
		return stationName;
	}

	public String getStationTel() {
		return stationTel;
	}


	public boolean isFlow() {
		// Boolean view of the raw string returned by getIsFlow(); true only for exactly "1".
		if(!StringUtils.isEmpty(isFlow)&&"1".equals(isFlow)){
			return true;
		}
		return false;
	}

	/**
	 * Display flag set only through setShowPorts; the JSON constructor never touches it.
	 */
	public boolean isShowPorts() {
		return isShowPorts;
	}

	public void setApprovePrice(String approvePrice) {
		this.approvePrice = approvePrice;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setEndPortName(String endPortName) {
		this.endPortName = endPortName;
	}

	public void setExpectArriveTime(String expectArriveTime) {
		this.expectArriveTime = expectArriveTime;
	}

	public void setIsExpressway(String isExpressway) {
		this.isExpressway = isExpressway;
	}

	public void setIsFlow(String isFlow) {
		this.isFlow = isFlow;
	}

	public void setIsTakeForPassword(String isTakeForPassword) {
		this.isTakeForPassword = isTakeForPassword;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public void setLeftSeatNum(String leftSeatNum) {
		this.leftSeatNum = leftSeatNum;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setMaxSellNum(String maxSellNum) {
		this.maxSellNum = maxSellNum;
	}

	public void setMemo(Memo memo) {
		this.memo = memo;
	}

	public void setPortId(String portId) {
		this.portId = portId;
	}

	public void setPortList(List<PortInfo> portList) {
		this.portList = portList;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setPortStationCode(String portStationCode) {
		this.portStationCode = portStationCode;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public void setShiftNum(String shiftNum) {
		this.shiftNum = shiftNum;
	}

	public void setShowPorts(boolean isShowPorts) {
		this.isShowPorts = isShowPorts;
	}

	public void setStationAddr(String stationAddr) {
		this.stationAddr = stationAddr;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public void setStationLon(String stationLon) {
		this.stationLon = stationLon;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setStationTel(String stationTel) {
		this.stationTel = stationTel;
	}

	@Override
	public String toString() {
		// Lists every field except memo, endPortName and expectArriveTime; portList prints through
		// each PortInfo's own toString.
		return "BusShiftInfo [shiftId=" + shiftId + ", stationId=" + stationId + ", cityId=" + cityId + ", cityName="
				+ cityName + ", stationName=" + stationName + ", isTakeForPassword=" + isTakeForPassword + ", maxSellNum=" + maxSellNum
				+ ", shiftNum=" + shiftNum + ", sendDate=" + sendDate + ", sendTime=" + sendTime + ", busType=" + busType + ", isFlow=" + isFlow
				+ ", leftSeatNum=" + leftSeatNum + ", lineId=" + lineId + ", lineName=" + lineName + ", kilometer=" + kilometer + ", approvePrice=" + approvePrice
				+ ", price=" + price + ", portId=" + portId + ", portName=" + portName + ", companyName=" + companyName + ", portStationCode=" + portStationCode
				+ ", runTime=" + runTime + ", isExpressway=" + isExpressway + ", portList=" + portList + ", providerId=" + providerId + ", stationLat=" + stationLat
				+ ", stationLon=" + stationLon + ", stationTel=" + stationTel + ", stationAddr=" + stationAddr + ", isShowPorts=" + isShowPorts + "]";
	}

}
