/*
 * Sends requests for this service through the shared RestClient with every argument unchanged. The
 * URL, the body fallback and the asynchronous POST all live in RestClient.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailDriverSearch" service (Config.server_url1 + "HailDriverSearch").
 */
public class HailDriverSearchRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailDriverSearch", context, url, entity, json, responseHandler);
	}
}
