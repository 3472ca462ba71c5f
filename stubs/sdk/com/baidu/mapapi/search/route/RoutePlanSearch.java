/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. Driving routes between two places of the stand-in's data
 * (PoiData, found by name or by street and number): one route, the great-circle distance in metres,
 * the duration at an average SPEED. A place not found: not found. The answer comes on the main
 * thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.PoiData;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RoutePlanSearch {

	/** metres a second (30 km/h) */
	private static final double SPEED = 30000.0 / 3600;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(final DrivingRoutePlanOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(answer(option));
				}
			}
		});
		return true;
	}

	private static DrivingRouteResult answer(DrivingRoutePlanOption option) {
		DrivingRouteResult result = new DrivingRouteResult();
		PoiData from = PoiData.named(option.from.city, option.from.placeName);
		PoiData to = PoiData.named(option.to.city, option.to.placeName);
		if (from == null || to == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		double distance = DistanceUtil.getDistance(from.location, to.location);
		DrivingRouteLine line = new DrivingRouteLine(Arrays.asList(from.location, to.location),
				(int) Math.round(distance), (int) Math.round(distance / SPEED));
		result.error = SearchResult.ERRORNO.NO_ERROR;
		result.routeLines = new ArrayList<DrivingRouteLine>();
		result.routeLines.add(line);
		return result;
	}
}
