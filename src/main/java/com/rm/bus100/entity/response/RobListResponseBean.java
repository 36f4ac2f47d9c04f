/*
 * Holds a list of orders together with three Notice entries named protocol, remind and
 * embedContent.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.Notice;

import java.util.List;

public class RobListResponseBean extends BaseResponseBean {

	public List<OrderInfoResponseBean> orderList;

	public Notice protocol;

	public Notice remind;
	
	public Notice embedContent;

}
