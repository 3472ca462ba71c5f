/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. What every search answer carries: its error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
