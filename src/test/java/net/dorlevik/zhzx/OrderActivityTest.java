/*
 * Drives the ongoing-order screen against TestServer using helpers imported from Trips. The first
 * test checks that the tracking window reports a shrinking driver distance and that the call
 * button dials the taxi. Server-driven boarding and trip end move the title and the local state to
 * 4 and then 5. It also checks the 500 ms vibration, that the track link opens TrackActivity, and
 * that a rating is stored once and a repeat is refused. The second test cancels through the
 * confirmation dialog, checking state 9 locally and on the server, the CANCELD app status and the
 * complaint screen. It ends with an order that has no taxi row.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import android.app.*;
import android.content.*;
import android.view.View;
import android.os.Vibrator;
import android.widget.TextView;

import net.dorlevik.zhzx.beans.*;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.database.manager.*;
import net.dorlevik.zhzx.service.OrderStateService;
import net.dorlevik.zhzx.utils.asynctask.TrackingTask;
import taxiserver.TaxiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	/**
	 * The cast gives access to the application's status field, checked after a cancel.
	 */
	private final EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();
	private ServiceController<OrderStateService> service;

	@After
	public void restore() {
		// Both polling periods are static and the tests shorten them, so they are put back to 3000
		// ms after each test.
		TrackingTask.PERIOD = 3000;
		OrderStateService.PERIOD = 3000;
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void tripIsTrackedFinishedRatedOnceAndItsTrackOpens() throws Exception {
		TaxiServer server = TestServer.start();
		Order order = dispatched();
		OrderTaxi taxi = OrderTaxiManager.getInstance().queryByOrderId(order.getOrderid());
		service = watch(order);
		OrderActivity a = ongoing(order);
		// A 200 ms tracking period makes several position updates arrive quickly.
		TrackingTask.PERIOD = 200;
		assertEquals(taxi.getDriverName(), text(a, R.id.order_driver_info_name));
		assertEquals(order.getCarno(), text(a, R.id.order_driver_info_number));

		TextView window = ReflectionHelpers.getField(a, "tv");
		String pattern = "司机距您 (\\d+) 米，约 \\d+ 分钟到达";
		assertTrue(until(() -> window.getText().toString().matches(pattern)));
		// Group 1 of the pattern is the distance in metres. The next wait passes only once a later
		// update reports a smaller number.
		int first = Integer.parseInt(window.getText().toString().replaceAll(pattern, "$1"));
		assertTrue("the car comes nearer", until(() -> Integer.parseInt(
				window.getText().toString().replaceAll(pattern, "$1")) < first));
		assertEquals("司机已抢单请耐心等待", text(a, R.id.order_state_tip));

		a.findViewById(R.id.order_driver_call).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + taxi.getCarPhone(), call.getDataString());

		server.passengerOnBoard(order.getOrderid());
		assertTrue(until(() -> "行程开始".equals(text(a, R.id.title_oder_top))));
		assertEquals("你已上车请系好安全带", text(a, R.id.order_state_tip));
		// States are stored as raw ordinals: 4 once the passenger is on board, then 5 when the
		// trip is done.
		assertEquals(4, OrderManager.getInstance().queryByOrderId(order.getOrderid()).getState());

		server.tripDone(order.getOrderid());
		assertTrue(until(() -> "行程结束".equals(text(a, R.id.title_oder_top))));
		assertEquals(5, OrderManager.getInstance().queryByOrderId(order.getOrderid()).getState());
		// The shadow Vibrator records the length of the last vibration, here 500 ms.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(View.VISIBLE, a.findViewById(R.id.under_driver_information).getVisibility());
		View track = a.findViewById(R.id.order_driver_check_track);
		assertEquals(View.VISIBLE, track.getVisibility());
		track.performClick();
		Intent trackIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), trackIntent.getComponent().getClassName());
		assertEquals(order.getOrderid(), ((Order) trackIntent.getSerializableExtra("order")).getOrderid());

		a.findViewById(R.id.evalution_picture2).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.findViewById(R.id.makes_sure).performClick();
		assertTrue(until(() -> AssessManager.getInstance().queryByOrderId(order.getOrderid()) != null));
		// The second rating picture is stored as a service evaluation of 3, and the screen then
		// finishes.
		assertEquals(3, AssessManager.getInstance().queryByOrderId(order.getOrderid()).getServiceEvaluate());
		assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		Dialog last = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.evalution_button1).performClick();
		assertEquals("您已经做出过评价，不可重复评价", ShadowToast.getTextOfLatestToast());
		// A second rating attempt shows only the refusal toast and opens no new dialog.
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void cancelThroughTheConfirmDialogAndComplain() throws Exception {
		TestServer.start();
		Order order = dispatched();
		OrderActivity a = ongoing(order);
		TrackingTask.PERIOD = 200;
		View cancel = a.findViewById(R.id.order_driver_cancel);
		assertTrue(until(() -> cancel.getVisibility() == View.VISIBLE));
		cancel.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.findViewById(R.id.make_sure).performClick();
		assertTrue(until(a::isFinishing));
		// The server's state string for the order starts with "9&".
		assertTrue(state(order.getOrderid()).startsWith("9&"));
		assertEquals(9, OrderManager.getInstance().queryByOrderId(order.getOrderid()).getState());
		assertEquals(AppStatus.CANCELD, app.status);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.complain_button).performClick();
		assertEquals(ComplainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// another order, with no taxi row: not the last one's driver; complaining leaves it open
		Order other = new Order();
		// This order has only an id and a position and no OrderTaxi row. The screen shows "未知姓名"
		// instead of the previous driver's name.
		other.setOrderid("none");
		other.setLat("39.9");
		other.setLon("116.4");
		OrderActivity b = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("order", other)).setup().get();
		assertEquals("未知姓名", text(b, R.id.order_driver_info_name));
		b.findViewById(R.id.complain_button).performClick();
		assertEquals(ComplainActivity.class.getName(),
				shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// Complaining from this screen starts ComplainActivity without finishing the order screen.
		assertFalse(b.isFinishing());
	}
}
