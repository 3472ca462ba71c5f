/*
 * Starts a Baidu LocationClient as soon as it is constructed, with GPS on, bd09ll coordinates and
 * a fix every 5 seconds, and forwards each fix to the given Handler. stopClient stops the client;
 * nothing else in this class does, so the owner must call it when done.
 */
package net.dorlevik.zhzx.baidumap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位：每次定位结果(百度坐标)以消息0发给handler，数据中有 lat、lng、radius
 */
public class MyLocation {

	private static final int LOCATION = 0;
	/** 定位间隔(毫秒) */
	private static final int SCAN_SPAN = 5000;

	private Handler handler;
	private LocationClient client;

	public MyLocation(Context context, Handler handler) {
		this.handler = handler;
		client = new LocationClient(context);
		client.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(SCAN_SPAN);
		client.setLocOption(option);
		// start comes last, so the listener and options are in place before the first fix arrives.
		client.start();
	}

	public void stopClient() {
		client.stop();
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// obtainMessage takes a pooled Message aimed at handler, and sendMessage queues it, so
			// the receiver handles the fix on the handler's thread rather than the location
			// callback's thread.
			Message msg = handler.obtainMessage(LOCATION);
			Bundle data = new Bundle();
			data.putDouble("lat", location.getLatitude());
			data.putDouble("lng", location.getLongitude());
			data.putFloat("radius", location.getRadius());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
