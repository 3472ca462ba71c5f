/*
 * Drives a whole booking. A map located in Beijing opens BookingActivity through the fourth drawer
 * entry, and the booking screen must refuse to confirm first without a time, then without a
 * destination, before it returns result code 24. The map receives that result and confirms, and
 * the test polls until the newest stored order is dispatched with a use-car time of tomorrow at
 * 10:30. A second booking opened afterwards must not finish on an empty confirm.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.CallTaxiTest.app;
import static net.dorlevik.zhzx.CallTaxiTest.newestOrder;
import static net.dorlevik.zhzx.CallTaxiTest.pick;
import static net.dorlevik.zhzx.CallTaxiTest.terminal;
import static net.dorlevik.zhzx.CallTaxiTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import net.dorlevik.zhzx.beans.Appointment;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.utils.asynctask.SearchTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@After
	public void restore() {
		// SearchTask.PERIOD is a static field shared by every test in the run, so it is set back
		// to 3000 after each test.
		SearchTask.PERIOD = 3000;
	}

	@Test
	public void bookingIsFilledSentAndDispatchedWithTheBookingDialog() throws Exception {
		TaxiServer server = TestServer.start();
		// A 200 ms poll lets the search reach dispatch well inside the 20 s limit of until.
		SearchTask.PERIOD = 200;
		// The map's confirm reads the Appointment singleton, so its time and both places are
		// cleared before the booking starts.
		Appointment.getInstance().setDetailTime(0); // the singleton outlives earlier tests
		Appointment.getInstance().setPointStart(null);
		Appointment.getInstance().setPointEnd(null);
		BaiduMapActivity map = CallTaxiTest.locatedMap(39.9087, 116.3975);
		until(() -> "北京市".equals(app().getCity()));
		ListView drawer = (ListView) map.findViewById(R.id.left_drawer);
		// Index 3 of the drawer adapter is the row that starts BookingActivity. getView builds
		// that row so it can be clicked.
		drawer.getAdapter().getView(3, null, drawer).performClick();
		Intent started = shadowOf(map).getNextStartedActivity();
		BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, started).setup().get();

		// Result code 19 with a Terminal sets the start point on the booking screen.
		pick(booking, R.id.appointment_start, 19, terminal("北京站", 39.9097, 116.4338));
		booking.findViewById(R.id.appointment_sure).performClick();
		assertEquals("请选择用车时间", ShadowToast.getTextOfLatestToast());
		booking.findViewById(R.id.appointment_time_button).performClick();
		((NumberPicker) booking.findViewById(R.id.day_wheel_view)).setValue(1);
		((NumberPicker) booking.findViewById(R.id.hour_wheel_view)).setValue(10);
		((NumberPicker) booking.findViewById(R.id.minute_wheel_view)).setValue(3);
		// Day index 1, hour 10 and minute slot 3 give tomorrow at 10:30, since 3 × 10 = 30; the
		// label shows only 10:30.
		booking.findViewById(R.id.ok_btn).performClick();
		assertEquals("10:30", ((TextView) booking.findViewById(R.id.appointment_detail_time)).getText().toString());
		booking.findViewById(R.id.appointment_sure).performClick();
		assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
		pick(booking, R.id.appointment_end, 20, terminal("北京西站", 39.9010, 116.3283));
		booking.findViewById(R.id.appointment_sure).performClick();
		// The map takes code 24 as a finished booking, and the result intent is replayed to it
		// below.
		assertEquals(24, shadowOf(booking).getResultCode());

		shadowOf(map).receiveResult(started, 24, shadowOf(booking).getResultIntent());
		assertEquals("从：  北京站:北京站", CallTaxiTest.text(map, R.id.location_title));
		map.findViewById(R.id.confirm).performClick();
		until(() -> newestOrder() != null && newestOrder().getState() == OrderStatus.DISPATCHED.ordinal());
		// The expected time is now moved one day ahead, set to 10:30, with seconds and
		// milliseconds cleared. It is compared as a string of epoch milliseconds, so it matches
		// only if the app clears them too.
		Calendar booked = Calendar.getInstance();
		booked.add(Calendar.DAY_OF_MONTH, 1);
		booked.set(Calendar.HOUR_OF_DAY, 10);
		booked.set(Calendar.MINUTE, 30);
		booked.set(Calendar.SECOND, 0);
		booked.set(Calendar.MILLISECOND, 0);
		Order order = newestOrder();
		assertEquals(String.valueOf(booked.getTimeInMillis()), order.getUserCarTime());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(map.getString(R.string.dadi_dateorder),
				((TextView) dialog.findViewById(R.id.appointment_dialog_message)).getText().toString());

		// the map is back in its default state: a second booking starts blank
		drawer.getAdapter().getView(3, null, drawer).performClick();
		BookingActivity second = Robolectric.buildActivity(BookingActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		// The screen stays open, which shows it kept none of the first booking's time or places,
		// so confirm is refused.
		second.findViewById(R.id.appointment_sure).performClick();
		assertFalse(second.isFinishing());
		server.driverCancels(order.getOrderid()); // frees the car for later tests
	}
}
