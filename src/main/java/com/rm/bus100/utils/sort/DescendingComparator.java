/*
 * Orders bus shifts by getPrice parsed as a double, dearest first, by swapping the operands of
 * Double.compare.
 */
package com.rm.bus100.utils.sort;

import com.rm.bus100.entity.BusShiftInfo;

import java.util.Comparator;

/**
 * 班次按票价从高到低
 */
public class DescendingComparator implements Comparator<BusShiftInfo> {

	@Override
	public int compare(BusShiftInfo lhs, BusShiftInfo rhs) {
		return Double.compare(Double.parseDouble(rhs.getPrice()), Double.parseDouble(lhs.getPrice()));
	}
}
