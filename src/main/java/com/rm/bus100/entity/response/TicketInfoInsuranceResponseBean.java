/*
 * Holds ticket price, seat and insurance details as strings, together with a Price list and the
 * protocol, insurance and remind texts.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.Price;

import java.util.List;

public class TicketInfoInsuranceResponseBean extends BaseResponseBean {

	public String chargeFee;
	public String insurFee;
	public String insurCode;
	public String insurName;
	public String leftSeatNum;
	public String maxSellNum;
	public String price;
	public String seats;
	public String isSelSeats;
	public List<Price> prices;

	public String protocol;

	public String isInsureFlag;
	public String insureProtocol;
	public String insureCompany;
	public String remind;

}
