/*
 * Forwards every argument to the package-private RestClient under this service's endpoint. The
 * request runs asynchronously, and the reply reaches responseHandler.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "RatingInfo" service (Config.server_url1 + "RatingInfo").
 */
public class RatingInfoRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("RatingInfo", context, url, entity, json, responseHandler);
	}
}
