/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. (address to point: the app never asks for it.)
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
