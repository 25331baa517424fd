/*
 * Funnels every service wrapper in this package into one static AsyncHttpClient, so all requests
 * go through the same client instance and its worker threads. The class is package-private with a
 * private constructor, so outside code reaches it only through the wrappers and nothing
 * instantiates it.
 */
package com.bravefen.customers.restclient;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import android.content.Context;

import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Config;
import com.loopj.android.http.AsyncHttpClient;

/**
 * The one HTTP client the rest clients share. A request is a POST of a JSON body to
 * Config.server_url1 + the service's endpoint; it runs on the client's worker threads and the
 * handler gets the reply.
 */
class RestClient {
	static final String CONTENT_TYPE = "application/json";

	private static final AsyncHttpClient client = new AsyncHttpClient();

	private RestClient() {
	}

	/**
	 * Posts entity to Config.server_url1 + endpoint + url and returns at once. When the caller
	 * could not build the entity (it is null), the JSON text json is sent instead.
	 */
	static void post(String endpoint, Context context, String url, HttpEntity entity,
			String json, JsonHttpResponseHandler responseHandler) {
		// When both are given, entity wins and json is ignored. When both are null, the POST
		// carries no body.
		if (entity == null && json != null) {
			try {
				entity = new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported; the request then goes without a body.
			}
		}
		// A null url adds nothing, so the target is the bare endpoint. For example, endpoint
		// "UserInfo" with url null posts to Config.server_url1 + "UserInfo".
		client.post(context, Config.server_url1 + endpoint + (url == null ? "" : url), entity,
				CONTENT_TYPE, responseHandler);
	}
}
