/*
 * Converts millisecond times to text in two patterns: seconds for orders sent to the server, and
 * minutes for display and appointment picking. getFormateDate builds the minute text and
 * getMyLongDates parses it back.
 */
package net.dorlevik.zhzx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间的格式化
 */
public class DateUtil {
	/** 下单时发给服务器的用车时间 */
	private static final String ORDER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 界面上显示、预约时选择的时间，精确到分 */
	private static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * 毫秒数转为下单用的时间文字，如 2015-03-08 14:05:00
	 */
	public static String getMyDate(long time) {
		// A new formatter is made on each call, so calls from different threads never share one.
		// The device's default time zone applies.
		return new SimpleDateFormat(ORDER_FORMAT, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 毫秒数转为行程列表显示的时间文字，如 2015-03-08 14:05
	 */
	public static String getMyDates(long time) {
		return new SimpleDateFormat(MINUTE_FORMAT, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 时、分补足两位，如 5 得 "05"
	 */
	public static String getFormateTimeString(int value) {
		// Values of 10 or more keep all their digits, so 5 gives "05" but 123 gives "123".
		return String.format(Locale.CHINA, "%02d", value);
	}

	/**
	 * 年、月（1-12）、日、时、分拼成时间文字；日超出当月天数时由getMyLongDates顺延到下月
	 */
	public static String getFormateDate(int year, int month, int dayOfMonth, int hourOfDay,
			int minute) {
		return year + "-" + getFormateTimeString(month) + "-" + getFormateTimeString(dayOfMonth)
				+ " " + getFormateTimeString(hourOfDay) + ":" + getFormateTimeString(minute);
	}

	/**
	 * getFormateDate的时间文字转为毫秒数，无法解析时为0
	 */
	public static long getMyLongDates(String date) {
		try {
			// Text with seconds, as getMyDate produces, still parses because parse stops after the
			// minutes. A parse failure returns 0, the same value as the epoch.
			return new SimpleDateFormat(MINUTE_FORMAT, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
