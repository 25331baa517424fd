/*
 * Thin public wrapper that reaches the package-private RestClient under this service's fixed
 * endpoint. All URL assembly, body selection and asynchronous delivery of the reply happen inside
 * RestClient.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "FriendTrackerReceiveFriendLocation" service (Config.server_url1 + "FriendTrackerReceiveFriendLocation").
 */
public class FriendTrackerReceiveFriendLocationRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("FriendTrackerReceiveFriendLocation", context, url, entity, json, responseHandler);
	}
}
