/*
 * Wraps RestClient.post under a fixed endpoint so code outside the package can use it. The reply
 * comes back asynchronously through responseHandler.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "PostCodeInfo" service (Config.server_url1 + "PostCodeInfo").
 */
public class PostCodeInfoRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("PostCodeInfo", context, url, entity, json, responseHandler);
	}
}
