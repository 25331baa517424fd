/*
 * Gives callers outside the package a public path to the package-private RestClient for one
 * service. The client builds the URL, chooses the body and posts asynchronously.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailDeleteByCustomer" service (Config.server_url1 + "HailDeleteByCustomer").
 */
public class HailDeleteByCustomerRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailDeleteByCustomer", context, url, entity, json, responseHandler);
	}
}
