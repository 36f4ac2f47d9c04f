/*
 * Holds ticket price, seat and insurance details as strings, together with a PriceInfo list and
 * the protocol, remind and insurance texts. Every field is public and is read and written
 * directly.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.PriceInfo;

import java.util.List;

public class TicketInfoResponseBean extends BaseResponseBean {

	public String chargeFee;
	public String insurFee;
	public String insurCode;
	public String insurName;
	public String leftSeatNum;
	public String maxSellNum;
	public String price;
	public String seats;
	public String isSelSeats;
	public List<PriceInfo> prices;

	public String protocol;
	public String remind;
	
    public String insureProtocol;


    public String insureCompany;
    public String isInsureFlag;
    public String insureDefault;
    
    /**
     * Prints every field except insureDefault, each string value in single quotes, with prices
     * rendered by the list's own toString.
     */
    @Override
    public String toString() {
	    return "TicketInfoResponseBean{" +
			    "chargeFee='" + chargeFee + '\'' +
			    ", insurFee='" + insurFee + '\'' +
			    ", insurCode='" + insurCode + '\'' +
			    ", insurName='" + insurName + '\'' +
			    ", leftSeatNum='" + leftSeatNum + '\'' +
			    ", maxSellNum='" + maxSellNum + '\'' +
			    ", price='" + price + '\'' +
			    ", seats='" + seats + '\'' +
			    ", isSelSeats='" + isSelSeats + '\'' +
			    ", prices=" + prices +
			    ", protocol='" + protocol + '\'' +
			    ", remind='" + remind + '\'' +
			    ", insureProtocol='" + insureProtocol + '\'' +
			    ", insureCompany='" + insureCompany + '\'' +
			    ", isInsureFlag='" + isInsureFlag + '\'' +
			    '}';
    }
}
