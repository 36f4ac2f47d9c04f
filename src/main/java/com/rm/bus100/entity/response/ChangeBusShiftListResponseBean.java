/*
 * Like the bus shift list response but unpaged: it holds only the shift and company lists and no
 * counters.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Company;

import java.util.List;

public class ChangeBusShiftListResponseBean extends BaseResponseBean{

	public List<BusShiftInfo> shiftList;
	public List<Company> companyList;
	
}
