/*
 * Holds one page of an order list: total, page count and page number as strings, the
 * OrderInfoResponseBean entries and the insurance fields.
 */
package com.rm.bus100.entity.response;

import java.util.List;

public class OrderListResponseBean extends BaseResponseBean {

	public String total;
	public String pageCount;
	public String pageNo;
	public List<OrderInfoResponseBean> orderList;
	public String insurFee;
	public String insurStatus;
	public String insurDocument;
	public String insurId;
	public String insurCompany;
}
