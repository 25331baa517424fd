/*
 * Public path to the package-private RestClient for one endpoint. The shared client builds the
 * URL, picks the body and posts asynchronously.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "Hail" service (Config.server_url1 + "Hail").
 */
public class HailRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("Hail", context, url, entity, json, responseHandler);
	}
}
