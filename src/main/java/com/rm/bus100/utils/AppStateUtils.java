/*
 * Formats and parses yyyy-MM-dd dates through one shared formatter, and checks whether sharing is
 * switched off, whether a notice is from today and whether a coupon has expired.
 */
package com.rm.bus100.utils;

import com.rm.bus100.app.BusApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式与几项应用状态的判断
 */
public class AppStateUtils {

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}

	public static Date parseDate(String date) throws ParseException {
		return dateFormat.parse(date);
	}

	/** 后台未开启优惠（D20A showDiscount 不为 1）时不显示分享领红包 */
	public static boolean isShareDisabled() {
		// Null-safe: a missing discountCtrl counts as disabled, and "1".equals also treats a null
		// showDiscount as disabled.
		return BusApplication.instance.discountCtrl == null
				|| !"1".equals(BusApplication.instance.discountCtrl.showDiscount);
	}

	/** 公告是今天发布的（sendTime：yyyy-MM-dd HH:mm:ss） */
	public static boolean isNewNotice(String sendTime) {
		return sendTime != null && sendTime.startsWith(StringUtils.getToday());
	}

	/** 优惠券截止时间已过 */
	public static boolean isOverdue(String endtime) {
		try {
			// new Date(String) parses the text itself; null or unreadable input lands in the catch
			// and counts as not overdue.
			return new Date(endtime).before(new Date());
		} catch (Exception e) {
			return false;
		}
	}
}
