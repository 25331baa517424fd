/*
 * Routes requests for one service through the package-private RestClient. A null entity makes that
 * client send the json text as the body, and the call returns immediately.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailClearByCustomer" service (Config.server_url1 + "HailClearByCustomer").
 */
public class HailClearByCustomerRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailClearByCustomer", context, url, entity, json, responseHandler);
	}
}
