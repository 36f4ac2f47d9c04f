/*
 * Carries date-picker settings: two calendars that start null, a range that starts at 0 and a
 * default title.
 */
package com.rm.bus100.entity;

import java.util.Calendar;

public class DatepickerParam extends BaseBean {

    /**
     * date
     */
    public Calendar selectedDay = null;
    public Calendar startDate = null;

    public int       dateRange = 0;
    public String    title     = "出发日期";
}
