/*
 * Public access to the package-private RestClient for one service endpoint. The call returns
 * immediately, and responseHandler later receives whatever the server sends back.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailInfoByCustomerID" service (Config.server_url1 + "HailInfoByCustomerID").
 */
public class HailInfoByCustomerIDRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailInfoByCustomerID", context, url, entity, json, responseHandler);
	}
}
