/*
 * Forwards each call, arguments unchanged, to the package-private RestClient under this service's
 * endpoint. The reply arrives later through responseHandler, never as a return value.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "AdvanceBooking" service (Config.server_url1 + "AdvanceBooking").
 */
public class AdvanceBookingRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("AdvanceBooking", context, url, entity, json, responseHandler);
	}
}
