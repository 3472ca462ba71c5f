/*
 * Immutable holder for one picked time: the day index, the hour and the minute, all set once in
 * the constructor and read through getters. The picker passes real minutes, not the slot index.
 */
package net.dorlevik.zhzx.utils.datetimepicker.model;

/**
 * 时间选择控件选中的值：日（距今天的天数，即day_relative_to_today的下标）、时、分
 */
public class TimeItemValue {
	private int dayItemValue;
	private int hourItemValue;
	private int minuteItemValue;

	public TimeItemValue(int dayItemValue, int hourItemValue, int minuteItemValue) {
		this.dayItemValue = dayItemValue;
		this.hourItemValue = hourItemValue;
		this.minuteItemValue = minuteItemValue;
	}

	public int getDayItemValue() {
		return dayItemValue;
	}

	public int getHourItemValue() {
		return hourItemValue;
	}

	public int getMinuteItemValue() {
		return minuteItemValue;
	}
}
