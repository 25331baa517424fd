/*
 * Gives code outside the package a way to reach the package-private RestClient for one service.
 * RestClient builds the URL, turns json into a body when entity is null, and posts asynchronously.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "AccountInfoService" service (Config.server_url1 + "AccountInfoService").
 */
public class AccountInfoServiceRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("AccountInfoService", context, url, entity, json, responseHandler);
	}
}
