/*
 * Turns millisecond timestamps into display strings, either a fixed date-time format or a relative
 * "time ago" label.
 */
package com.alrenix.publicnumber.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化，时间为毫秒
 */
public class DateUtils {

	/**
	 * 格式化为 yyyy-MM-dd HH:mm
	 * @param time
	 * @return
	 */
	public static String getFormatDate(long time) {
		// A new formatter is made on each call and uses the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(time));
	}

	/**
	 * 显示距今的时间，如"5分钟前"，超过一个月显示日期
	 * @param time
	 * @return
	 */
	public static String showTime(long time) {
		// Integer division rounds down. For example, 59 seconds gives 0 minutes ("刚刚"), 90 minutes
		// gives "1小时前", and 30 days or more shows the date. A future time gives a negative count
		// and also shows "刚刚".
		long minutes = (System.currentTimeMillis() - time) / (60 * 1000);
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
