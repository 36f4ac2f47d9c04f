/*
 * Bridge exposed to the payment web page's JavaScript, which hands an order id to
 * PayWapActivity.queryPayStatus.
 */
package com.rm.bus100.utils;

import android.webkit.JavascriptInterface;

import com.rm.bus100.activity.PayWapActivity;

/**
 * 支付wap页面js和h5交互
 */
public class PayWapJsInterface {

	private PayWapActivity payActivity;

	public PayWapJsInterface(PayWapActivity payActivity) {
		this.payActivity = payActivity;
	}

	@JavascriptInterface
	public void getOrderId(String orderId) {
		// js返回订单id
		payActivity.queryPayStatus(orderId);
	}

}
