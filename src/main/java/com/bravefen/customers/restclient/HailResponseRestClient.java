/*
 * Forwards every request for this service to RestClient.post and returns at once. responseHandler
 * receives the outcome, and entity takes precedence over the json text.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailResponse" service (Config.server_url1 + "HailResponse").
 */
public class HailResponseRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailResponse", context, url, entity, json, responseHandler);
	}
}
