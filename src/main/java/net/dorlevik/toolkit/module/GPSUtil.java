/*
 * Keeps the GPS provider working by registering a do-nothing LocationListener for updates every
 * second. A later map fix then arrives sooner. The listener lives in a static field: openGPS
 * registers only while the field is empty, and stopScan unregisters it and empties the field, so
 * each start pairs with one stop for the whole process.
 */
package net.dorlevik.toolkit.module;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * GPS扫描：开启后GPS一直在定位，地图一打开就能更快拿到位置；退出时停止
 */
public class GPSUtil {

	/** 扫描间隔(毫秒) */
	private static final long SCAN_TIME = 1000;

	private static LocationListener scan;

	/**
	 * 开始扫描(已在扫描则不变)
	 */
	public static void openGPS(boolean open, Context context) {
		if (scan != null) {
			return;
		}
		scan = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// This overload delivers callbacks on the calling thread's Looper, so openGPS must run on
		// a thread that has one, such as the main thread. A minimum distance of 0 means updates
		// are driven by time alone.
		getManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, SCAN_TIME, 0, scan);
	}

	public static void stopScan(Context context) {
		if (scan != null) {
			getManager(context).removeUpdates(scan);
			// Clearing the field lets a later openGPS register again.
			scan = null;
		}
	}

	private static LocationManager getManager(Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
