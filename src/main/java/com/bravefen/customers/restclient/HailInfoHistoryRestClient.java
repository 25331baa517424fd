/*
 * Forwards to RestClient.post under a fixed endpoint. When no entity is built, the json string
 * becomes the UTF-8 body, and the reply reaches responseHandler asynchronously.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "HailInfoHistory" service (Config.server_url1 + "HailInfoHistory").
 */
public class HailInfoHistoryRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("HailInfoHistory", context, url, entity, json, responseHandler);
	}
}
