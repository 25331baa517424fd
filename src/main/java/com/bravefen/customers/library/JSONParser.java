/*
 * Sends one form POST per call and parses the reply body as a JSONObject. getJSONFromUrl drives
 * the exchange, formEncode builds the request body and readAll drains the reply. Every exception
 * is caught in one place and only logged, whether it comes from a malformed URL, a timeout or
 * unparsable text. The connection is disconnected on every path, and the class keeps no state
 * between calls.
 */
package com.bravefen.customers.library;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import android.util.Log;

/**
 * Synchronous form posts. The calling thread waits for the reply, so this must not run on the
 * main thread of a device.
 */
public class JSONParser {
	private static final String TAG = "JSONParser";
	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * POSTs params form-encoded (UTF-8) to url and returns the reply parsed as a JSON object.
	 * Returns null when the request fails, the server answers with an HTTP error, or the reply is
	 * not a JSON object.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			// The body is encoded to bytes first because fixed-length mode below needs the byte
			// count, not the character count: 'é' is one char but two UTF-8 bytes.
			byte[] body = formEncode(params).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			// Any status outside 200–299, such as 404 or 500, ends here without reading the body.
			if (status < 200 || status >= 300) {
				Log.e(TAG, "HTTP " + status + " from " + url);
				return null;
			}
			// A reply that is a JSON array or plain text throws here and is caught below.
			return new JSONObject(readAll(connection.getInputStream()).trim());
		} catch (Exception e) {
			Log.e(TAG, "Request to " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Builds name=value pairs joined by '&', with each side URL-encoded as UTF-8. For example,
	 * ('email', 'a b@c') and ('pw', null) give 'email=a+b%40c&pw='. A null list gives an empty
	 * body.
	 */
	private static String formEncode(List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				form.append('=');
				if (pair.getValue() != null) {
					form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return form.toString();
	}

	private static String readAll(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				text.append(buffer, 0, n);
			}
			return text.toString();
		} finally {
			reader.close();
		}
	}
}
