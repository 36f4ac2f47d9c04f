/*
 * Fills text views with an order number and a payment channel name.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.widget.TextView;

import com.garrefen.paysdk.util.BankUtils;

/**
 * 订单号、支付方式的显示
 */
public class PayTextUtils {

	/** 有子订单号时显示子订单号，否则显示订单号 */
	public static void setOrderNoText(Context context, String orderId, String subOrderId, TextView textView) {
		textView.setText(StringUtils.isEmpty(subOrderId) ? orderId : subOrderId);
	}

	/** 支付方式名称（支付渠道编码同支付 SDK） */
	public static void setPayChannelText(String payType, TextView textView) {
		// BankUtils maps the pay type code to a name; a null name shows as empty text.
		textView.setText(StringUtils.nullToEmpty(BankUtils.getBankName(payType)));
	}
}
