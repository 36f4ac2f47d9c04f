/*
 * Holds one calendar day as a Date, its epoch milliseconds and pre-formatted year, month, day,
 * yyyy-MM-dd text and Chinese weekday name, and recomputes these together whenever the day
 * changes. The two value constructors build it from text or from a Date. nextWeek and prevWeek
 * move the same object by seven days, and reset moves it to any start time. checkSameDay compares
 * dateText with a selected day to raise the sameDay flag.
 */
package com.rm.bus100.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateInfo {
	public Date date;
	public long millis;
	public int weekday;
	public boolean sameDay = false;
	public String dateText;
	public String weekdayName;

	public String month;
	public String year;
	public String day;

	/**
	 * The formatters are per-instance SimpleDateFormat objects, which are not thread-safe, and
	 * they use the default time zone. "d" and "M" give no leading zero, so day 5 of month 3 shows
	 * as "5" and "3", while dateText pads them to "05" and "03".
	 */
	SimpleDateFormat dayFormat = new SimpleDateFormat("d");
	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	SimpleDateFormat monthFormat = new SimpleDateFormat("M");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	
	public DateInfo() {
		
	}
	public DateInfo(String dd) {
		// Starts from the current time, so text that cannot be parsed leaves this object on now
		// after the stack trace is printed.
		Date parse = new Date();
		try {
			parse = dateFormat.parse(dd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.date = parse;
		year = yearFormat.format(parse);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		millis = parse.getTime();
		weekday = parse.getDay();
		weekdayName = chineseWeekday(weekday);
		sameDay = true;
	}
	public DateInfo(Date date) {
		this.date = date;
		year = yearFormat.format(date);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		millis = date.getTime();
		weekday = date.getDay();
		weekdayName = chineseWeekday(weekday);
		sameDay = true;
	}

	public String chineseWeekday(int weekday) {
		String name = "";
		switch (weekday) {
		case 1:
			name = "一";
			break;
		case 2:
			name = "二";
			break;
		case 3:
			name = "三";
			break;
		case 4:
			name = "四";
			break;
		case 5:
			name = "五";
			break;
		case 6:
			name = "六";
			break;
		// Date.getDay() reports Sunday as 0
		case 0:
		case 7:
			name = "日";
			break;
		default:
			break;
		}
		return name;
	}

	public void checkSameDay(DateInfo selectedDay) {
		if (dateText.equals(selectedDay.dateText)) {
			sameDay = true;
		}
	}

	public DateInfo nextWeek() {
		// 604800000 ms is 7 × 24 × 3600 × 1000, one week; weekday is left as it is because the day
		// seven days on falls on the same weekday.
		millis += 604800000;
		this.date = new Date(millis);

		year = yearFormat.format(this.date);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		weekdayName = chineseWeekday(this.weekday);
		return this;
	}

	public DateInfo prevWeek() {
		millis -= 604800000;
		this.date = new Date(millis);

		year = yearFormat.format(this.date);
		month = monthFormat.format(this.date);
		day = dayFormat.format(this.date);
		dateText = dateFormat.format(this.date);
		weekdayName = chineseWeekday(this.weekday);
		return this;
	}
	
	
	
	/**
	 * The caller supplies weekday, which is stored as given rather than read from startMillis.
	 */
	public void reset(long startMillis, int weekday, DateInfo sample, DateInfo selectedDay) {
		millis = startMillis;
		date = new Date(startMillis);
		
		day = dayFormat.format(date);
		this.weekday = weekday;
		month = monthFormat.format(date);
		year = yearFormat.format(date);
		weekdayName = chineseWeekday(this.weekday);
		dateText = dateFormat.format(date);
		
		checkSameDay(selectedDay);
	}

}
