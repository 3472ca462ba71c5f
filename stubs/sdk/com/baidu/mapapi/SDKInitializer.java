/*
 * Stand-in for the Baidu map SDK (renderer, device and remote search are not rebuilt),
 * written from this app's calls. Initialising only records the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}
}
