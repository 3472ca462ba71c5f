/*
 * Tests the trip history screen opened from drawer row 2 of the map. The first test stores one
 * order per OrderStatus and checks the first page of ten rows, newest first: their status texts,
 * the time and address fallbacks, and which screen each row opens. The second test places a real
 * booking through TestServer and cancels it through the row's link and confirmation dialog. It
 * checks the toast, the row text, and the local and server state, and that a recycled row loses
 * its cancel link. Cancelling an order the server does not know leaves that order's state
 * unchanged.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderMore;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.OrderMoreManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

@RunWith(RobolectricTestRunner.class)
public class MyTripTest {

	@After
	public void resetTripFlag() {
		// Clears the static trip flag so it cannot leak into the next test.
		OrderActivity.isTripIn(false);
	}

	@Test
	public void drawerOpensHistoryNewestFirstWithStatusTextsAndOpensOrders() {
		user();
		// GregorianCalendar months are zero-based, so 2 is March and the row reads 2015-03-08
		// 14:05.
		long time = new GregorianCalendar(2015, 2, 8, 14, 5).getTimeInMillis();
		for (OrderStatus state : OrderStatus.values()) {
			// Only the COMPLATED order gets a time, a pickup and a destination. The rest have a
			// null time and destination "null:null", which exercises the fallbacks.
			store(order("o" + state.ordinal(), state, state == OrderStatus.COMPLATED ? "" + time : null), 0);
		}
		MyTripActivity trip = openFromDrawer(Robolectric.buildActivity(BaiduMapActivity.class).setup().get());
		String[] texts = { "司机已取消", "乘客已取消", "乘客已取消", "乘客已取消", "无车应答", "已完成", "进行中", "进行中", "进行中", "无车应答" };
		// One order is stored per status, but the page holds ten. Row i is order o(10 - i), so o10
		// is first and the oldest is cut off.
		assertEquals("first page of 10", 10, list(trip).getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals("row " + i, texts[i], text(row(trip, i), R.id.mytrip_list_mark));
		}
		assertEquals("2015-03-08 14:05", text(row(trip, 5), R.id.mytrip_list_time));
		assertEquals("北京站", text(row(trip, 5), R.id.mytrip_list_start));
		// A null time shows "未知时间", and the destination "null:null" shows "未知地址".
		assertEquals("未知时间", text(row(trip, 0), R.id.mytrip_list_time));
		assertEquals("未知地址", text(row(trip, 0), R.id.mytrip_list_end));

		assertEquals("o10", open(trip, 0, OrderCanceledOrCompletedActivity.class).getOrderid());
		assertEquals("o3", open(trip, 7, OrderActivity.class).getOrderid());
		// Row 4 is o6, shown as "无车应答", and clicking it starts nothing.
		row(trip, 4).findViewById(R.id.mytrip_list_information).performClick();
		assertNull("no car found: nothing to open", shadowOf(trip).getNextStartedActivity());
	}

	@Test
	public void cancellingABookingFromTheHistory() throws Exception {
		TestServer.start();
		user();
		// This order is stored only locally and never sent to the server. Since the booking is
		// inserted after it, it becomes row 1.
		store(order("999", OrderStatus.DISPATCHED, null), 1);
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		StaticValues.context = map; // the splash sets it in the app
		// The booking's id comes from the server's reply to an ORDER request, so the server knows
		// it. Type 1 marks both stored orders here as bookings.
		Order booking = order(null, OrderStatus.DISPATCHED, "" + System.currentTimeMillis());
		booking.setOrderid(ask(Parameters.actiontype.ORDER, ConnUrl.msgOrderConn(booking)));
		store(booking, 1);
		MyTripActivity trip = openFromDrawer(map);

		// A pending booking shows a cancel link instead of a status text.
		assertEquals("取消预约", text(row(trip, 0), R.id.mytrip_list_mark));
		row(trip, 0).findViewById(R.id.mytrip_list_information).performClick();
		assertNull("an ongoing booking opens nothing", shadowOf(trip).getNextStartedActivity());
		cancel(trip, 0);
		assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("乘客已取消", text(row(trip, 0), R.id.mytrip_list_mark));
		assertEquals(OrderStatus.CANCEL_CONFIRMED.ordinal(),
				OrderManager.getInstance().queryByOrderId(booking.getOrderid()).getState());
		// The server's own record of the booking agrees after the cancel.
		assertEquals("9", ask(Parameters.actiontype.ORDERSTATE, ConnUrl.msgGetOrderState(booking.getOrderid())));
		// the pending booking's row, reused for the cancelled one, keeps no cancel link
		TextView reused = (TextView) list(trip).getAdapter().getView(0, row(trip, 1), list(trip))
				.findViewById(R.id.mytrip_list_mark);
		assertEquals("乘客已取消", reused.getText().toString());
		// After being rebound, the recycled view has no click listener (performClick returns
		// false) and has its colour set back to black.
		assertFalse(reused.performClick());
		assertEquals(trip.getResources().getColor(R.color.black), reused.getCurrentTextColor());

		cancel(trip, 1); // unknown to the server
		assertEquals("取消订单失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The failed cancel leaves the local state at DISPATCHED.
		assertEquals(OrderStatus.DISPATCHED.ordinal(), OrderManager.getInstance().queryByOrderId("999").getState());
	}

	/**
	 * The toast is reset so the loop waits for a new one. The loop polls up to 100 × 50 ms while
	 * the server reply arrives off the main thread. It ends silently, and the caller's toast
	 * assertion reports a timeout.
	 */
	private void cancel(MyTripActivity trip, int position) throws Exception {
		ShadowToast.reset();
		row(trip, position).findViewById(R.id.mytrip_list_mark).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.order_cancel_dialog_positive_button).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * Sends one web-service request with the target in the "URL" key and returns the raw result.
	 * StaticValues.context must already be set.
	 */
	private String ask(String action, String url) throws Exception {
		return HttpClientUtil.performWEBSERVICEOneRow(action, Collections.singletonMap("URL", url), String.class,
				StaticValues.context).getResult();
	}

	private MyTripActivity openFromDrawer(BaiduMapActivity map) {
		ListView drawer = (ListView) map.findViewById(R.id.left_drawer);
		// Drawer row 2 is the trip history. The activity is then built from the captured intent,
		// so any extras it carries reach MyTripActivity.
		drawer.getAdapter().getView(2, null, drawer).performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(MyTripActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyTripActivity.class, next).setup().get();
	}

	private Order open(MyTripActivity trip, int position, Class<?> screen) {
		row(trip, position).findViewById(R.id.mytrip_list_information).performClick();
		Intent next = shadowOf(trip).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen receives the order as the serializable "order" extra.
		return (Order) next.getSerializableExtra("order");
	}

	private ListView list(MyTripActivity trip) {
		return (ListView) trip.findViewById(R.id.history_list);
	}

	private View row(MyTripActivity trip, int position) {
		// Each call inflates a fresh, unattached view for that position, so clicks use listeners
		// bound for that row.
		return list(trip).getAdapter().getView(position, null, list(trip));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void user() {
		UserInfo user = new UserInfo();
		user.setCustomerId("7");
		user.setTelephone("13800000000");
		user.setName("张三");
		UserInfoManager.getInstance().insert(user);
	}

	private static Order order(String id, OrderStatus state, String time) {
		Order order = new Order();
		order.setOrderid(id);
		order.setCustomerId("7");
		order.setName("张三");
		order.setCallBackPhoneNumber("13800000000");
		order.setState(state.ordinal());
		order.setUserCarTime(time);
		order.setPickupPlace(time == null ? null : "北京站");
		order.setDestn(time == null ? "null:null" : "北京西站");
		order.setLat("39.915");
		order.setLon("116.404");
		return order;
	}

	private static void store(Order order, int type) {
		// The order is inserted first, because the OrderMore row copies its database id, read with
		// getId() after the insert.
		OrderManager.getInstance().insert(order);
		OrderMore more = new OrderMore();
		more.setOrderid(order.getOrderid());
		more.setOid((int) order.getId());
		more.setOrdertype(type);
		OrderMoreManager.getInstance().add(more);
	}
}
