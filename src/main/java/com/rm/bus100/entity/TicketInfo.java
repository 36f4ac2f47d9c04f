/*
 * Describes the ticket offer for a trip, built from a JSON object. It covers fees, insurance
 * details, seat counts, the seat-selection flag, the maximum number sellable, a base price and a
 * list of PriceInfo entries. All scalar values stay as strings. The constructor is the only place
 * that reads JSON; after that the getters and setters read or replace fields directly.
 */
package com.rm.bus100.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketInfo extends BaseBean {

	private String chargeFee;
	private String insurCode;
	private String insurFee;
	private String insurName;
	private String isSelSeats;
	private String leftSeatNum;
	private String maxSellNum;
	private List<PriceInfo> prices = new ArrayList<PriceInfo>();
	private String price;
	private String seats;

	/**
	 * optString turns missing keys into an empty string instead of failing. The loop checks
	 * jsonArray for null on each pass, so a response without "prices" leaves the list empty.
	 * getJSONObject throws JSONException when an element is not an object, which is why the
	 * constructor declares it.
	 */
	public TicketInfo(JSONObject jsonObject) throws JSONException {
		this.chargeFee = jsonObject.optString("chargeFee");
		this.insurFee = jsonObject.optString("insurFee");
		this.insurCode = jsonObject.optString("insurCode");
		this.insurName = jsonObject.optString("insurName");
		this.leftSeatNum = jsonObject.optString("leftSeatNum");
		this.seats = jsonObject.optString("seats");
		this.isSelSeats = jsonObject.optString("isSelSeats");
		this.maxSellNum = jsonObject.optString("maxSellNum");
		this.price = jsonObject.optString("price");
		JSONArray jsonArray = jsonObject.optJSONArray("prices");
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject jsonObjects = jsonArray.getJSONObject(i);
			PriceInfo ticketInfo = new PriceInfo(jsonObjects);
			prices.add(ticketInfo);
		}
	}

	public String getChargeFee() {
		return this.chargeFee;
	}

	public String getInsurCode() {
		return this.insurCode;
	}

	public String getInsurFee() {
		return this.insurFee;
	}

	public String getInsurName() {
		return this.insurName;
	}

	public String getIsSelSeats() {
		return this.isSelSeats;
	}

	public String getLeftSeatNum() {
		return this.leftSeatNum;
	}

	public String getMaxSellNum() {
		return this.maxSellNum;
	}

	public String getPrice() {
		return this.price;
	}

	/**
	 * Returns the list itself, so changes the caller makes show up in this object.
	 */
	public List<PriceInfo> getPrices() {
		return this.prices;
	}

	public String getSeats() {
		return this.seats;
	}

	public void setChargeFee(String paramString) {
		this.chargeFee = paramString;
	}

	public void setInsurCode(String paramString) {
		this.insurCode = paramString;
	}

	public void setInsurFee(String paramString) {
		this.insurFee = paramString;
	}

	public void setInsurName(String paramString) {
		this.insurName = paramString;
	}

	public void setIsSelSeats(String paramString) {
		this.isSelSeats = paramString;
	}

	public void setLeftSeatNum(String paramString) {
		this.leftSeatNum = paramString;
	}

	public void setMaxSellNum(String paramString) {
		this.maxSellNum = paramString;
	}

	public void setPrice(String paramString) {
		this.price = paramString;
	}

	public void setPrices(List<PriceInfo> paramList) {
		this.prices = paramList;
	}

	public void setSeats(String paramString) {
		this.seats = paramString;
	}

	
	
}
