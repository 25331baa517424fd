/*
 * Public wrapper that passes its arguments untouched to RestClient.post with a fixed endpoint. The
 * shared client then sends the request asynchronously and reports back through responseHandler.
 */
package com.bravefen.customers.restclient;

import org.apache.http.HttpEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;

/**
 * Posts to the "ContactUsMail" service (Config.server_url1 + "ContactUsMail").
 */
public class ContactUsMailRestClient {
	public static void post(Context context, String url, HttpEntity entity, String json,
			JsonHttpResponseHandler responseHandler) {
		RestClient.post("ContactUsMail", context, url, entity, json, responseHandler);
	}
}
