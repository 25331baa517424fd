/*
 * Public access point for one service over the package-private RestClient. It adds nothing of its
 * own, so the url, entity and json rules are all RestClient's.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "CustomerCurrentLocation" service (Config.server_url1 + "CustomerCurrentLocation").
 */
public class CustomerCurrentLocationRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("CustomerCurrentLocation", context, url, entity, json, responseHandler);
	}
}
