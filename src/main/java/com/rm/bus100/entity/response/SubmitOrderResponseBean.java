/*
 * Holds the order id, the payment URL and the full order returned after submitting.
 */
package com.rm.bus100.entity.response;

public class SubmitOrderResponseBean extends BaseResponseBean {

	public String orderId;

	public String payUrl;
	
	public OrderInfoResponseBean order;

}
