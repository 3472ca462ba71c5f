/*
 * Shared helpers for order tests, run against the test taxi server. dispatched places an order and
 * polls it for up to 40 rounds until the server reports state "3". It then stores the order as
 * DISPATCHED, together with its taxi. watch starts OrderStateService on an order with a 100 ms
 * period, ongoing opens OrderActivity with a known GPS position and CAR_BIDDED status, and until
 * idles the main looper while waiting. Tests call dispatched first, because watch and ongoing both
 * take the order it returns.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderTaxi;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.OrderTaxiManager;
import net.dorlevik.zhzx.service.OrderStateService;
import net.dorlevik.zhzx.utils.beanutil.OrderTaxiUtil;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

/** Orders set up as the map screen does: placed on the stand-in server, polled until dispatched, stored. */
final class Trips {

	/**
	 * Sends a one-row request for the given action, with the URL under the "URL" key, and returns
	 * the result text.
	 */
	static String ask(String action, String url) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("URL", url);
		return HttpClientUtil.performWEBSERVICEOneRow(action, form, String.class,
				RuntimeEnvironment.getApplication()).getResult();
	}

	static String state(String orderId) throws Exception {
		return ask(Parameters.actiontype.ORDERSTATE, ConnUrl.msgGetOrderState(orderId));
	}

	/**
	 * Static and only ever incremented, so each pick-up lies further north than the one before.
	 */
	private static int placed;

	/** A taxi to 北京西站, dispatched and stored; each pick-up 3 km north of the last (cars stay where they drove). */
	static Order dispatched() throws Exception {
		// Set before the order request, because ConnUrl reads through this context.
		StaticValues.context = Robolectric.buildActivity(Activity.class).get();
		Order o = new Order();
		o.setCustomerId("1");
		o.setName("张三");
		o.setCallBackPhoneNumber("13800138000");
		o.setPickupPlace("北京北站");
		o.setDestn("北京西站");
		// 0.03 degree of latitude is about 3 km: the first pick-up is at 39.96, the next at 39.99,
		// then 40.02.
		o.setLat(String.valueOf(39.96 + 0.03 * placed++));
		o.setLon("116.404");
		o.setUserCarTime(String.valueOf(System.currentTimeMillis()));
		o.setPersonNumber(1);
		o.setOrderid(ask(Parameters.actiontype.ORDER, ConnUrl.msgOrderConn(o)));
		OrderManager.getInstance().insert(o);
		String[] info = { "0" };
		// Starting from "0" makes the loop poll at least once; info[0] is the state and info[1]
		// the car number.
		for (int i = 0; i < 40 && !"3".equals(info[0]); i++) {
			info = state(o.getOrderid()).split("&");
		}
		assertEquals("dispatched", "3", info[0]);
		o.setCarno(info[1]);
		o.setState(OrderStatus.DISPATCHED.ordinal());
		OrderManager.getInstance().update(o);
		// The whole state answer is parsed as a taxi, in the same field layout that OrderRulesTest
		// checks.
		OrderTaxi taxi = OrderTaxiUtil.setDataToTaxi(info);
		taxi.setOrderId(o.getOrderid());
		OrderTaxiManager.getInstance().insert(taxi);
		return o;
	}

	/** OrderStateService running for the order, polling every 100 ms. */
	static ServiceController<OrderStateService> watch(Order order) {
		// PERIOD is static, so this speed-up lasts until some test puts the old value back.
		OrderStateService.PERIOD = 100;
		return Robolectric.buildService(OrderStateService.class,
				new Intent().putExtra("dorlevik", order.getOrderid())).create().startCommand(0, 1);
	}

	/** OrderActivity as the map starts it for a dispatched order, with a GPS fix at hand. */
	static OrderActivity ongoing(Order order) {
		EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		// The shadowed LocationManager hands this position to the activity as the last known GPS
		// location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The status is set before setup so that the activity starts as it would for a dispatched
		// car.
		app.status = AppStatus.CAR_BIDDED;
		return Robolectric.buildActivity(OrderActivity.class,
				new Intent(app, OrderActivity.class).putExtra("order", order)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Idles the main looper until the condition holds (at most 10 s); its last value. */
	static boolean until(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 200 rounds of 50 ms, about 10 s. A final idle then runs work posted during
		// the last round, and the condition's value is returned rather than asserted.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
