/*
 * Checks that DateUtil formats epoch milliseconds and parses booking text, including day numbers
 * past the end of the month that roll into the next month or year.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

import net.dorlevik.zhzx.utils.DateUtil;

public class DateUtilTest {

	@Test
	public void orderAndHistoryFormats() {
		// GregorianCalendar counts months from 0, so month 2 is March and the text shows 03.
		long time = new GregorianCalendar(2015, 2, 8, 14, 5, 9).getTimeInMillis();
		assertEquals("2015-03-08 14:05:09", DateUtil.getMyDate(time));
		assertEquals("2015-03-08 14:05", DateUtil.getMyDates(time));
	}

	@Test
	public void bookingTimeFromDayOffsetRollsOverMonthAndYear() {
		// BookingActivity: today's day of month + offset, month 1-12, picked hour and minute
		String text = DateUtil.getFormateDate(2015, 1, 31 + 1, 9, 5);
		// The text keeps day 32 as it is given, but parsing rolls it over to 1 February, which is
		// GregorianCalendar month 1.
		assertEquals("2015-01-32 09:05", text);
		assertEquals(new GregorianCalendar(2015, 1, 1, 9, 5).getTimeInMillis(), DateUtil.getMyLongDates(text));
		// December 33 parses as 2 January of the next year, and formatting prints it as such.
		assertEquals("2016-01-02 00:00",
				DateUtil.getMyDates(DateUtil.getMyLongDates(DateUtil.getFormateDate(2015, 12, 31 + 2, 0, 0))));
		// Text that doesn't parse gives 0.
		assertEquals(0, DateUtil.getMyLongDates("明天 09:05"));
	}
}
