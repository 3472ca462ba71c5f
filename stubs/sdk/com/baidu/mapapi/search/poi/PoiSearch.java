/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. City search in the stand-in's places (PoiData): those of
 * the city whose name or address holds the keyword, PAGE_SIZE a page. The answer comes on the main
 * thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_SIZE = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(answer(option));
				}
			}
		});
		return true;
	}

	private static PoiResult answer(PoiCitySearchOption option) {
		PoiResult result = new PoiResult();
		List<PoiData> found = PoiData.search(option.city, option.keyword);
		int from = option.pageNum * PAGE_SIZE;
		if (from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		result.error = SearchResult.ERRORNO.NO_ERROR;
		result.allPoi = new ArrayList<PoiInfo>();
		for (PoiData p : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
			result.allPoi.add(p.toPoiInfo());
		}
		return result;
	}
}
