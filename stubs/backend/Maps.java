/*
 * Unlike Google's map web services, every answer here comes only from the fixed address table and
 * speed handed to the constructor, and no API key is asked for or checked.
 */
package backend;

import static backend.Backend.o;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the map web services the app calls under Config.map_server_url (Google-style
 * geocoding, place autocomplete, place details, driving directions), answered from the address
 * table of data.json; and the distance helpers of the backend.
 */
final class Maps {
	private final List<JSONObject> addresses;
	private final double speedKmh;

	Maps(List<JSONObject> addresses, double speedKmh) {
		this.addresses = addresses;
		this.speedKmh = speedKmh;
	}

	/** path: what follows "maps/", e.g. "api/geocode/json". */
	JSONObject serve(String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "api/geocode/json": return q.containsKey("latlng") ? reverse(point(q.get("latlng"))) : forward(q.getOrDefault("address", ""));
		case "api/place/autocomplete/json": return autocomplete(q.getOrDefault("input", ""));
		case "api/place/details/json": { // by the reference autocomplete gave: "addr-<index>"
			String ref = q.getOrDefault("reference", "");
			int i = ref.matches("addr-\\d+") ? Integer.parseInt(ref.substring(5)) : -1;
			return i >= 0 && i < addresses.size() ? o("status", "OK", "result", result(i)) : o("status", "NOT_FOUND", "results", new JSONArray());
		}
		case "api/directions/json": return directions(point(q.get("origin")), point(q.get("destination")));
		default: return o("status", "INVALID_REQUEST", "results", new JSONArray());
		}
	}

	private JSONObject results(String key, JSONArray a) throws Exception {
		return o("status", a.length() > 0 ? "OK" : "ZERO_RESULTS", key, a);
	}

	/** Forward geocoding, best first: the postcode, then the street (with its number), then any text of the address, then the postcode district. */
	JSONObject forward(String text) throws Exception {
		String t = text.toLowerCase(Locale.UK).trim(), tc = t.replace(" ", "");
		List<String> words = Arrays.asList(t.split("[ ,]+"));
		int[] score = new int[addresses.size()];
		for (int i = 0; i < score.length && !t.isEmpty(); i++) {
			JSONObject a = addresses.get(i);
			String pc = a.getString("postcode").toLowerCase(Locale.UK), street = a.getString("street").toLowerCase(Locale.UK);
			// Google geocodes any address it knows, but here only table addresses can match, by
			// score: 5 for the same postcode, 4 for text holding it, 3 or 2 for the street with or
			// without its number, 1 for other address text or the postcode district. Text matching
			// nothing gives ZERO_RESULTS.
			score[i] = tc.equals(pc.replace(" ", "")) ? 5 : tc.contains(pc.replace(" ", "")) ? 4
					: t.contains(street) ? (words.contains(a.getString("number").toLowerCase(Locale.UK)) ? 3 : 2)
					: formatted(a).toLowerCase(Locale.UK).contains(t) ? 1 : words.get(0).equals(pc.split(" ")[0]) ? 1 : 0;
		}
		JSONArray r = new JSONArray();
		for (int sc = 5; sc > 0; sc--)
			for (int i = 0; i < score.length; i++)
				if (score[i] == sc) r.put(result(i));
		return results("results", r);
	}

	/** Reverse geocoding: the nearest addresses within 20 km (up to three), nearest first. */
	JSONObject reverse(double[] p) throws Exception {
		JSONArray r = new JSONArray();
		// Unlike Google's reverse geocoding, which answers for any point, only table addresses
		// within 20 km count here, at most three, nearest first; a point farther from all of them
		// gives ZERO_RESULTS.
		for (int i : nearest(p))
			if (r.length() < 3 && km(p, i) <= 20) r.put(result(i));
		return results("results", r);
	}

	/** Place suggestions: the addresses whose text holds every word typed. */
	JSONObject autocomplete(String input) throws Exception {
		JSONArray r = new JSONArray();
		for (int i = 0; i < addresses.size(); i++) {
			String f = formatted(addresses.get(i));
			boolean all = !input.trim().isEmpty();
			for (String w : input.toLowerCase(Locale.UK).trim().split("[ ,]+")) all &= f.toLowerCase(Locale.UK).contains(w);
			if (all) r.put(o("description", f, "reference", "addr-" + i));
		}
		return results("predictions", r);
	}

	private JSONObject result(int i) throws Exception {
		JSONObject a = addresses.get(i);
		String[][] parts = {{"number", "street_number"}, {"street", "route"}, {"neighbourhood", "neighborhood"}, {"sublocality", "sublocality"},
				{"city", "locality"}, {"postcode", "postal_code"}, {"country", "country"}};
		JSONArray c = new JSONArray();
		for (String[] p : parts)
			c.put(o("long_name", a.getString(p[0]), "short_name", a.optString(p[0] + "_code", a.getString(p[0])), "types", p[1].matches("street_number|route|postal_code") ? new JSONArray().put(p[1]) : new JSONArray().put(p[1]).put("political")));
		return o("formatted_address", formatted(a), "address_components", c, "reference", "addr-" + i,
				"geometry", o("location", o("lat", a.getDouble("lat"), "lng", a.getDouble("lng"))));
	}

	static String formatted(JSONObject a) throws Exception {
		return a.getString("number") + " " + a.getString("street") + ", " + a.getString("neighbourhood") + ", " + a.getString("city") + " "
				+ a.getString("postcode") + ", " + a.getString("country");
	}

	/** The nearest address within 1 km, or the coordinates. */
	String describe(double[] p) throws Exception {
		int i = nearest(p).get(0);
		return km(p, i) <= 1 ? formatted(addresses.get(i)) : String.format(Locale.UK, "%.5f,%.5f", p[0], p[1]);
	}

	/**
	 * A driving route along the origin's latitude to the destination's longitude, then on to the
	 * destination, four points on each part. Distance: the sum of their haversine lengths;
	 * duration: that at the backend's speed.
	 */
	JSONObject directions(double[] a, double[] b) throws Exception {
		if (a == null || b == null) return o("status", "NOT_FOUND", "routes", new JSONArray());
		// Google routes along roads and over long distances, but here anything over 200 km in a
		// straight line gives ZERO_RESULTS. Shorter trips get two straight stretches (nine points
		// in all), with the duration taken at one fixed speed.
		if (haversineKm(a[0], a[1], b[0], b[1]) > 200) return o("status", "ZERO_RESULTS", "routes", new JSONArray());
		List<double[]> pts = new ArrayList<>();
		double km = 0;
		for (int i = 0; i <= 8; i++) {
			double f = i < 4 ? i / 4.0 : (i - 4) / 4.0;
			pts.add(i < 4 ? new double[] {a[0], a[1] + (b[1] - a[1]) * f} : new double[] {a[0] + (b[0] - a[0]) * f, b[1]});
			if (i > 0) km += haversineKm(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
		}
		long seconds = Math.round(km / speedKmh * 3600);
		JSONObject leg = o("distance", o("text", String.format(Locale.UK, "%.1f km", km), "value", Math.round(km * 1000)),
				"duration", o("text", minutesText(seconds), "value", seconds), "start_address", describe(a), "end_address", describe(b));
		return o("status", "OK", "routes", new JSONArray().put(o("overview_polyline", o("points", encode(pts)), "legs", new JSONArray().put(leg))));
	}

	/** Google's encoded polyline: 1e5 degrees, deltas, zig-zag, 5-bit chunks + 63. */
	static String encode(List<double[]> pts) {
		StringBuilder sb = new StringBuilder();
		long[] prev = {0, 0};
		for (double[] p : pts)
			for (int k = 0; k < 2; k++) {
				long v = Math.round(p[k] * 1e5), d = v - prev[k];
				prev[k] = v;
				for (d = d < 0 ? ~(d << 1) : d << 1; d >= 0x20; d >>= 5) sb.append((char) ((0x20 | (d & 0x1f)) + 63));
				sb.append((char) (d + 63));
			}
		return sb.toString();
	}

	private List<Integer> nearest(double[] p) {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; p != null && i < addresses.size(); i++) l.add(i);
		l.sort(Comparator.comparingDouble(i -> km(p, i)));
		return l;
	}

	private double km(double[] p, int i) {
		return haversineKm(p[0], p[1], addresses.get(i).optDouble("lat"), addresses.get(i).optDouble("lng"));
	}

	/** "lat,lng", or null. */
	static double[] point(String s) {
		try {
			String[] p = s.split(",");
			return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
		double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** "1 min" / "N mins", as Google writes durations. */
	static String minutesText(long seconds) {
		long m = Math.max(1, Math.round(seconds / 60.0));
		return m + (m == 1 ? " min" : " mins");
	}
}
