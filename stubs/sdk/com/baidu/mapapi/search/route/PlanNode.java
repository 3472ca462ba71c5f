/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. A route's end, named by its city and place name.
 */
package com.baidu.mapapi.search.route;

public class PlanNode {

	final String city;
	final String placeName;

	private PlanNode(String city, String placeName) {
		this.city = city;
		this.placeName = placeName;
	}

	public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
		return new PlanNode(city, placeName);
	}
}
