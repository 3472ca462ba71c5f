/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. A place found: name, address, location (BD-09).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public LatLng location;
}
