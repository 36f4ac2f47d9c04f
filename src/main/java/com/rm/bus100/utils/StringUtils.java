/*
 * Text helpers for emptiness checks, phone, password and name validation, masking of phone and
 * certificate numbers, and yyyy-MM-dd date strings. Each date method builds its own
 * SimpleDateFormat per call, and isToday relies on formatDate to normalise its input.
 * isFastDoubleClick is the one stateful helper: it keeps the last click time in a static field
 * shared by every caller.
 */
package com.rm.bus100.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字符串、手机号、证件号与日期文字的工具
 */
public class StringUtils {

	/**
	 * Starts at 0, so the first isFastDoubleClick call returns false.
	 */
	private static long lastClickTime;

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/** 11 位手机号 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 密码：数字与字母组合，6-16 位 */
	public static boolean isValidPassword(String password) {
		// The lookaheads demand at least one digit and one letter. The character class then allows
		// only letters and digits, 6 to 16 of them.
		return password != null && password.matches("^(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z0-9]{6,16}$");
	}

	/** 含有汉字以外的字符 */
	public static boolean containsNonChinese(String str) {
		return str == null || !str.matches("^[\\u4e00-\\u9fa5]+$");
	}

	/** 去掉汉字、字母以外的字符（姓名输入） */
	public static String removeSpecialChars(String str) {
		return str.replaceAll("[^a-zA-Z\\u4e00-\\u9fa5]", "");
	}

	/** 手机号中间四位显示为 * */
	public static String formatPhone(String mobile) {
		if (isEmpty(mobile)) {
			return "";
		}
		if (mobile.length() != 11) {
			return mobile;
		}
		// Keeps characters 0-2 and 7-10, so 12345678901 becomes 123****8901.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** 证件号只显示前 6 位与后 4 位，长度不变 */
	public static String formatCertNo(String certNo) {
		if (isEmpty(certNo)) {
			return "";
		}
		if (certNo.length() < 10) {
			return certNo;
		}
		StringBuilder sb = new StringBuilder(certNo.substring(0, 6));
		// Stars replace all but the 10 kept characters. An 18-character number keeps 6, shows 8
		// stars and keeps 4; exactly 10 characters gives no stars.
		for (int i = 10; i < certNo.length(); i++) {
			sb.append('*');
		}
		return sb.append(certNo.substring(certNo.length() - 4)).toString();
	}

	/** 今天，yyyy-MM-dd */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	public static boolean isToday(String date) {
		return getToday().equals(formatDate(date));
	}

	/** 日期（yyyy-M-d 等）规整为 yyyy-MM-dd */
	public static String formatDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Parsing reads from the start and accepts one-digit fields, so reformatting adds
			// leading zeros. Null or unparseable text throws and comes back as given, with null
			// turned into an empty string.
			return format.format(format.parse(date));
		} catch (Exception e) {
			return nullToEmpty(date);
		}
	}

	/** 日期显示为 MM月dd日 周几 */
	public static String formatDisplayDate(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("MM月dd日 E", Locale.CHINA).format(d);
		} catch (Exception e) {
			return nullToEmpty(date);
		}
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** yyyy-MM-dd HH:mm 是否晚于现在 */
	public static boolean isAfterNow(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(dateTime).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/** 两次点击间隔不足 500 毫秒 */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// lastClickTime updates even on a fast click. Taps 300 ms apart therefore all return true
		// after the first, since each is measured against the tap just before it.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
