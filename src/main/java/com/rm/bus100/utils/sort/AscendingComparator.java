/*
 * Orders bus shifts by getPrice parsed as a double, cheapest first; a non-numeric price throws
 * NumberFormatException during the sort.
 */
package com.rm.bus100.utils.sort;

import com.rm.bus100.entity.BusShiftInfo;

import java.util.Comparator;

/**
 * 班次按票价从低到高
 */
public class AscendingComparator implements Comparator<BusShiftInfo> {

	@Override
	public int compare(BusShiftInfo lhs, BusShiftInfo rhs) {
		return Double.compare(Double.parseDouble(lhs.getPrice()), Double.parseDouble(rhs.getPrice()));
	}
}
