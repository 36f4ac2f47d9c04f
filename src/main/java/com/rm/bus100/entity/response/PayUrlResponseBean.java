/*
 * Carries the single payUrl value of a payment-URL response.
 */
package com.rm.bus100.entity.response;

public class PayUrlResponseBean extends BaseResponseBean {

	public String payUrl;

}
