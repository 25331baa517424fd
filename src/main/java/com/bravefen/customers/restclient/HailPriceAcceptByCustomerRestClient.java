/*
 * Thin wrapper that lets code outside the package post to one service through the package-private
 * RestClient. URL building, body choice and asynchronous sending are all done there.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailPriceAcceptByCustomer" service (Config.server_url1 + "HailPriceAcceptByCustomer").
 */
public class HailPriceAcceptByCustomerRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailPriceAcceptByCustomer", context, url, entity, json, responseHandler);
	}
}
