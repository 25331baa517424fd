/*
 * Sends every request through the package-private RestClient with the endpoint string exactly as
 * written there. Changing that string changes the server path the request goes to.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "CurrentLoaction" service (Config.server_url1 + "CurrentLoaction").
 */
public class CurrentLocationRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("CurrentLoaction", context, url, entity, json, responseHandler);
	}
}
