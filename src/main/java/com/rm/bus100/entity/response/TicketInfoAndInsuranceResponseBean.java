/*
 * Holds one shift's ticket details with insurance options: departure date and time, station and
 * route, seats left, prices, company, notices and the PriceAndInsuranceInfo ticket-type list. Most
 * numeric fields are primitive ints, so an unset value reads as 0. approvePrice and price are
 * Float objects and stay null until set.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.PriceAndInsuranceInfo;

import java.util.List;

public class TicketInfoAndInsuranceResponseBean extends BaseResponseBean {

	public int id;
	public String sendDate;
	public String sendTime;
	public int stationId;
	public String stationName;
	public String portName;
	public String endPortName;
	public String shiftNum;
	public String busType;
	public int kilometer;
	public int runTime;
	public int isExpressway;
	public int isTakeForPassword;
	public int ispassby;
	public int leftSeatNum;
	public Float approvePrice;
	public Float price;
	public String companyName;
	public String companyLogo;
	public int lineId;
	public String remind;
	public String protocol;
	public String isInsureFlag;
	public String insureProtocol;
	public String insureCompany;
	public List<PriceAndInsuranceInfo> tckTypeList;

	public TicketInfoAndInsuranceResponseBean() {

	}

	/**
	 * Wraps every field except id and tckTypeList in single quotes, ints included, so a kilometer
	 * of 120 prints as kilometer='120'. A null Float prints as 'null', and tckTypeList is rendered
	 * by the list's own toString.
	 */
	@Override
	public String toString() {
		return "TicketInfoAndInsuranceResponseBean{" +
				"id=" + id +
				", sendDate='" + sendDate + '\'' +
				", sendTime='" + sendTime + '\'' +
				", stationId='" + stationId + '\'' +
				", stationName='" + stationName + '\'' +
				", portName='" + portName + '\'' +
				", endPortName='" + endPortName + '\'' +
				", shiftNum='" + shiftNum + '\'' +
				", busType='" + busType + '\'' +
				", kilometer='" + kilometer + '\'' +
				", runTime='" + runTime + '\'' +
				", isExpressway='" + isExpressway + '\'' +
				", isTakeForPassword='" + isTakeForPassword + '\'' +
				", ispassby='" + ispassby + '\'' +
				", leftSeatNum='" + leftSeatNum + '\'' +
				", approvePrice='" + approvePrice + '\'' +
				", price='" + price + '\'' +
				", companyName='" + companyName + '\'' +
				", companyLogo='" + companyLogo + '\'' +
				", lineId='" + lineId + '\'' +
				", remind='" + remind + '\'' +
				", protocol='" + protocol + '\'' +
				", isInsureFlag='" + isInsureFlag + '\'' +
				", insureProtocol='" + insureProtocol + '\'' +
				", insureCompany='" + insureCompany + '\'' +
				", tckTypeList=" + tckTypeList +
				'}';
	}
}
