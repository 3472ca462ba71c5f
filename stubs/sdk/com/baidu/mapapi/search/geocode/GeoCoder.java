/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. Reverse geocoding from the stand-in's places
 * (PoiData): the nearest place gives the address; the places within NEARBY metres (at least the
 * nearest) are the POI list. A point farther than COVERED from every place is not found. The
 * answer comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private static final double NEARBY = 2000;
	private static final double COVERED = 50000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(answer(option));
				}
			}
		});
		return true;
	}

	private static ReverseGeoCodeResult answer(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		List<PoiData> near = PoiData.byDistance(option.location);
		PoiData nearest = near.get(0);
		if (DistanceUtil.getDistance(option.location, nearest.location) > COVERED) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		result.error = SearchResult.ERRORNO.NO_ERROR;
		result.location = option.location;
		result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
		result.addressDetail.city = nearest.city;
		result.addressDetail.street = nearest.street;
		result.addressDetail.streetNumber = nearest.streetNumber;
		result.poiList = new ArrayList<PoiInfo>();
		for (PoiData p : near) {
			if (p == nearest || DistanceUtil.getDistance(option.location, p.location) <= NEARBY) {
				result.poiList.add(p.toPoiInfo());
			}
		}
		return result;
	}
}
