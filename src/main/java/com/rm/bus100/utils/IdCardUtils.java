/*
 * Checks a mainland ID number's format, then its checksum.
 */
package com.rm.bus100.utils;

/**
 * 大陆居民身份证号（18 位）校验
 */
public class IdCardUtils {

	/**
	 * && short-circuits, so IdCardUtils2 only receives non-null, 18-character strings that already
	 * match the pattern.
	 */
	public static boolean isValidIdCard(String id) {
		// 地区码、出生日期、顺序码与校验位的格式；校验位由 IdCardUtils2 的 18 位校验算出
		return id != null
				&& id.matches("^[1-6]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[012])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$")
				&& IdCardUtils2.isValidChineseId(id);
	}
}
