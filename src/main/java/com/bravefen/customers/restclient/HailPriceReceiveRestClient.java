/*
 * Passes its arguments unchanged to the shared RestClient with the endpoint string exactly as
 * written. That string decides which server path receives the POST.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailPriceRecieve" service (Config.server_url1 + "HailPriceRecieve").
 */
public class HailPriceReceiveRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailPriceRecieve", context, url, entity, json, responseHandler);
	}
}
