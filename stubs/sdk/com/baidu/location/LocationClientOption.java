/*
 * Stand-in for the Baidu location SDK (the device location service is not rebuilt),
 * written from this app's calls.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	/** "bd09ll" asks for the map's BD-09 coordinates; otherwise the fixes stay WGS84. */
	String coorType;
	/** The least time between two fixes, in ms. */
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
