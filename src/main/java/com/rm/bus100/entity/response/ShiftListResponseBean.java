/*
 * Carries the BusShiftInfo entries of a shift-list response.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BusShiftInfo;

import java.util.List;

public class ShiftListResponseBean extends BaseResponseBean {

	public List<BusShiftInfo> shiftList;
}
