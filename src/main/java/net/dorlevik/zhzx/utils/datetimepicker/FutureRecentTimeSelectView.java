/*
 * A compound picker for a moment in the near future, built from three NumberPickers: a day offset,
 * an hour and a ten-minute slot. The view inflates its layout and fills each wheel from a string
 * array in the resources, then preselects the next slot at or after the current time. Each wheel
 * change and each OK click packs the selected indexes into a TimeItemValue, with the minute slot
 * multiplied by ten, and hands it to the listener. Cancel only notifies the listener. A listener
 * must be set with setOnFutureRecentTimeSelectView before any wheel change or click reaches the
 * view.
 */
package net.dorlevik.zhzx.utils.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import net.dorlevik.zhzx.R;
import net.dorlevik.zhzx.utils.datetimepicker.model.TimeItemValue;
import net.dorlevik.zhzx.utils.datetimepicker.util.TimeUtil;

/**
 * 最近未来时间选择控件：日（今天起的第几天）、时、分（每10分钟一档），确定和取消
 */
public class FutureRecentTimeSelectView extends LinearLayout implements
		View.OnClickListener, NumberPicker.OnValueChangeListener {
	/** 分钟的档距 */
	private static final int MINUTE_STEP = 10;

	/**
	 * Callbacks to the owner: cancel, confirmation with the chosen value, and every wheel change
	 * with the value as it stands after the change.
	 */
	public interface OnFutureRecentTimeSelectView {
		void onFutureRecentTimeSelectViewCancel();

		void onFutureRecentTimeSelectViewOk(TimeItemValue timeValue);

		void onTimeChanged(TimeItemValue timeItemValue);
	}

	private NumberPicker day;
	private NumberPicker hour;
	private NumberPicker minute;
	private Button ok;
	private Button cancel;
	private OnFutureRecentTimeSelectView listener;

	public FutureRecentTimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.future_recent_time_select_layout, this, true);
		day = (NumberPicker) findViewById(R.id.day_wheel_view);
		hour = (NumberPicker) findViewById(R.id.hour_wheel_view);
		minute = (NumberPicker) findViewById(R.id.minute_wheel_view);
		ok = (Button) findViewById(R.id.ok_btn);
		cancel = (Button) findViewById(R.id.cancel_btn);
		setValues(day, getResources().getStringArray(R.array.day_relative_to_today));
		setValues(hour, getResources().getStringArray(R.array.hour));
		setValues(minute, getResources().getStringArray(R.array.minute));
		day.setOnValueChangedListener(this);
		hour.setOnValueChangedListener(this);
		minute.setOnValueChangedListener(this);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		updateView();
	}

	/**
	 * Each wheel shows the given strings by position, so its value is a 0-based index into the
	 * array, from 0 to length - 1.
	 */
	private void setValues(NumberPicker picker, String[] values) {
		picker.setDisplayedValues(values);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
	}

	public void setOnFutureRecentTimeSelectView(OnFutureRecentTimeSelectView listener) {
		this.listener = listener;
	}

	/**
	 * 选中现在之后最近的一档时间
	 */
	public void updateView() {
		// The current minute is rounded up to the next ten-minute slot, so 14:23 gives (23 + 9) /
		// 10 = 3, shown as 14:30. If the index runs past the minute wheel's last entry, it wraps
		// to :00 of the next hour, and past the last hour to 00:00 on day index 1. The hour of day
		// is used directly as the hour wheel's index.
		int dayIndex = 0;
		int hourOfDay = TimeUtil.getHourOfDay();
		int minuteIndex = (TimeUtil.getMinute() + MINUTE_STEP - 1) / MINUTE_STEP;
		if (minuteIndex > minute.getMaxValue()) {
			minuteIndex = 0;
			hourOfDay++;
			if (hourOfDay > hour.getMaxValue()) {
				hourOfDay = 0;
				dayIndex = 1;
			}
		}
		day.setValue(dayIndex);
		hour.setValue(hourOfDay);
		minute.setValue(minuteIndex);
	}

	/**
	 * 当前选中的时间
	 */
	private TimeItemValue getTimeItemValue() {
		// The day and hour stay wheel indexes, while the minute becomes real minutes, so index 3
		// becomes 30.
		return new TimeItemValue(day.getValue(), hour.getValue(),
				minute.getValue() * MINUTE_STEP);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		listener.onTimeChanged(getTimeItemValue());
	}

	@Override
	public void onClick(View v) {
		// The buttons are told apart by identity with the inflated views, and a click from any
		// other view is ignored.
		if (v == ok) {
			listener.onFutureRecentTimeSelectViewOk(getTimeItemValue());
		} else if (v == cancel) {
			listener.onFutureRecentTimeSelectViewCancel();
		}
	}
}
