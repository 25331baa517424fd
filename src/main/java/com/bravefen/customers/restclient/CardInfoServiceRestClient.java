/*
 * Lets callers outside the package post to one service through the package-private RestClient.
 * That shared client adds the endpoint, picks the body and answers through the handler.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "CardInfoService" service (Config.server_url1 + "CardInfoService").
 */
public class CardInfoServiceRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("CardInfoService", context, url, entity, json, responseHandler);
	}
}
