/*
 * Checks the screens shown after an order ends: a driver cancel seen while tracking, a completed
 * trip that can be rated once, and a passenger cancel followed by calling the driver and
 * complaining. ended copies the server's state number into the stored order and opens
 * OrderCanceledOrCompletedActivity with the row read back. restore puts the shortened static
 * periods back and destroys the order-state service if a test started it.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.view.View;
import android.os.Bundle;
import android.widget.ImageView;

import net.dorlevik.zhzx.beans.*;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.database.manager.*;
import net.dorlevik.zhzx.service.OrderStateService;
import net.dorlevik.zhzx.utils.asynctask.TrackingTask;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import taxiserver.TaxiServer;

@RunWith(RobolectricTestRunner.class)
public class EndedOrderTest {

	private final EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();
	private ServiceController<OrderStateService> service;

	@After
	public void restore() {
		TrackingTask.PERIOD = 3000;
		OrderStateService.PERIOD = 3000;
		// Only the driver-cancel test starts the service; the other tests leave the field null.
		if (service != null) {
			service.destroy();
		}
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started, so checks compare against null instead of
		// throwing.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The order ended on the server, its state stored, opened as MyTripActivity opens it. */
	private OrderCanceledOrCompletedActivity ended(Order order) throws Exception {
		// The number before the first "&" in the server's state text is stored, so "9&..." stores
		// 9.
		order.setState(Integer.parseInt(state(order.getOrderid()).split("&")[0]));
		OrderManager.getInstance().update(order);
		Bundle bundle = new Bundle();
		// The bundle carries the row read back from the database, not the test's own object.
		bundle.putSerializable("order", OrderManager.getInstance().queryByOrderId(order.getOrderid()));
		return Robolectric.buildActivity(OrderCanceledOrCompletedActivity.class,
				new Intent(app, OrderCanceledOrCompletedActivity.class).putExtras(bundle)).setup().get();
	}

	@Test
	public void driverCancelledScreenShowsTheOrderAndGoesBackToTheMap() throws Exception {
		TaxiServer server = TestServer.start();
		Order order = dispatched();
		OrderTaxi taxi = OrderTaxiManager.getInstance().queryByOrderId(order.getOrderid());
		service = watch(order);
		OrderActivity ongoing = ongoing(order);
		// From here tracking polls every 200 ms, so the driver's cancel is noticed quickly.
		TrackingTask.PERIOD = 200;
		server.driverCancels(order.getOrderid());
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so next[0] keeps the first one,
		// and later rounds only see that it is set.
		assertTrue(until(() -> next[0] != null || (next[0] = shadowOf(ongoing).getNextStartedActivity()) != null));
		assertEquals(OrderCancleDriver.class.getName(), next[0].getComponent().getClassName());
		// A driver cancel is stored as state 10.
		assertEquals(10, OrderManager.getInstance().queryByOrderId(order.getOrderid()).getState());

		// Each button is checked on a fresh screen, and each one must finish the screen and open
		// the map.
		for (int button : new int[] { R.id.make_sure, R.id.try_again }) {
			OrderCancleDriver d = Robolectric.buildActivity(OrderCancleDriver.class, next[0]).setup().get();
			assertEquals(taxi.getDriverName(), text(d, R.id.order_driver_info_name));
			assertEquals(order.getCarno(), text(d, R.id.order_driver_info_number));
			assertEquals("北京北站", text(d, R.id.startId));
			assertEquals("北京西站", text(d, R.id.endId));
			d.findViewById(button).performClick();
			assertTrue(d.isFinishing());
			assertEquals(BaiduMapActivity.class.getName(), started(d));
		}
	}

	@Test
	public void completedOrderIsRatedOnceAndTheStoredRatingIsShown() throws Exception {
		TaxiServer server = TestServer.start();
		Order order = dispatched();
		// Boarding and then the end of the trip on the server give the completed state that ended
		// stores.
		server.passengerOnBoard(order.getOrderid());
		server.tripDone(order.getOrderid());
		OrderCanceledOrCompletedActivity a = ended(order);
		assertEquals("行程结束", text(a, R.id.title_top_state));
		assertEquals(View.GONE, a.findViewById(R.id.unusual_order_driver_iscanceled).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.unusual_order_driver_evalute).getVisibility());
		assertEquals("北京西站", text(a, R.id.endId));

		// The second face, once its dialog is confirmed, stores a service rating of 3 for the
		// order.
		a.findViewById(R.id.evalution_picture2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.makes_sure).performClick();
		assertTrue(until(() -> AssessManager.getInstance().queryByOrderId(order.getOrderid()) != null));
		assertEquals(3, AssessManager.getInstance().queryByOrderId(order.getOrderid()).getServiceEvaluate());

		// The reopened screen reads the stored rating: the second face is lit, the first is not,
		// and a new rating is refused with a toast.
		OrderCanceledOrCompletedActivity reopened = ended(order);
		int lit = R.drawable.evaluation_radio_btn_perssed;
		ImageView good = (ImageView) reopened.findViewById(R.id.evalution_picture1);
		ImageView fair = (ImageView) reopened.findViewById(R.id.evalution_picture2);
		assertEquals(lit, shadowOf(fair.getDrawable()).getCreatedFromResId());
		assertNotEquals(lit, shadowOf(good.getDrawable()).getCreatedFromResId());
		reopened.findViewById(R.id.evalution_button1).performClick();
		assertEquals("您已经做出过评价，不可重复评价", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledOrderCallsTheDriverComplainsAndGoesHome() throws Exception {
		TestServer.start();
		Order order = dispatched();
		OrderTaxi taxi = OrderTaxiManager.getInstance().queryByOrderId(order.getOrderid());
		// The cancel request is sent directly with ask, and the server's reply must be "1".
		assertEquals("1", ask(Parameters.actiontype.CANCELPHONE, ConnUrl.msgOrderCencle(order.getOrderid(), 0)));
		OrderCanceledOrCompletedActivity a = ended(order);
		assertEquals("订单已取消", text(a, R.id.title_top_state));
		assertEquals(View.VISIBLE, a.findViewById(R.id.unusual_order_driver_iscanceled).getVisibility());
		assertEquals(taxi.getDriverName(), text(a, R.id.unusual_order_driver_info_name));

		a.findViewById(R.id.unusual_order_driver_call).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + taxi.getCarPhone(), call.getDataString());
		a.findViewById(R.id.complain_tv).performClick();
		Intent complain = shadowOf(a).getNextStartedActivity();
		assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
		assertEquals(order.getOrderid(), complain.getStringExtra("orderId"));
		a.findViewById(R.id.gohome).performClick();
		assertEquals(BaiduMapActivity.class.getName(), started(a));
		assertTrue(a.isFinishing());

		// Built with no intent, the screen finds no order, shows the error toast and finishes
		// during create.
		ActivityController<OrderCanceledOrCompletedActivity> none = Robolectric
				.buildActivity(OrderCanceledOrCompletedActivity.class).create();
		assertTrue("no order: closed", none.get().isFinishing());
		assertEquals("订单信息有误", ShadowToast.getTextOfLatestToast());
		none.destroy();
	}
}
