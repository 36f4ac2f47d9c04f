/*
 * Minimal response bean with a single result string, built on BaseBean rather than
 * BaseResponseBean.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BaseBean;

public class BaseResponse extends BaseBean{

	public String result;
	
}
