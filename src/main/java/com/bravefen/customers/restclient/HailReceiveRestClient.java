/*
 * Gives public access to the package-private RestClient for this service, using the endpoint
 * string as it stands. The request is posted asynchronously on the client's threads.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailRecieve" service (Config.server_url1 + "HailRecieve").
 */
public class HailReceiveRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailRecieve", context, url, entity, json, responseHandler);
	}
}
