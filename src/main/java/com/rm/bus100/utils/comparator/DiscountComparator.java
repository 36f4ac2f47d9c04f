/*
 * Orders discounts by money parsed as a double, largest first, so sorting puts the highest value
 * at index 0.
 */
package com.rm.bus100.utils.comparator;

import com.rm.bus100.entity.Discount;

import java.util.Comparator;

/**
 * 优惠券按面值从大到小（排第一的默认选用）
 */
public class DiscountComparator implements Comparator<Discount> {

	@Override
	public int compare(Discount lhs, Discount rhs) {
		return Double.compare(Double.parseDouble(rhs.money), Double.parseDouble(lhs.money));
	}
}
