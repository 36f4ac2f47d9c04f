/*
 * One row of an order change result: a flag, a name, an ID card number, and the seat numbers
 * before and after the change. It extends BaseBean rather than BaseResponseBean, so it carries no
 * request status of its own. The getters and setters only read and write the public fields.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BaseBean;

public class OrderChangInfoBean extends BaseBean {
	/**
	 * Kept as a raw string; nothing in this class interprets its value.
	 */
	public String flag;

	public String name;

	public String idCard;

	public String originSeatNum;

	public String newSeatNum;

	public String getFlag() {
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

	public void setFlag(String flag) {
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
