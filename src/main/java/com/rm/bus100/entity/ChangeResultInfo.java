/*
 * Holds the outcome of a seat change for one passenger (old and new seat numbers, name, ID card
 * and an integer flag), filled from JSON or by setters.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

public class ChangeResultInfo extends BaseBean{

	private String originSeatNum;
	private String newSeatNum;
	private String name;
	private String idCard;
	private int flag;


	public ChangeResultInfo()  {
		super();
	}

	/**
	 * optString turns missing keys into empty strings and optInt turns a missing or non-numeric
	 * flag into 0, so absent data does not throw.
	 */
	public ChangeResultInfo(JSONObject jsonObject)  {
		this.originSeatNum = jsonObject.optString("originSeatNum");
		this.newSeatNum = jsonObject.optString("newSeatNum");
		this.newSeatNum = jsonObject.optString("newSeatNum");
		this.name = jsonObject.optString("name");
		this.idCard = jsonObject.optString("idCard");
		this.flag = jsonObject.optInt("flag");
	}

	public int getFlag() {
		return flag;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getName() {
		return name;
	}

	public String getNewSeatNum() {
		return newSeatNum;
	}

	public String getOriginSeatNum() {
		return originSeatNum;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewSeatNum(String newSeatNum) {
		this.newSeatNum = newSeatNum;
	}
	public void setOriginSeatNum(String originSeatNum) {
		this.originSeatNum = originSeatNum;
	}

}
