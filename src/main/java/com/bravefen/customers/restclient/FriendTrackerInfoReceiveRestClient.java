/*
 * Hands every request for this service to the shared RestClient unchanged and returns before the
 * request is sent. The outcome reaches the caller only through responseHandler.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "FriendTrackerInfoReceive" service (Config.server_url1 + "FriendTrackerInfoReceive").
 */
public class FriendTrackerInfoReceiveRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("FriendTrackerInfoReceive", context, url, entity, json, responseHandler);
	}
}
