/*
 * Stand-in for the Baidu location SDK (the device location service is not rebuilt),
 * written from this app's calls.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
