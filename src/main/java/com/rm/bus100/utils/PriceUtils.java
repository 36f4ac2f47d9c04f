/*
 * Formats money strings with two decimals.
 */
package com.rm.bus100.utils;

import java.text.DecimalFormat;

/**
 * 金额显示：票价等以分为单位，优惠券面值以元为单位
 */
public class PriceUtils {

	/** 分 -> 元，两位小数 */
	public static String formatPrice(String fen) {
		if (StringUtils.isEmpty(fen)) {
			return "0.00";
		}
		// "1250" fen gives 12.5 and shows "12.50"; non-numeric text throws NumberFormatException.
		return new DecimalFormat("0.00").format(Double.parseDouble(fen) / 100);
	}

	/** 元，两位小数 */
	public static String formatAmount(String yuan) {
		if (StringUtils.isEmpty(yuan)) {
			return "0.00";
		}
		return new DecimalFormat("0.00").format(Double.parseDouble(yuan));
	}
}
