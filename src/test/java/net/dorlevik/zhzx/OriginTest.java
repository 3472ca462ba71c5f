/*
 * Follows picking a pick-up point. Tapping the map's location balloon starts OriginActivity for a
 * result, carrying the map's known location. A tapped nearby place comes back as an Origin.
 * Feeding that result back to the map updates its labels, its status and its centre.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.MapHomeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;

import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.status.AppStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OriginTest {

	@Test
	public void nearbyPlaceTappedBecomesThePickUp() throws Exception {
		BaiduMapActivity map = MapHomeTest.openMap();
		map.findViewById(R.id.location_balloon).performClick();
		IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		// The request carries the map's latitude as the pointLat extra, compared here to within
		// 1e-9.
		assertEquals(MapHomeTest.FIX.latitude, asked.intent.getDoubleExtra("pointLat", 0), 1e-9);

		OriginActivity o = Robolectric.buildActivity(OriginActivity.class, asked.intent).setup().get();
		// The nearby list is filled by queued main-looper work, so the looper is idled before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) o.findViewById(R.id.origin_address_list);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("中国国家博物馆", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.origin_address_name)).getText().toString());
		// Row 1 is tapped; result code 23 marks an origin choice, and the activity finishes with
		// it.
		list.performItemClick(null, 1, 1);
		assertEquals(23, shadowOf(o).getResultCode());
		assertTrue(o.isFinishing());
		Origin picked = (Origin) shadowOf(o).getResultIntent().getSerializableExtra("dorlevik");
		assertEquals("东城区东长安街16号", picked.getAddress());

		// The result is handed to the map by hand, because the two activities are built
		// separately.
		shadowOf(map).receiveResult(asked.intent, 23, shadowOf(o).getResultIntent());
		assertEquals("在 中国国家博物馆 上车", text(map, R.id.location_title));
		assertEquals("东城区东长安街16号", text(map, R.id.location_body));
		assertEquals(AppStatus.NORMAL_START_CHOSED, map.app.status);
		shadowOf(Looper.getMainLooper()).idle();
		// The map's status field is read by reflection only after idling, because the recentring
		// is queued.
		MapStatus centre = ReflectionHelpers.getField(MapHomeTest.baiduMap(map, R.id.bmapView), "status");
		assertEquals(picked.getPointLat(), centre.target.latitude, 1e-9);
	}
}
