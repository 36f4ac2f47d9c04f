/*
 * Plain holder for a year and a month kept as strings, with no parsing or checks; both stay null
 * until their setters run.
 */
package com.garrefen.paysdk.bean;

/**
 * 当前年月(如 2016、05)
 *
 */
public class CurrentYM {
	private java.lang.String year;
	private java.lang.String month;

	public java.lang.String getYear() {
		return year;
	}
	public java.lang.String getMonth() {
		return month;
	}
	public void setYear(java.lang.String year) {
		this.year = year;
	}
	public void setMonth(java.lang.String month) {
		this.month = month;
	}
}
