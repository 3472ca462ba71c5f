/*
 * Stand-in for the Baidu map SDK (renderer, device and remote search are not rebuilt),
 * written from this app's calls. An icon of a drawable resource; nothing is drawn, so no bitmap
 * is decoded.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}

	/** No bitmap was decoded, so there is nothing to free. */
	public void recycle() {
	}
}
