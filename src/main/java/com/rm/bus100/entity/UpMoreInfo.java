/*
 * Holds a price string, a count and a type, and derives their product as text.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

public class UpMoreInfo extends BaseBean {
	
	/**
	 * 金额
	 */
	private String price;
	
	/**
	 * 数量
	 */
	private int count;
	/**
	 * 类型
	 */
	private String type;
	
	private float totalPrice = 0.00f;

	public int getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	
	/**
	 * Recomputes price × count on each call and keeps the result in totalPrice: price "12.5" and
	 * count 3 give "37.5". With an empty price, the last computed total is returned, or 0.0 at
	 * first. A non-numeric price makes Float.valueOf throw.
	 */
	public String getTotalPrice() {
		if(!StringUtils.isEmpty(price)) {
			totalPrice = Float.valueOf(price) * count;
		}
		return String.valueOf(totalPrice);
	}

	public String getType() {
		return type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * totalPrice is left out of this text.
	 */
	@Override
	public String toString() {
		return "UpMoreInfo [price=" + price + ", count=" + count + ", type="
				+ type + "]";
	}
	
	
	
}
