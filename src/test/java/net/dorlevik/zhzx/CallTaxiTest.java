/*
 * Tests calling a taxi from the map under Robolectric, and holds static helpers that the other
 * test classes share. until runs main-looper work while waiting for a condition. locatedMap stores
 * a user and starts the map with a GPS fix. pick replays a picker's activity result, and
 * newestOrder reads the latest stored order. Each test starts the test server and may shorten
 * SearchTask.PERIOD, which restore puts back. Some tests end by freeing the server's car or
 * letting the search finish, so later tests start from the same state.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.OrderTaxiManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.asynctask.SearchTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class CallTaxiTest {

	static EasyApplication app() {
		return (EasyApplication) RuntimeEnvironment.getApplication();
	}

	/** idles the main looper until done holds (at most 20 s) */
	static void until(BooleanSupplier done) throws InterruptedException {
		// Each round runs the main-looper work that is queued, so results posted from background
		// threads are applied. The loop stops after 2000 rounds of 10 ms. A last idle and
		// assertion fail the test if the condition never held.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static String text(BaiduMapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** a registered user (stored as RegisterActivity stores it) and the map started with a GPS fix */
	static BaiduMapActivity locatedMap(double lat, double lon) throws Exception {
		UserInfo user = new UserInfo();
		user.setTelephone("13800138000");
		user.setPassword("");
		user.setCustomerId("1");
		UserInfoManager.getInstance().insert(user);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled and given a last known fix before the activity is built, so
		// the map has a position when it is created.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		StaticValues.context = map; // as the splash before it does
		// One idle runs the work the map posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	/** clicks a view that opens a picker for result and hands the picker's result back */
	static void pick(android.app.Activity from, int viewId, int resultCode, java.io.Serializable value) {
		// The started intent comes back with the given result code and the value in the "dorlevik"
		// extra. These tests use 16 for a destination, 19 and 20 for booking points, and 23 for an
		// origin.
		from.findViewById(viewId).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(started, resultCode, new Intent().putExtra("dorlevik", value));
	}

	/**
	 * Both address fields get the same text, which is why the booking title reads "北京站:北京站".
	 */
	static Terminal terminal(String name, double lat, double lon) {
		Terminal t = new Terminal();
		t.setAddressName(name);
		t.setAddress(name);
		t.setPointLat(lat);
		t.setPointLon(lon);
		return t;
	}

	static Order newestOrder() {
		// Asks for one row from offset 0 and returns null when none is stored yet, so conditions
		// passed to until check for null first.
		List<Order> orders = OrderManager.getInstance().queryOrdersByLimit("1", 0, 1);
		return orders.isEmpty() ? null : orders.get(0);
	}

	@After
	public void restore() {
		SearchTask.PERIOD = 3000;
	}

	@Test
	public void confirmSendsOrderSearchesAndOpensTheDispatchedOrder() throws Exception {
		TaxiServer server = TestServer.start();
		// The poll interval is read by SearchTask from the static field, here 400 ms.
		SearchTask.PERIOD = 400;
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source is given a 1000 ms length, and the shadow of each player created is
		// kept so the sound can be checked later.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		BaiduMapActivity map = locatedMap(39.9087, 116.3975);
		until(() -> "北京市".equals(app().getCity()));
		pick(map, R.id.baidumap_edit, 16, terminal("北京站", 39.9097, 116.4338));
		// The confirm button only becomes visible once a destination is set.
		assertEquals(View.VISIBLE, map.findViewById(R.id.confirm).getVisibility());
		map.findViewById(R.id.confirm).performClick();
		// A status line showing a search radius of 500 shows that the search has started and
		// reported back.
		until(() -> text(map, R.id.location_body).startsWith("当前搜索半径：500"));
		assertTrue(text(map, R.id.location_title).startsWith("已通知"));
		// CAR_BIDDED marks the point where a car has taken the order and the map starts
		// OrderActivity with that order.
		until(() -> app().status == AppStatus.CAR_BIDDED);
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		Order sent = (Order) next.getSerializableExtra("order");
		Order stored = OrderManager.getInstance().queryByOrderId(sent.getOrderid());
		assertEquals(OrderStatus.DISPATCHED.ordinal(), stored.getState());
		// The stored taxi record for the order carries the same plate as the order.
		assertEquals(stored.getCarno(), OrderTaxiManager.getInstance().queryByOrderId(sent.getOrderid()).getLicenseNumber());
		assertTrue(text(map, R.id.baidumap_origin_terminal_distance).startsWith("全程约"));
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// A car taking the order is signalled by a 500 ms vibration and the playend sound being
		// played.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertEquals(R.raw.playend, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		server.driverCancels(sent.getOrderid()); // frees the car for later tests
	}

	@Test
	public void farOrderGetsNoCarAfter60PollsAndRetrySendsAgain() throws Exception {
		TestServer.start();
		SearchTask.PERIOD = 100; // well above the idle step, so polls never queue up
		BaiduMapActivity map = locatedMap(31.2304, 121.4737);
		// An explicit origin replaces the GPS position and goes back with result code 23.
		Origin origin = new Origin();
		origin.setAddressName("人民广场");
		origin.setAddress("黄浦区人民大道");
		origin.setPointLat(31.2363);
		origin.setPointLon(121.4847);
		pick(map, R.id.location_balloon, 23, origin);
		pick(map, R.id.baidumap_edit, 16, terminal("外滩", 31.2459, 121.4969));
		map.findViewById(R.id.confirm).performClick();
		// With 100 ms polls the search runs out of polls in a few seconds, well inside the limit
		// of until, and the order is stored as NOCAR_FOUND.
		until(() -> newestOrder() != null && newestOrder().getState() == OrderStatus.NOCAR_FOUND.ordinal());
		String first = newestOrder().getOrderid();
		Dialog noCar = ShadowDialog.getLatestDialog();
		assertTrue(noCar.isShowing());
		// Retry clears the destination, so its field asks for it again before the second confirm.
		noCar.findViewById(R.id.try_again_order).performClick();
		assertEquals("请确认目的地", text(map, R.id.address_end));
		pick(map, R.id.address_end, 16, terminal("外滩", 31.2459, 121.4969));
		map.findViewById(R.id.confirm).performClick();
		// A new order id shows that a second request went out instead of the first one being
		// reused.
		until(() -> !first.equals(newestOrder().getOrderid()));
		assertEquals(AppStatus.COMMON_SEARCHING_FOR_CAR, app().status);
		// let the second search end too, so no poller outlives the test
		until(() -> newestOrder().getState() == OrderStatus.NOCAR_FOUND.ordinal());
	}

	@Test
	public void cancelWhileSearchingCancelsOnTheServer() throws Exception {
		TestServer.start();
		// A 10 s period keeps the search from polling again before the cancel goes through.
		SearchTask.PERIOD = 10000;
		BaiduMapActivity map = locatedMap(39.9087, 116.3975);
		until(() -> "北京市".equals(app().getCity()));
		pick(map, R.id.baidumap_edit, 16, terminal("北京站", 39.9097, 116.4338));
		map.findViewById(R.id.confirm).performClick();
		until(() -> app().status == AppStatus.COMMON_SEARCHING_FOR_CAR);
		map.findViewById(R.id.baidumap_cancel).performClick();
		// The positive button of the latest dialog confirms the cancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.order_cancel_dialog_positive_button).performClick();
		until(() -> app().status == AppStatus.DEFAULT);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderStatus.CANCEL_CONFIRMED.ordinal(), newestOrder().getState());
		assertEquals(View.GONE, map.findViewById(R.id.baidumap_cancel).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.baidumap_edit).getVisibility());

		// the next order gets no reply: it fails, and is not taken for the cancelled one
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("server_url", "http://127.0.0.1:1/").commit();
		// By this point the server address points at port 1 on the loopback, where nothing
		// answers, so the order request fails.
		pick(map, R.id.baidumap_edit, 16, terminal("北京站", 39.9097, 116.4338));
		map.findViewById(R.id.confirm).performClick();
		until(() -> "叫车失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(OrderStatus.CANCEL_CONFIRMED.ordinal(), newestOrder().getState());
	}
}
