package net.dorlevik.zhzx.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * GPS坐标(WGS84)与百度坐标(BD-09)互转
 */
public class MyCoordinateUtil {

	/**
	 * WGS84转百度坐标，null返回null
	 */
	public static LatLng WGS84ToBaidu09(LatLng point) {
		if (point == null) {
			return null;
		}
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(point);
		return converter.convert();
	}

	/**
	 * 百度坐标转WGS84，null返回null。
	 * The offset WGS84ToBaidu09 adds changes only slowly with the position, so the WGS84 point is
	 * found by taking the offset off again and again: a few rounds land within a millimetre.
	 */
	public static LatLng Baidu09ToWGS84(LatLng point) {
		if (point == null) {
			return null;
		}
		double lat = point.latitude;
		double lon = point.longitude;
		for (int i = 0; i < 5; i++) {
			LatLng back = WGS84ToBaidu09(new LatLng(lat, lon));
			lat -= back.latitude - point.latitude;
			lon -= back.longitude - point.longitude;
		}
		return new LatLng(lat, lon);
	}
}
