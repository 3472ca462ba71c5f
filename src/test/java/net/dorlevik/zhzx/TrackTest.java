/*
 * Checks how TrackActivity draws a dispatched car's track. The test places an order on the server
 * and polls its state until dispatch. It then asks for the car's info three times, to learn how
 * many of those answers moved the car and where the car ended. The screen, opened with the order,
 * must centre on the pick-up and draw a marker, a line of the start plus each move, and two end
 * markers. It must also stop location updates when it is destroyed.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.content.Intent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.utils.MyCoordinateUtil;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

	private static String ask(String url) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("URL", url);
		return HttpClientUtil.performWEBSERVICEOneRow("x.action", p, String.class,
				RuntimeEnvironment.getApplication()).getResult();
	}

	@Test
	public void dispatchedCarsTrackIsDrawn() throws Exception {
		TestServer.start();
		// the screen shown last: ConnUrl reads the clientId through it
		StaticValues.context = Robolectric.buildActivity(Activity.class).create().get();
		Order order = new Order();
		order.setName("张三");
		order.setCallBackPhoneNumber("13800138000");
		order.setPickupPlace("天安门");
		order.setDestn("北京站");
		order.setUserCarTime(String.valueOf(System.currentTimeMillis()));
		order.setLat(String.valueOf(MapHomeTest.FIX.latitude));
		order.setLon(String.valueOf(MapHomeTest.FIX.longitude));
		order.setOrderid(ask(ConnUrl.msgOrderConn(order)));
		String[] state = { "" };
		// Polls up to 10 times for state "3", meaning dispatched; the answer's second field is the
		// car that is asked about next.
		for (int i = 0; i < 10 && !"3".equals(state[0]); i++) {
			state = ask(ConnUrl.msgGetOrderState(order.getOrderid())).split("&");
		}
		assertEquals("3", state[0]);
		int moves = 0;
		String[] at = null;
		for (int i = 0; i < 3; i++) {
			// Each car answer is split on "#" and its third part on "&"; a positive value at index
			// 1 counts as a move, and indexes 4 and 3 hold the latitude and longitude.
			at = ask(ConnUrl.msgGetCarInfo(state[1], "1")).split("#")[2].split("&");
			moves += Integer.parseInt(at[1]) > 0 ? 1 : 0;
		}
		// The last position is converted with MyCoordinateUtil.WGS84ToBaidu09 to match the point
		// the map draws.
		LatLng last = MyCoordinateUtil.WGS84ToBaidu09(
				new LatLng(Double.parseDouble(at[4]), Double.parseDouble(at[3])));

		ActivityController<TrackActivity> screen = Robolectric.buildActivity(TrackActivity.class,
				new Intent().putExtra("order", order)).setup();
		TrackActivity track = screen.get();
		MapStatus centre = ReflectionHelpers.getField(MapHomeTest.baiduMap(track, R.id.track_map), "status");
		// The centre is checked to within 0.01 degree of the pick-up.
		assertEquals(Double.parseDouble(order.getLat()), centre.target.latitude, 0.01);
		assertEquals(Double.parseDouble(order.getLon()), centre.target.longitude, 0.01);
		// the pick-up marker, then the track's line and its two end markers
		List<Overlay> drawn = ReflectionHelpers.getField(MapHomeTest.baiduMap(track, R.id.track_map), "overlays");
		MapHomeTest.waitFor(() -> drawn.size() == 4);
		List<LatLng> line = ReflectionHelpers.getField(ReflectionHelpers.getField(drawn.get(1), "options"), "points");
		// The line holds the starting point plus one point per moving answer; for example, two
		// moves give three points.
		assertEquals(1 + moves, line.size());
		LatLng end = ReflectionHelpers.getField(ReflectionHelpers.getField(drawn.get(3), "options"), "position");
		assertEquals(last.latitude, end.latitude, 1e-9);
		// The end marker is the very same object as the line's last point, not just an equal
		// point.
		assertSame(line.get(moves), end);
		assertEquals("1", ask(ConnUrl.msgOrderCencle(order.getOrderid(), 0)));
		// Destroying the screen must remove every GPS listener that it registered.
		screen.destroy();
		LocationManager gps = (LocationManager) track.getSystemService(Context.LOCATION_SERVICE);
		assertTrue("location updates stop with the screen", shadowOf(gps).getLocationUpdateListeners().isEmpty());
	}
}
