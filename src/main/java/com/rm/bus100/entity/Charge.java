/*
 * Holds one fee item as three strings (amount, type and description), set and read through plain
 * accessors with no parsing or checks.
 */
package com.rm.bus100.entity;

public class Charge extends BaseBean{
	
	private String chargeFee;
	private String chargeType;
	private String description;
	
	public String getChargeFee() {
		return chargeFee;
	}
	
	public String getChargeType() {
		return chargeType;
	}

	public String getDescription() {
		return description;
	}

	public void setChargeFee(String chargeFee) {
		this.chargeFee = chargeFee;
	}
	
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
