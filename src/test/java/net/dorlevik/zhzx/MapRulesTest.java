/*
 * Tests the map helpers with fixed inputs: WGS84/BD-09 conversion both ways, distance and time
 * rounding, parsing track strings and "name:address" strings, and the nearby-car and speech-result
 * JSON. Each assertion pins one exact rounding rule or null/empty fallback.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.*;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import net.dorlevik.zhzx.beans.EmptyCar;
import net.dorlevik.zhzx.utils.JsonParser;
import net.dorlevik.zhzx.utils.MyCoordinateUtil;
import net.dorlevik.zhzx.utils.MyDistanceUtil;
import net.dorlevik.zhzx.utils.MyStringUtil;
import net.dorlevik.zhzx.utils.TaxiInfoJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

	@Test
	public void coordinatesConvertBothWays() {
		LatLng bd = MyCoordinateUtil.WGS84ToBaidu09(new LatLng(39.9087, 116.3975));
		// Trace: 39.9087, 116.3975 moves to 39.916443, 116.410117. Converting back recovers the
		// input to within 1e-8, and a null input gives null in both directions.
		assertEquals(39.916443, bd.latitude, 1e-6);
		assertEquals(116.410117, bd.longitude, 1e-6);
		LatLng wgs = MyCoordinateUtil.Baidu09ToWGS84(bd);
		assertEquals(39.9087, wgs.latitude, 1e-8);
		assertEquals(116.3975, wgs.longitude, 1e-8);
		assertNull(MyCoordinateUtil.WGS84ToBaidu09(null));
		assertNull(MyCoordinateUtil.Baidu09ToWGS84(null));
	}

	@Test
	public void distancesAndTimes() {
		LatLng a = new LatLng(39.9, 116.4);
		// Identical points take zero minutes.
		assertEquals(0, MyDistanceUtil.getTime(a, a));
		// 0.01 degree of latitude is about 1112 m: 3 minutes at 500 m a minute
		assertEquals(3, MyDistanceUtil.getTime(a, new LatLng(39.91, 116.4)));
		// 1234 m becomes 1.2 km, one decimal, exactly.
		assertEquals(1.2, MyDistanceUtil.getKMDistance(1234), 0);
		assertEquals(1, MyDistanceUtil.getMinuteBySeconds(60));
		// Seconds round up to whole minutes: 60 gives 1 and 61 gives 2.
		assertEquals(2, MyDistanceUtil.getMinuteBySeconds(61));
	}

	@Test
	public void trackAndAddressNames() {
		// Entries are "lon,lat" pairs separated by ';'. The malformed entry and the trailing empty
		// one are dropped, and spaces around numbers are accepted. Points come back in BD-09, so
		// the first matches the conversion test.
		List<LatLng> track = MyStringUtil.parseTrack("116.3975,39.9087;junk; 116.41 , 39.92 ;");
		assertEquals(2, track.size());
		assertEquals(39.916443, track.get(0).latitude, 1e-6);
		assertTrue(MyStringUtil.parseTrack("").isEmpty());
		// The result is the part before ':', or the whole string when there is no colon. Null
		// gives null.
		assertEquals("北京站", MyStringUtil.splitForAddressName("北京站:东城区毛家湾胡同甲13号"));
		assertEquals("北京站", MyStringUtil.splitForAddressName("北京站"));
		assertNull(MyStringUtil.splitForAddressName(null));
	}

	@Test
	public void nearbyCarsAndSpeechResults() {
		List<EmptyCar> cars = TaxiInfoJson.msgNearBy(
				"[{\"carno\":\"京B10001T\",\"lat\":39.9065,\"lon\":116.3912},{\"carno\":\"B2\",\"lat\":1,\"lon\":2}]");
		assertEquals(2, cars.size());
		assertEquals("京B10001T", cars.get(0).getCarno());
		assertEquals(39.9065, cars.get(0).getLat(), 0);
		// A "-1" reply gives null, not an empty list.
		assertNull(TaxiInfoJson.msgNearBy("-1"));

		// Takes the first candidate word of each ws entry and joins them: "火车" + "站". The
		// alternative "货车" is ignored, and unparseable text gives an empty string.
		assertEquals("火车站", JsonParser.parseIatResult(
				"{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"火车\"},{\"w\":\"货车\"}]},{\"cw\":[{\"w\":\"站\"}]}]}"));
		assertEquals("", JsonParser.parseIatResult("not json"));
	}
}
