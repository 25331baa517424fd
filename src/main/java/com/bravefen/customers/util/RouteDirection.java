/*
 * Builds the request URL from the two points and hands it to JsonParser, whose parse() performs
 * the request and turns the answer into a Route; its exceptions reach the caller.
 */
package com.bravefen.customers.util;

import com.bravefen.customers.globals.Config;
import com.bravefen.customers.routepath.JsonParser;
import com.bravefen.customers.routepath.Parser;
import com.bravefen.customers.routepath.Route;
import com.google.android.gms.maps.model.LatLng;

/**
 * The driving route between two points, from the directions service under
 * Config.map_server_url. directions() is a blocking request, so it runs off the main thread.
 */
public class RouteDirection {

	private final LatLng source;
	private final LatLng destination;

	public RouteDirection(LatLng source, LatLng destination) {
		this.source = source;
		this.destination = destination;
	}

	public Route directions() throws Exception {
		// Config.map_server_url must end with a slash, as the path is appended to it directly.
		StringBuilder url = new StringBuilder(Config.map_server_url);
		url.append("api/directions/json?origin=");
		// Coordinates are written in Java's double form, e.g. origin=51.5,-0.12.
		url.append(source.latitude);
		url.append(',');
		url.append(source.longitude);
		url.append("&destination=");
		url.append(destination.latitude);
		url.append(',');
		url.append(destination.longitude);
		url.append("&sensor=true&mode=driving");
		Parser parser = new JsonParser(url.toString());
		return parser.parse();
	}
}
