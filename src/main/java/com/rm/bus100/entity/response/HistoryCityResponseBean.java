/*
 * Response bean carrying a list of HistoryInfo entries in data.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.HistoryInfo;

import java.util.List;

public class HistoryCityResponseBean extends BaseResponseBean{

	public List<HistoryInfo> data;
	
}
