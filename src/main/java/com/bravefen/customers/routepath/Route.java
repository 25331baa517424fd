/*
 * Holds a route's points in its own list: the constructor copies them in, and getPoints returns
 * that list itself, not a copy.
 */
package com.bravefen.customers.routepath;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route as the points of its line, in order from start to end. A route the service
 * could not find has no points.
 */
public class Route {
	private final List<LatLng> points = new ArrayList<LatLng>();

	public Route(List<LatLng> points) {
		this.points.addAll(points);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
