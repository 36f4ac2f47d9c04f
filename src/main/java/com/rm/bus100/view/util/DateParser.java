/*
 * Parses yyyy-MM-dd in the default locale; on a ParseException it returns the current moment, time
 * of day included, not midnight.
 */
package com.rm.bus100.view.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 解析 yyyy-MM-dd 形式的出发日期，解析不了时取今天
 */
public class DateParser {

    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
