/*
 * Holds the refund amount, the charge fee and the discount fee as strings.
 */
package com.rm.bus100.entity.response;

public class RefundFeeResponseBean extends BaseResponseBean {
	public String refundFee;

	public String refundChargeFee;

	public String refundDiscountFee;


}
