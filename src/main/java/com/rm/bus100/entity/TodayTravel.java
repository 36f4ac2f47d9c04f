/*
 * Holds one of today's trips as public String fields: passenger and contact data, start and end
 * points with their ids, ticket type, password and QR code, prices, send date and time, seat and
 * order ids. Flags such as isAllowRefund and isAllowChange are strings too, so callers compare
 * text, not booleans.
 */
package com.rm.bus100.entity;

public class TodayTravel extends BaseBean {

	public String idcardNo;
	public String name;
	public String mobile;
	public String detailName;
	public String detailMobile;
	public String startName;
	public String endPortName;
	public String startId;
	public String endPortId;
	public String stationId;
	public String substationId;
	public String ticketType;
	public String isTakeTicket;
	public String ticketPassword;
	public String qrCode;
	public String chargeFee;
	public String discountPrice;
	public String isMessage;
	public String shiftNumber;
	public String price;
	public String totalPrice;
	public String isAllowRefund;
	public String isAllowChange;
	public String sendDate;
	public String sendTime;
	public String suborderId;
	public String seatNo;
	public String seatStr;
	public String discount;
	public String orderId;
	public String lineName;
	public String detailId;
	public String checkPort;
	public String sendStationName; // 发车站
}
