/*
 * Public entry point for one service that forwards unchanged to the package-private RestClient.
 * There the URL is built and the POST runs asynchronously.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "UserInfo" service (Config.server_url1 + "UserInfo").
 */
public class UserInfoRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("UserInfo", context, url, entity, json, responseHandler);
	}
}
