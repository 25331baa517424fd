/*
 * Hands requests for one service to the shared RestClient with all arguments unchanged. A null url
 * means the bare endpoint is posted to.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "OperatorInfo" service (Config.server_url1 + "OperatorInfo").
 */
public class OperatorInfoRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("OperatorInfo", context, url, entity, json, responseHandler);
	}
}
