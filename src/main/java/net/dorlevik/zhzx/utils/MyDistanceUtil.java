/*
 * Converts straight-line distance to driving minutes at a fixed speed, metres to kilometres, and
 * seconds to minutes, always rounding minutes up.
 */
package net.dorlevik.zhzx.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 距离与时间换算
 */
public class MyDistanceUtil {

	/** 市内平均车速，每分钟500米(30公里/小时) */
	private static final double METRES_PER_MINUTE = 500;

	/**
	 * 按平均车速，从一点开到另一点要几分钟(不足一分钟按一分钟)
	 */
	public static int getTime(LatLng from, LatLng to) {
		// Example: 1200 metres / 500 gives 2.4, which rounds up to 3 minutes.
		return (int) Math.ceil(DistanceUtil.getDistance(from, to) / METRES_PER_MINUTE);
	}

	/**
	 * 米换成公里，保留一位小数
	 */
	public static double getKMDistance(int metres) {
		// Example: 1250 metres gives 12.5, which rounds to 13, giving 1.3 km.
		return Math.round(metres / 100.0) / 10.0;
	}

	/**
	 * 秒换成分钟(不足一分钟按一分钟)
	 */
	public static int getMinuteBySeconds(int seconds) {
		// Example: 61 seconds gives 120 / 60 = 2, and 60 seconds gives 1.
		return (seconds + 59) / 60;
	}
}
