/*
 * Public wrapper over the package-private RestClient for one service. entity takes precedence over
 * json, and the reply arrives asynchronously through responseHandler rather than as a return
 * value.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailDriverLocationView" service (Config.server_url1 + "HailDriverLocationView").
 */
public class HailDriverLocationViewRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailDriverLocationView", context, url, entity, json, responseHandler);
	}
}
