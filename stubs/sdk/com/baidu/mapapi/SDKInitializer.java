/*
 * Stand-in for the Baidu map SDK (renderer, device and remote search are not rebuilt),
 * written from this app's calls. There is no engine to start, so initialising does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context appContext) {
	}
}
