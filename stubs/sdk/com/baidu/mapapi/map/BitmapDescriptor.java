/*
 * Stand-in for the Baidu map SDK (renderer, device and remote search are not rebuilt),
 * written from this app's calls. An icon, named by its drawable resource (no bitmap is decoded).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** No bitmap was decoded, so there is nothing to free. */
	public void recycle() {
	}
}
