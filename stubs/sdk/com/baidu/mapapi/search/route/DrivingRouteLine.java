/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. A driving route: from its start point to its end point (BD-09).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine<LatLng> {

	DrivingRouteLine(List<LatLng> points, int distance, int duration) {
		super(points, distance, duration);
	}
}
