/*
 * Converts a Gregorian date to the Chinese calendar through ICU and names traditional festivals.
 */
package com.rm.bus100.utils;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.Calendar;

/**
 * 农历节日
 */
public class Lunar {

	/** 当天的农历节日名，不是节日时为 ""（农历换算用系统 ICU，Android 7.0 起可用） */
	public static String getLunarText(Calendar cal) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return "";
		}
		ChineseCalendar lunar = new ChineseCalendar(cal.getTime());
		// A leap month repeats a month number, so its days get no festival.
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			return "";
		}
		// MONTH is zero-based here too, hence the +1.
		int month = lunar.get(ChineseCalendar.MONTH) + 1;
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		if (month == 1 && day == 1) return "春节";
		if (month == 1 && day == 15) return "元宵";
		if (month == 5 && day == 5) return "端午";
		if (month == 7 && day == 7) return "七夕";
		if (month == 8 && day == 15) return "中秋";
		if (month == 9 && day == 9) return "重阳";
		if (month == 12 && day == 8) return "腊八";
		// The eve is the last day of the twelfth month, whose length varies: if adding one day
		// reaches day 1, today is that last day, for example day 29 of a 29-day month. Every
		// earlier check has already returned, so lunar is only changed here.
		lunar.add(ChineseCalendar.DAY_OF_MONTH, 1);
		if (month == 12 && lunar.get(ChineseCalendar.DAY_OF_MONTH) == 1) return "除夕";
		return "";
	}
}
