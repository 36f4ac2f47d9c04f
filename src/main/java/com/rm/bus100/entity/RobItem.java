/*
 * Plain data holder for one order record. Its customer, order, payment, route and timing details
 * are all kept as public String fields, including totalPrice and the time values, so callers parse
 * them as needed; only id is private.
 */
package com.rm.bus100.entity;

public class RobItem extends BaseBean {

	public String customerId;
	public String orderId;
	public String departureTime;
	public String name;
	public String mobile;
	public String startCityName;
	public String status;
	public String payType;
	public String isExpire;
	public String payNo;
	public String remarks;
	public String orderTime;
	public String lineIds;
	public String startUtcS;
	public String endPortName;
	public String terminalType;
	public String payResult;
	public String payTime;
	public String startUtcE;
	public String paySerialNo;
	public String ticketFrom;
	public String totalPrice;
	public String billNumber;
	public String startTime;
	private String id;

}
