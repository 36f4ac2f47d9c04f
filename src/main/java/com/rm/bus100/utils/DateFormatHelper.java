/*
 * Maps a Gregorian date to a fixed holiday name, or an empty string when there is none.
 */
package com.rm.bus100.utils;

import java.util.Calendar;

/**
 * 日历格子下方的文字：公历节日
 */
public class DateFormatHelper {

	public String getDayLabel(Calendar cal) {
		// Calendar.MONTH is zero-based, hence the +1: a calendar in October has MONTH 9, giving
		// 10, and on day 1 the result is 国庆.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (month == 1 && day == 1) return "元旦";
		if (month == 2 && day == 14) return "情人节";
		if (month == 3 && day == 8) return "妇女节";
		if (month == 5 && day == 1) return "劳动节";
		if (month == 6 && day == 1) return "儿童节";
		if (month == 10 && day == 1) return "国庆";
		if (month == 12 && day == 25) return "圣诞";
		return "";
	}
}
