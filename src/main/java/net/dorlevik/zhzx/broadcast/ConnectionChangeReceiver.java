/*
 * On each broadcast, reads the device's active network and stores in StaticValues.isNetConnected
 * whether one exists and is connected.
 */
package net.dorlevik.zhzx.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.dorlevik.zhzx.StaticValues;

/**
 * 网络连接变化时更新StaticValues.isNetConnected
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected.
		StaticValues.isNetConnected = info != null && info.isConnected();
	}
}
