/*
 * Fetches a directions reply over a blocking GET and turns the first route's overview polyline
 * into a Route of LatLng points. parse() calls download for the raw text, checks the status,
 * extracts the encoded points, and hands them to decodePolyline. decodePolyline in turn calls
 * decodeValue through a cursor they share, two values per point. Each instance holds only its URL,
 * so it can be parsed again to retry.
 */
package com.bravefen.customers.routepath;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a route from the directions service. The URL is the full request, origin and
 * destination included. parse() is a blocking HTTP GET, so it runs off the main thread.
 */
public class JsonParser implements Parser {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private final String feedUrl;

	public JsonParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	/**
	 * Decodes the overview line of the first route. A reply with no route (ZERO_RESULTS or
	 * NOT_FOUND) gives a route without points; a failed request or an unreadable reply throws
	 * IllegalStateException, so a caller can try again later.
	 */
	@Override
	public Route parse() {
		JSONObject reply;
		try {
			// Network, HTTP-status and JSON-syntax failures all become one unchecked exception, as
			// the Parser contract requires.
			reply = new JSONObject(download());
		} catch (Exception e) {
			throw new IllegalStateException("Directions request failed: " + feedUrl, e);
		}
		String status = reply.optString("status");
		if ("ZERO_RESULTS".equals(status) || "NOT_FOUND".equals(status)) {
			return new Route(new ArrayList<LatLng>());
		}
		if (!"OK".equals(status)) {
			throw new IllegalStateException("Directions status " + status + ": " + feedUrl);
		}
		String encoded;
		try {
			JSONArray routes = reply.getJSONArray("routes");
			// An OK reply with an empty routes array is treated like ZERO_RESULTS: an empty Route,
			// not an error.
			if (routes.length() == 0) {
				return new Route(new ArrayList<LatLng>());
			}
			encoded = routes.getJSONObject(0).getJSONObject("overview_polyline")
					.getString("points");
		} catch (Exception e) {
			throw new IllegalStateException("Unreadable directions reply", e);
		}
		return new Route(decodePolyline(encoded));
	}

	/**
	 * Decodes an encoded polyline: each coordinate is the difference from the previous one in
	 * units of 1e-5 degrees, zigzag-signed and written in 5-bit groups, low group first, each
	 * group plus 63 as a character, with 0x20 set on every group but the last.
	 */
	private List<LatLng> decodePolyline(String encoded) {
		List<LatLng> points = new ArrayList<LatLng>();
		// This one-element array is a cursor that decodeValue advances. Java passes an int by
		// value, so a plain local could not carry the position back.
		int[] position = new int[] { 0 };
		int lat = 0;
		int lng = 0;
		while (position[0] < encoded.length()) {
			// Values are deltas, so each sum is the running position in units of 1e-5 degrees. A
			// delta of 1 moves 0.00001 degrees.
			lat += decodeValue(encoded, position);
			lng += decodeValue(encoded, position);
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}

	private int decodeValue(String encoded, int[] position) {
		int result = 0;
		int shift = 0;
		int chunk;
		do {
			// If the text ends while the last chunk still has 0x20 set, this throws instead of
			// reading past the end.
			if (position[0] >= encoded.length()) {
				throw new IllegalStateException("Truncated polyline");
			}
			// For example, '@' gives chunk 1 and 'A' gives chunk 2. Both are below 0x20, so each
			// is a whole value on its own.
			chunk = encoded.charAt(position[0]++) - 63;
			result |= (chunk & 0x1f) << shift;
			shift += 5;
		} while (chunk >= 0x20);
		// This undoes the zigzag sign: even results are halved, odd ones become ~(result >> 1). So
		// chunk 1 gives -1 and chunk 2 gives +1.
		return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
	}

	private String download() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			int code = connection.getResponseCode();
			// A non-200 status throws here. parse() wraps that in an IllegalStateException that
			// names the URL.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
