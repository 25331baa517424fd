/*
 * Passes the caller's arguments unchanged to RestClient.post with this service's endpoint. The
 * request runs on the shared client's worker threads, and the reply comes back through
 * responseHandler.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailDeclineByCustomer" service (Config.server_url1 + "HailDeclineByCustomer").
 */
public class HailDeclineByCustomerRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailDeclineByCustomer", context, url, entity, json, responseHandler);
	}
}
