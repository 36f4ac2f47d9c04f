/*
 * Response bean carrying a list of InitDiscountInfo records in data.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.InitDiscountInfo;

import java.util.List;

public class InitDiscountInfoResponseBean extends BaseResponseBean{

	public List<InitDiscountInfo> data;
	
	
	
}
