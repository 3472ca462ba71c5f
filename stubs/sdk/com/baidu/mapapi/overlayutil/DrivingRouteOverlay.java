/*
 * Stand-in for the Baidu map SDK's route overlay helper (the renderer is not rebuilt), written
 * from this app's calls. Puts a driving route on the map as one line, takes it off again, and
 * moves the map so that the route fits.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay {

	/** At zoom 18 the view spans about this many metres; each level lower doubles it. */
	private static final double SPAN_AT_18 = 500;

	private final BaiduMap map;
	private DrivingRouteLine route;
	private Overlay line;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
		removeFromMap();
		if (route != null) {
			line = map.addOverlay(new PolylineOptions().width(8).color(0xAA3385FF).points(route.getPoints()));
		}
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	/** Centres the map between the route's ends, at the zoom that holds the whole route. */
	public void zoomToSpan() {
		if (route == null) {
			return;
		}
		List<LatLng> points = route.getPoints();
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLon = Math.min(minLon, p.longitude);
			maxLon = Math.max(maxLon, p.longitude);
		}
		double span = Math.max(route.getDistance(), SPAN_AT_18);
		float zoom = (float) (18 - Math.log(span / SPAN_AT_18) / Math.log(2));
		MapStatus status = new MapStatus.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)).zoom(zoom).build();
		map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}
}
