/*
 * Runs an end-to-end test of the map home screen against TestServer. openMap registers a user and
 * client id, sets a last-known GPS fix, and lets the splash run for just over two seconds. It then
 * builds BaiduMapActivity from the intent the splash started and waits until the geocoded pickup
 * title appears. The test checks the map centre, that the car overlays match the free cars the
 * server reports near that point, and that a fresh activity restores the saved centre. It also
 * checks the drawer's phone row and the two-press back exit, where a SecurityManager turns
 * System.exit into an exception.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;

import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import net.dorlevik.zhzx.beans.EmptyCar;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.MyCoordinateUtil;
import net.dorlevik.zhzx.utils.TaxiInfoJson;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;
import net.dorlevik.zhzx.utils.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {

	/**
	 * The WGS84 fix converted to BD-09, the frame the map status uses, so centre comparisons are
	 * made in that frame.
	 */
	static final LatLng FIX = MyCoordinateUtil.WGS84ToBaidu09(new LatLng(39.9087, 116.3975));

	/** A registered user, a GPS fix by 天安门, the splash hands over: the map, geocoded. */
	static BaiduMapActivity openMap() throws Exception {
		TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.setTelephone("13800138000");
		UserInfoManager.getInstance().insert(user);
		Preferences.setClientId(app, "c1");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		// The fix is set as the GPS provider's last known location, so it is available without any
		// location updates.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the main-looper clock by 2.1 s so that a delayed hand-over from the splash has
		// run before its started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, next).setup().get();
		waitFor(() -> "在 东长安街 上车".equals(text(map, R.id.location_title)));
		return map;
	}

	/**
	 * Polls up to 100 times, draining the main looper and sleeping 50 ms each time, about 5 s in
	 * all. Results posted back from background threads need both the wait and the idle. A final
	 * idle and assertion fail the test if the condition never held.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static BaiduMap baiduMap(android.app.Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap();
	}

	@Test
	public void fixCentresGeocodesDrawsCarsSavesCentreShowsUserAndBackTwiceExits() throws Exception {
		BaiduMapActivity map = openMap();
		assertEquals("东长安街", text(map, R.id.location_body));
		// The map status is read by reflection, and the centre must be FIX itself to within 1e-9.
		MapStatus status = ReflectionHelpers.getField(baiduMap(map, R.id.bmapView), "status");
		assertEquals(FIX.latitude, status.target.latitude, 1e-9);

		EmptyCar ask = new EmptyCar();
		ask.setLat(FIX.latitude);
		ask.setLon(FIX.longitude);
		ask.setRadius(3000);
		Map<String, String> p = new HashMap<>();
		p.put("URL", ConnUrl.msgNearEmptyCar(ask));
		// The expected car count comes from the server, asked directly for free cars within 3000 m
		// of the same point. The free > 0 check stops an empty result from passing trivially.
		int free = TaxiInfoJson.msgNearBy(HttpClientUtil.performWEBSERVICEOneRow("x", p, String.class, map)
				.getResult()).size();
		assertTrue(free > 0);
		// The overlay list is held by reference, so waitFor sees it grow as cars are drawn.
		List<Overlay> cars = ReflectionHelpers.getField(baiduMap(map, R.id.bmapView), "overlays");
		waitFor(() -> cars.size() == free);

		// a new process: the statics are gone, the saved centre is restored before any fix
		ReflectionHelpers.setStaticField(BaiduMapActivity.class, "centerPoint", null);
		BaiduMapActivity again = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		status = ReflectionHelpers.getField(baiduMap(again, R.id.bmapView), "status");
		// Because the static was cleared, the centre here can only come from the saved value,
		// compared to within 1e-6.
		assertEquals(FIX.latitude, status.target.latitude, 1e-6);

		map.findViewById(R.id.baidumap_administrator).performClick();
		DrawerLayout drawer = (DrawerLayout) map.findViewById(R.id.drawer_layout);
		waitFor(() -> {
			// Calling computeScroll on each poll advances the drawer's opening animation, which
			// would otherwise not settle.
			drawer.computeScroll();
			return drawer.isDrawerOpen(Gravity.LEFT);
		});
		ListView list = (ListView) map.findViewById(R.id.left_drawer);
		// Row 0 of the drawer shows the registered user's telephone.
		assertEquals("13800138000", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.personal_phone)).getText().toString());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		map.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only shows a toast and keeps the activity open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
		// Every permission is allowed except exit, which throws. The second back press's
		// System.exit then surfaces as a SecurityException instead of ending the test JVM, and
		// fail() catches the case where no exit happens.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			map.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException exited) {
		} finally {
			// The default is restored even when the assertion fails.
			System.setSecurityManager(null);
		}
		// The activity was finished before the exit call.
		assertTrue(map.isFinishing());
	}
}
