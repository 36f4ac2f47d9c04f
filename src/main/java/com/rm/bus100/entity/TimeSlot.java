/*
 * Pairs a time string with its position in AppPreferences.timeSlots and converts that time to
 * minutes since midnight.
 */
package com.rm.bus100.entity;

import com.rm.bus100.app.AppPreferences;

public class TimeSlot {
	public int index = -1;
	public String time;
	public TimeSlot() {
		
	}
	public TimeSlot(int index, String time) {
		super();
		this.index = index;
		this.time = time;
	}
	
	/**
	 * Expects "H:MM" text: "08:30" gives 8 × 60 + 30 = 510. Text without a colon, or with
	 * non-digits, throws.
	 */
	public int toMinutes() {
		String[] times = time.split(":");
		int hour = Integer.valueOf(times[0]);
		int minu = Integer.valueOf(times[1]);
		return hour * 60 + minu;
	}
	
	public void selectIndex(int index) {
		this.index = index;
		this.time = AppPreferences.timeSlots[index];
	}
}
