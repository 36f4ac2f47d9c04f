/*
 * Counts days by setting the first of the month on a cleared Calendar; in a leap year, month 1
 * gives 29.
 */
package com.rm.bus100.view.util;

import java.util.Calendar;

/**
 * 月份计算，month 从 0 开始（同 Calendar.MONTH）
 */
public class MonthUtils {

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
