/*
 * Forwards to RestClient.post with a fixed endpoint and returns at once. If entity is null, the
 * json text becomes the body, and the handler receives the reply.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "CustomerAddress" service (Config.server_url1 + "CustomerAddress").
 */
public class CustomerAddressRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("CustomerAddress", context, url, entity, json, responseHandler);
	}
}
