/*
 * String helpers for empty checks, track parsing and appointment address names.
 */
package net.dorlevik.zhzx.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class MyStringUtil {

	/**
	 * null或""时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 解析行程回放 "lon,lat;lon,lat;..."(车辆上报的GPS坐标)，转成百度坐标供地图画线
	 */
	public static List<LatLng> parseTrack(String track) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (String point : track.split(";")) {
			String[] lonLat = point.split(",");
			if (lonLat.length == 2) {
				// Each pair gives longitude first, so the parts are swapped into LatLng(latitude,
				// longitude). Entries without exactly two parts, such as the empty one between
				// ";;", are skipped.
				LatLng gps = new LatLng(Double.parseDouble(lonLat[1].trim()), Double.parseDouble(lonLat[0].trim()));
				list.add(MyCoordinateUtil.WGS84ToBaidu09(gps));
			}
		}
		return list;
	}

	/**
	 * 预约地址存为 "名称:地址"，取名称
	 */
	public static String splitForAddressName(String address) {
		if (address == null) {
			return null;
		}
		int i = address.indexOf(':');
		// Example: "A:B" gives "A", and text without a colon comes back whole.
		return i < 0 ? address : address.substring(0, i);
	}
}
