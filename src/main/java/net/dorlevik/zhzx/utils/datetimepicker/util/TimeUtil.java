/*
 * Reads the hour (0 to 23) and the minute of the current time in the default time zone, using a
 * fresh Calendar on each call.
 */
package net.dorlevik.zhzx.utils.datetimepicker.util;

import java.util.Calendar;

/**
 * 当前时间的各个字段
 */
public class TimeUtil {

	public static int getHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
}
