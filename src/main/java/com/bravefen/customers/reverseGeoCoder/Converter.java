/*
 * Sends blocking GET requests to the geocoding and place services and turns their JSON replies
 * into AddressList or NearbyAddressList values. Every public lookup goes through getJson, then
 * through a status check, and then, for single addresses, through toAddressList, which picks the
 * address line, neighborhood, area and postcode out of the address components. Place search works
 * in two steps: AddressToAddressList returns suggestions carrying a reference, and
 * AddressFromReference turns a chosen reference into a full address. The lat and lng fields are
 * shared state that must be set before GeoToAddress is called.
 */
package com.bravefen.customers.reverseGeoCoder;

import android.content.Context;

import com.bravefen.customers.globals.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns addresses into positions and back through the geocoding and place services under
 * Config.map_server_url. Every call is a blocking HTTP GET, so callers run it off the main
 * thread. A failed request, or a reply that names no address, throws; the callers keep what they
 * had before.
 */
public class Converter {

	/** Position read by GeoToAddress; set both before calling it. */
	public double lat;
	public double lng;

	Context mContext;

	/**
	 * Both are in milliseconds. A server that never answers makes a call fail after about 15 s
	 * while connecting, or after 20 s of a stalled read, instead of blocking forever.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	public Converter(Context context) {
		mContext = context;
	}

	/**
	 * Forward geocode of typed text, e.g. a postcode or a street. The first result is returned.
	 */
	public AddressList AddressToGeo(String address) throws Exception {
		// Encoding keeps spaces and commas from breaking the query. For example, "High Street,
		// Town" is sent as High+Street%2C+Town.
		JSONObject reply = getJson(Config.map_server_url + "api/geocode/json?address="
				+ URLEncoder.encode(address, "UTF-8"));
		return firstResult(reply);
	}

	/**
	 * Reverse geocode of the lat and lng fields.
	 */
	public AddressList GeoToAddress() throws Exception {
		// lat and lng start at 0.0, so calling this before setting them looks up the point 0,0.
		return AddressFromGeo(lat, lng);
	}

	/**
	 * Reverse geocode: the address nearest to the point.
	 */
	public AddressList AddressFromGeo(double latitude, double longitude) throws Exception {
		// String.valueOf writes a double with a '.' whatever the device locale, so the query
		// always has the form "51.5,-0.12".
		JSONObject reply = getJson(Config.map_server_url + "api/geocode/json?latlng="
				+ String.valueOf(latitude) + "," + String.valueOf(longitude));
		return firstResult(reply);
	}

	/**
	 * Place suggestions for the text typed so far. No match gives an empty list.
	 */
	public List<NearbyAddressList> AddressToAddressList(String text) throws Exception {
		JSONObject reply = getJson(Config.map_server_url + "api/place/autocomplete/json?input="
				+ URLEncoder.encode(text, "UTF-8"));
		// ZERO_RESULTS is a normal outcome for partly typed text, so it gives an empty list; any
		// other status except OK throws.
		String status = reply.optString("status");
		List<NearbyAddressList> list = new ArrayList<NearbyAddressList>();
		if ("ZERO_RESULTS".equals(status)) {
			return list;
		}
		if (!"OK".equals(status)) {
			throw new Exception("Place search failed: " + status);
		}
		JSONArray predictions = reply.getJSONArray("predictions");
		for (int i = 0; i < predictions.length(); i++) {
			JSONObject prediction = predictions.getJSONObject(i);
			NearbyAddressList nearby = new NearbyAddressList();
			// getString throws when a prediction lacks description or reference, which aborts the
			// whole list rather than skipping that entry.
			nearby.setAddresses(prediction.getString("description"));
			nearby.setReference(prediction.getString("reference"));
			list.add(nearby);
		}
		return list;
	}

	/**
	 * Full address of a suggestion, by the reference a NearbyAddressList carries.
	 */
	public AddressList AddressFromReference(String reference) throws Exception {
		JSONObject reply = getJson(Config.map_server_url + "api/place/details/json?reference="
				+ URLEncoder.encode(reference, "UTF-8"));
		String status = reply.optString("status");
		if (!"OK".equals(status)) {
			throw new Exception("Place details failed: " + status);
		}
		// A details result has the same geometry and address_components layout as a geocode
		// result, so the same reader serves both.
		return toAddressList(reply.getJSONObject("result"));
	}

	/**
	 * Shared by both geocode lookups: the status must be OK and the results must be non-empty.
	 * Only the first, best-ranked result is read.
	 */
	private AddressList firstResult(JSONObject reply) throws Exception {
		String status = reply.optString("status");
		if (!"OK".equals(status)) {
			throw new Exception("Geocoding failed: " + status);
		}
		JSONArray results = reply.getJSONArray("results");
		if (results.length() == 0) {
			throw new Exception("Geocoding gave no result");
		}
		return toAddressList(results.getJSONObject(0));
	}

	/**
	 * Reads one geocode result. The street name (route) is the address line; without one, the
	 * formatted address up to its first comma is used.
	 */
	private AddressList toAddressList(JSONObject result) throws Exception {
		AddressList addressList = new AddressList();

		// getJSONObject throws when geometry or location is missing, so a result without a
		// position never becomes an AddressList.
		JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
		addressList.setLat(location.getDouble("lat"));
		addressList.setLng(location.getDouble("lng"));

		// Each stays null until a component of its type appears. The null checks below then keep
		// the first such component, so a later one never overwrites it.
		String route = null, neighborhood = null, sublocality = null, locality = null, postcode = null;
		JSONArray components = result.optJSONArray("address_components");
		if (components != null) {
			for (int i = 0; i < components.length(); i++) {
				JSONObject component = components.getJSONObject(i);
				// The null fallback lets components without a long_name be skipped instead of
				// being stored as empty text.
				String name = component.optString("long_name", null);
				JSONArray types = component.optJSONArray("types");
				if (name == null || types == null) {
					continue;
				}
				// A component can carry several types, such as sublocality together with
				// political, so each type is tested against every wanted field.
				for (int j = 0; j < types.length(); j++) {
					String type = types.optString(j);
					if (type.equals("route") && route == null) {
						route = name;
					} else if (type.equals("neighborhood") && neighborhood == null) {
						neighborhood = name;
					} else if (type.equals("sublocality") && sublocality == null) {
						sublocality = name;
					} else if (type.equals("locality") && locality == null) {
						locality = name;
					} else if (type.equals("postal_code") && postcode == null) {
						postcode = name;
					}
				}
			}
		}

		String formatted = result.optString("formatted_address", "");
		if (route != null) {
			addressList.setAddresses(route);
		} else {
			// For example, "12 High St, Town" with no route gives "12 High St", and text without a
			// comma is used whole. A missing formatted_address gives "".
			int comma = formatted.indexOf(',');
			addressList.setAddresses(comma >= 0 ? formatted.substring(0, comma).trim() : formatted.trim());
		}
		addressList.setNeighborhood(neighborhood);
		// When both sublocality and locality are absent, this stays null.
		addressList.setSublocality(sublocality != null ? sublocality : locality);
		addressList.setPostcode(postcode);
		return addressList;
	}

	/**
	 * GET the URL and parse the body as a JSON object. Any answer but 200 throws.
	 */
	private JSONObject getJson(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			// The request is made here, and any non-200 status throws before the body is read, so
			// an error page never reaches the JSON parser.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// The body is always decoded as UTF-8, whatever charset the response headers
				// declare.
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				in.close();
			}
		} finally {
			// Running in finally, this releases the connection even when the status check, the
			// read or the JSON parse throws.
			connection.disconnect();
		}
	}
}
