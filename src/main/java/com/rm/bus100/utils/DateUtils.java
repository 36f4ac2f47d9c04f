/*
 * Date arithmetic on yyyy-MM-dd strings: adding days, counting days between two dates and getting
 * today.
 */
package com.rm.bus100.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期计算，日期格式 yyyy-MM-dd
 */
public class DateUtils {

	private static SimpleDateFormat dateFormat() {
		// A fresh formatter on each call, because SimpleDateFormat keeps state while working and
		// is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	public static String formatDate(Date date) {
		return dateFormat().format(date);
	}

	/** date 之后第 days 天 */
	public static String addDays(String date, int days) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat().parse(date));
		} catch (ParseException e) {
			// On a parse failure the calendar keeps the current time, so the result counts from
			// today.
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return formatDate(calendar.getTime());
	}

	/** start 到 end 相差的天数 */
	public static int daysBetween(String start, String end) {
		try {
			long diff = dateFormat().parse(end).getTime() - dateFormat().parse(start).getTime();
			// Rounding absorbs daylight-saving shifts: a 23-hour gap is 0.958 days and rounds to
			// 1. End before start gives a negative count.
			return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 今天 */
	public static Calendar getToday() {
		return Calendar.getInstance();
	}
}
