/*
 * Public entry point for one service that forwards every argument unchanged to the package-private
 * RestClient. The URL, the body fallback and the asynchronous POST are all handled there.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "AdvanceBookingInfo" service (Config.server_url1 + "AdvanceBookingInfo").
 */
public class AdvanceBookingInfoRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("AdvanceBookingInfo", context, url, entity, json, responseHandler);
	}
}
