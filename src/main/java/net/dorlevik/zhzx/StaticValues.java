package net.dorlevik.zhzx;

import android.content.Context;

/**
 * Values shared across the app: the activity last shown (ConnUrl reads the clientId through it)
 * and whether the network is up (ConnectionChangeReceiver keeps it).
 */
public class StaticValues {

	public static Context context;

	public static boolean isNetConnected = true;
}
