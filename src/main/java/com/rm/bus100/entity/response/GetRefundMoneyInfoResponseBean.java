/*
 * Response bean for refund amounts. The two totals are floats, while the charge fee is kept as a
 * string.
 */
package com.rm.bus100.entity.response;

public class GetRefundMoneyInfoResponseBean extends BaseResponseBean {


	/**
	 * 退票总价格
	 */
	public float refundFee;
	/**
	 * 折扣总价格
	 */
	public float refundDiscountFee;
	/**
	 * 退票手续费
	 */
	public String refundChargeFee;
	
}
