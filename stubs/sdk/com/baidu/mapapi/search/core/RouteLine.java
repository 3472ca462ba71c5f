/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt),
 * written from this app's calls. A route: its points, length (m) and duration (s).
 */
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {

	private final List<T> points;
	private final int distance;
	private final int duration;

	protected RouteLine(List<T> points, int distance, int duration) {
		this.points = points;
		this.distance = distance;
		this.duration = duration;
	}

	public List<T> getPoints() {
		return points;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
