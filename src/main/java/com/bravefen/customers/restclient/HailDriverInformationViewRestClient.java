/*
 * Forwards every argument to the shared RestClient under a fixed endpoint and returns at once. A
 * null url leaves the endpoint itself as the request target.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailDriverInformationView" service (Config.server_url1 + "HailDriverInformationView").
 */
public class HailDriverInformationViewRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailDriverInformationView", context, url, entity, json, responseHandler);
	}
}
