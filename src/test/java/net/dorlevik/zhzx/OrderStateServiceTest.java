/*
 * Drives OrderStateService against the local test taxi server. An order is placed and stored, and
 * the service polls its state. Each server-side change must then show up both in the stored
 * Order's state and in the application's AppStatus. The polling period is shortened for speed and
 * restored after each test, and StaticValues.context is set to a created activity before the first
 * order is placed.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.CallTaxiTest.app;
import static net.dorlevik.zhzx.CallTaxiTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.service.OrderStateService;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import taxiserver.TaxiServer;
import android.app.Activity;
import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class OrderStateServiceTest {

	@After
	public void restore() {
		// PERIOD is static, so a shortened value would otherwise carry into later tests; 3000 ms
		// is the value put back.
		OrderStateService.PERIOD = 3000;
	}

	/** an order near Tiananmen sent and saved as the map sends and saves it */
	private String placeOrder() throws Exception {
		Order o = new Order();
		o.setName("");
		o.setCallBackPhoneNumber("13800138000");
		o.setPickupPlace("天安门");
		o.setDestn("北京站");
		o.setLat("39.915");
		o.setLon("116.404");
		o.setUserCarTime(String.valueOf(System.currentTimeMillis()));
		Map<String, String> params = new HashMap<String, String>();
		params.put("URL", ConnUrl.msgOrderConn(o));
		// The server's one-row answer to the ORDER action is the new order id, which is stored
		// with the order so the service can find it by id.
		o.setOrderid(HttpClientUtil.performWEBSERVICEOneRow(Parameters.actiontype.ORDER, params,
				String.class, app()).getResult());
		OrderManager.getInstance().insert(o);
		return o.getOrderid();
	}

	private OrderStateService start(String orderId) {
		// The order id travels under the "dorlevik" extra, and startCommand runs onStartCommand
		// once after create.
		Intent intent = new Intent(app(), OrderStateService.class).putExtra("dorlevik", orderId);
		return Robolectric.buildService(OrderStateService.class, intent).create().startCommand(0, 1).get();
	}

	private static int stored(String orderId) {
		// State is stored as the ordinal of an OrderStatus value, so the assertions compare
		// ordinals.
		return OrderManager.getInstance().queryByOrderId(orderId).getState();
	}

	@Test
	public void statesPolledIntoTheOrderAndTheAppStatus() throws Exception {
		TaxiServer server = TestServer.start();
		OrderStateService.PERIOD = 50;
		StaticValues.context = Robolectric.buildActivity(Activity.class).create().get();
		String id = placeOrder();
		OrderStateService service = start(id);
		// Dispatch is reached without any call on the server object, so the server dispatches on
		// its own once the order arrives.
		until(() -> app().status == AppStatus.CAR_BIDDED);
		assertEquals(OrderStatus.DISPATCHED.ordinal(), stored(id));
		server.passengerOnBoard(id);
		until(() -> app().status == AppStatus.GET_ON);
		assertEquals(OrderStatus.CUSTOMER_GOTON.ordinal(), stored(id));
		server.tripDone(id);
		until(() -> app().status == AppStatus.FINISH);
		assertEquals(OrderStatus.COMPLATED.ordinal(), stored(id));
		// After the finished state, the service has stopped itself and reports that it is not
		// running.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(OrderStateService.isRunning());

		// A second order on the same application covers the cancel path: a driver cancel ends as
		// FREEED in storage and CANCELD in status, and the service stops again.
		String second = placeOrder();
		start(second);
		until(() -> app().status == AppStatus.CAR_BIDDED);
		server.driverCancels(second);
		until(() -> app().status == AppStatus.CANCELD);
		assertEquals(OrderStatus.FREEED.ordinal(), stored(second));
		assertFalse(OrderStateService.isRunning());
	}
}
