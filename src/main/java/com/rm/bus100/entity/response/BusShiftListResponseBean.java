/*
 * Paged response bean for BusShiftInfo results. Besides the page of shifts, it returns lists of
 * Company and StationInfo entries, with total, pageNo and pageCount as paging counters.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.StationInfo;

import java.util.List;

public class BusShiftListResponseBean extends BaseResponseBean{

	public int total;
	public int pageNo;
	public int pageCount;
	public List<BusShiftInfo> shiftList;
	public List<Company> companyList;
	public List<StationInfo> stationList;
	
}
