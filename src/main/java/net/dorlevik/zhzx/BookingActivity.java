/*
 * Collects a ride booking: an origin and a destination, each picked on TerminalActivity opened for
 * a result, and a departure time picked in an inline FutureRecentTimeSelectView. Every choice is
 * written into the shared Appointment singleton. The confirm button checks that singleton's detail
 * time, start point and end point, then sets the app status to APPOINTMENT_READY and returns
 * result code 24 to the caller. The picker and the confirm button take turns on screen: opening
 * the picker hides the button, and every way of closing the picker shows it again (OK, cancel, a
 * click, a touch-down or back).
 */
package net.dorlevik.zhzx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.Calendar;

import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.Appointment;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.utils.DateUtil;
import net.dorlevik.zhzx.utils.FunUtils;
import net.dorlevik.zhzx.utils.ToastUtil;
import net.dorlevik.zhzx.utils.datetimepicker.FutureRecentTimeSelectView;
import net.dorlevik.zhzx.utils.datetimepicker.model.TimeItemValue;
import net.dorlevik.zhzx.utils.datetimepicker.util.ViewUtil;

/**
 * 预约界面
 */
public class BookingActivity extends BaseActivity implements
		View.OnClickListener, FutureRecentTimeSelectView.OnFutureRecentTimeSelectView {
	/**
	 * Serves as the extra key twice: for the request code sent to TerminalActivity and for the
	 * Terminal object that comes back.
	 */
	private static final String CODE = "dorlevik";
	private static final String TAG = "AppointmentActivity";
	private static final boolean DEBUG = true;
	private static final int REQUEST_CODE_FOR_ORIGIN = 2;// 获取上车点地址请求码
	private static final int RESULT_CODE = 24;// 自定义返回码
	private ImageButton back;// 返回按钮
	private Button start;// 出发地按钮
	private Button end;// 目的地按钮
	private TextView timeButton;// 选取时间按钮
	private LinearLayout time;// 选择时间布局
	private Button sure;// 确定按钮
	private TextView city;// 城市名称
	private String cityName;// 城市名称
	public static boolean isTerminalStartBack = false;// 判断终端搜索界面是否回退
	public static boolean isTerminalEndBack = false;// 判断终端搜索界面是否回退
	private static final int REQUEST_CODE_FOR_TERMINAL = 3;// 获取目的地地址请求码
	public static boolean isAppointing = false;
	private LinearLayout detailLinearlayout;// 中间设置时间Layout
	private RelativeLayout detailRelativelayout;// 设置时间Layout
	private FutureRecentTimeSelectView mFutureRecentTimeSelectView; // 最近未来时间选择控件
	private static String detailDayStr = null;// 时间
	private static String detailDateStr = null;// 日期
	private static String detailTimeStr = null;// 时间
	private TextView detailDay;// 显示时间
	private TextView detailDate;// 显示日期
	private TextView detailTime;// 显示时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment);
		StaticValues.context = this;
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		FunUtils.hideInputs(this);
		// Redraws the picker each time the screen comes back to the front, not only when it is
		// first created.
		mFutureRecentTimeSelectView.updateView();
	}

	/**
	 * 初始化控件
	 * 
	 * @return void
	 */
	private void init() {
		detailLinearlayout = (LinearLayout) findViewById(R.id.appointment_detail_linearlayout);
		detailRelativelayout = (RelativeLayout) findViewById(R.id.appointment_detail_relativelayout);
		back = (ImageButton) findViewById(R.id.appointment_back);
		start = (Button) findViewById(R.id.appointment_start);
		end = (Button) findViewById(R.id.appointment_end);
		time = (LinearLayout) findViewById(R.id.appointment_time);
		sure = (Button) findViewById(R.id.appointment_sure);
		detailDay = (TextView) findViewById(R.id.appointment_detail_day);
		detailDate = (TextView) findViewById(R.id.appointment_detail_date);
		detailTime = (TextView) findViewById(R.id.appointment_detail_time);
		timeButton = (TextView) findViewById(R.id.appointment_time_button);
		mFutureRecentTimeSelectView = (FutureRecentTimeSelectView) findViewById(R.id.future_recent_time_select_view);
		mFutureRecentTimeSelectView.setOnFutureRecentTimeSelectView(this);
		city = (TextView) findViewById(R.id.appointment_city);
		cityName = app.getCity();
		// A null or empty city shows the unknown-city text. The origin and destination clicks test
		// only for null, so an empty name still lets the search open.
		if (cityName == null || "".equals(cityName)) {
			city.setText(getString(R.string.appointment_unknown_city));
		} else {
			city.setText(cityName);
		}
		city.setTextColor(getResources().getColor(R.color.appointment_add));
		back.setOnClickListener(this);
		start.setOnClickListener(this);
		end.setOnClickListener(this);
		time.setOnClickListener(this);
		sure.setOnClickListener(this);
		timeButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// While the picker is open, any click only closes it and brings back the confirm button.
		// The clicked view's own action does not run, so a second click is needed.
		if (ViewUtil.getViewVisibility(mFutureRecentTimeSelectView) == View.VISIBLE) {
			ViewUtil.hideView(mFutureRecentTimeSelectView);
			ViewUtil.showView(sure);

		} else if (v == back) {// 返回按钮
			AnimationUtil.AnimationPushToRight(this);
			finish();
		} else if (v == start) {// 出发地
			// The terminal search opens only when a city name is known.
			if (cityName != null) {
				TerminalActivity.isAppointStartIn = true;
				Intent intent = new Intent(BookingActivity.this,
						TerminalActivity.class);
				intent.putExtra(CODE, REQUEST_CODE_FOR_ORIGIN);
				startActivityForResult(intent, REQUEST_CODE_FOR_ORIGIN);
			}

		} else if (v == end) {
			if (cityName != null) {
				TerminalActivity.isAppointEndIn = true;
				Intent intent = new Intent(BookingActivity.this,
						TerminalActivity.class);
				intent.putExtra(CODE, REQUEST_CODE_FOR_TERMINAL);
				startActivityForResult(intent, REQUEST_CODE_FOR_TERMINAL);
			}
		} else if (v == timeButton) {// 未设置时间项
			clickFutureRecentTimeSelect();
			// The confirm button stays hidden while the picker is open, so a booking cannot be
			// confirmed half-picked.
			sure.setVisibility(View.GONE);

		} else if (v == time) {
			clickFutureRecentTimeSelect();
			sure.setVisibility(View.GONE);
		} else if (v == sure
				&& (Appointment.getInstance().getDetailTime() != 0
						|| Appointment.getInstance().getPointStart() != null || Appointment
						.getInstance().getPointEnd() != null)) {
			// The outer test lets the confirm button act only when at least one of time, origin or
			// destination is set; with none set the press does nothing. Otherwise these checks
			// report the first missing item, in the order time, origin, destination. A detail time
			// of 0 counts as not set.
			if (Appointment.getInstance().getDetailTime() == 0) {
				ToastUtil.showShortToast(
						getString(R.string.appointment_time_cannot_be_null),
						BookingActivity.this);
			} else if (Appointment.getInstance().getPointStart() == null) {
				ToastUtil.showShortToast(
						getString(R.string.appointment_origin_cannot_be_null),
						BookingActivity.this);
			} else if (Appointment.getInstance().getPointEnd() == null) {
				ToastUtil.showShortToast(
						getString(R.string.appointment_terminal_cannot_be_null),
						BookingActivity.this);
			} else {
				// The intent names BaiduMapActivity but is only handed to setResult, so no screen
				// is started here. The caller receives result code 24 together with the
				// APPOINTMENT_READY status.
				app.status = AppStatus.APPOINTMENT_READY;
				Intent intent = new Intent(BookingActivity.this,
						BaiduMapActivity.class);
				setResult(RESULT_CODE, intent);
				finish();

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("tracer", "AppointmentActivity" + "requestCode:" + requestCode
				+ "resultCode:" + resultCode);
		// Only result code 19 for the origin request and 20 for the destination request are taken.
		// Any other pair, such as a cancelled search, leaves the booking as it was.
		if (requestCode == REQUEST_CODE_FOR_ORIGIN
				&& resultCode == 19) {
			Terminal t = (Terminal) data
					.getSerializableExtra(CODE);
			Log.i("tracer", t.toString());
			// The stored address joins name and address with a colon. For example, "East Gate" and
			// "1 Main St" give "East Gate:1 Main St", while the button shows only "East Gate".
			Appointment.getInstance().setStartAdd(
					t.getAddressName() + ":" + t.getAddress());
			Appointment.getInstance().setPointStart(
					new LatLng(t.getPointLat(), t.getPointLon()));
			Log.i("locator------", "jwd=======" + t.getPointLat());
			Log.i("locator------", "jwd=======" + t.getPointLon());

			start.setText(t.getAddressName());
			Log.i("locator-----", "123-----" + t.getAddressName());
			start.setTextColor(getResources().getColor(R.color.appointment_add));
		} else if (requestCode == REQUEST_CODE_FOR_TERMINAL
				&& resultCode == 20) {
			Terminal t = (Terminal) data
					.getSerializableExtra(CODE);
			Appointment.getInstance().setEndAdd(
					t.getAddressName() + ":" + t.getAddress());
			Appointment.getInstance().setPointEnd(
					new LatLng(t.getPointLat(), t.getPointLon()));
			end.setText(t.getAddressName());
			end.setTextColor(getResources().getColor(R.color.appointment_add));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFutureRecentTimeSelectViewCancel() {
		// Cancelling closes the picker without touching any time already saved in Appointment.
		ViewUtil.hideView(mFutureRecentTimeSelectView);
		ViewUtil.showView(sure);

	}

	@Override
	public void onFutureRecentTimeSelectViewOk(TimeItemValue timeValue) {
		futureRecentTimeSelectViewOk(timeValue);
		ViewUtil.showView(sure);

	}

	/**
	 * 未来最近时间的选择
	 * */
	@Override
	public void onTimeChanged(TimeItemValue timeItemValue) {

	}

	/**
	 * 选择时间，显示时间选择控件
	 */
	private void clickFutureRecentTimeSelect() {
		ViewUtil.showView(mFutureRecentTimeSelectView);
	}

	/**
	 * 弹出时间选择并保存时间数据
	 */
	private void futureRecentTimeSelectViewOk(TimeItemValue timeValue) {

		// A null value changes nothing here, so the picker stays open even though the caller shows
		// the confirm button.
		if (timeValue != null) {
			String[] day_desc = getResources().getStringArray(
					R.array.day_relative_to_today);
			// The day offset is added to today, rolling over into the next month or year, e.g. 31
			// January with offset 1 gives 1 February.
			Calendar day = Calendar.getInstance();
			// The picker supplies a day offset from today, not a date. The calendar add turns it
			// into a real year, month and day.
			day.add(Calendar.DAY_OF_MONTH, timeValue.getDayItemValue());
			int year = day.get(Calendar.YEAR);
			// Calendar's month starts at 0, so it is raised by one before it is shown and stored.
			int month = day.get(Calendar.MONTH) + 1;
			int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
			int hourOfDay = timeValue.getHourItemValue();
			int minute = timeValue.getMinuteItemValue();

			// Once a time is chosen, the unset prompt is replaced by the detail layouts for the
			// rest of the screen's life.
			timeButton.setVisibility(View.GONE);
			detailLinearlayout.setVisibility(View.VISIBLE);
			detailRelativelayout.setVisibility(View.VISIBLE);
			// The same day offset indexes the day_relative_to_today array, so that array needs an
			// entry for every offset the picker offers.
			detailDay.setText(day_desc[timeValue.getDayItemValue()]);
			// The date is shown as month and day only; for example, 1 February shows "2月1日".
			detailDate.setText(month + "月" + dayOfMonth + "日");
			detailTime.setText(DateUtil.getFormateTimeString(hourOfDay) + ":"
					+ DateUtil.getFormateTimeString(minute));

			// The new long replaces any earlier time. onClick treats 0 as no time chosen.
			Appointment.getInstance().setDetailTime(
					DateUtil.getMyLongDates(DateUtil.getFormateDate(year,
							month, dayOfMonth, hourOfDay, minute)));
			ViewUtil.hideView(mFutureRecentTimeSelectView);
		}
	}

	/**
	 * 触摸时若时间选择控件可见则将其隐藏
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean backtag = false;
		// KeyEvent.ACTION_DOWN has the same value as MotionEvent.ACTION_DOWN, so this tests for a
		// finger press.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (ViewUtil.getViewVisibility(mFutureRecentTimeSelectView) == View.VISIBLE) {
				ViewUtil.hideView(mFutureRecentTimeSelectView);
				ViewUtil.showView(sure);
				backtag = false;
			} else {
				// With the picker hidden, a press is consumed by returning true. Moves and
				// releases go to the default handling.
				backtag = true;
			}
		} else {
			backtag = super.onTouchEvent(event);
		}
		return backtag;
	}

	/**
	 * 重写返回方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backtag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back closes an open picker and returns false instead of leaving the screen. Only
			// with the picker hidden does the default handling close the screen.
			if (ViewUtil.getViewVisibility(mFutureRecentTimeSelectView) == View.VISIBLE) {
				ViewUtil.hideView(mFutureRecentTimeSelectView);
				ViewUtil.showView(sure);
				backtag = false;
			} else {
				backtag = super.onKeyDown(keyCode, event);
			}

		} else {
			backtag = super.onKeyDown(keyCode, event);
		}
		return backtag;
	}
}
