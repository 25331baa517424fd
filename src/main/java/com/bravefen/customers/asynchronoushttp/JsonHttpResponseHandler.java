/*
 * Extends loopj's JSON reply handler with two additions. Every instance holds itself in a static
 * set from construction until onFinish. A successful reply whose body does not start with a JSON
 * bracket is turned into a failure before loopj parses it. Callers supply the
 * onSuccess(JSONObject) and onFailure overrides, and these additions run beneath them.
 */
package com.bravefen.customers.asynchronoushttp;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply handler of the rest clients: loopj's JSON handler, which parses the reply off the main
 * thread and then calls onSuccess(JSONObject) for a JSON object reply and onFailure(Throwable)
 * for an HTTP error, a lost connection or a reply that does not parse. Both are called on the
 * thread that created the handler, when that thread has a Looper.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	/**
	 * loopj's looper handler keeps only a weak reference to its response handler, and the Daos
	 * keep none, so a garbage collection while a request is on its way would lose the reply.
	 * Each handler stays here from its creation until loopj reports the request finished.
	 */
	private static final Set<JsonHttpResponseHandler> inFlight = Collections
			.synchronizedSet(new HashSet<JsonHttpResponseHandler>());

	public JsonHttpResponseHandler() {
		// Registering in the constructor means the handler is held from the moment it exists. Only
		// onFinish removes it.
		inFlight.add(this);
	}

	@Override
	public void onFinish() {
		// Removed before calling super, so the set drops the handler even if the base onFinish
		// throws.
		inFlight.remove(this);
		super.onFinish();
	}

	/**
	 * loopj hands a successful reply that is not JSON text (an empty body, plain text, an HTML
	 * page) back to its own text callback, which parses it again without end, or fails on a
	 * missing body. Such a reply is reported here through onFailure(Throwable) instead. A 204 (no
	 * content) reply still arrives as an empty JSONObject.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// For example, a 200 reply with body "OK" becomes a failure. A 200 reply with "  [1,2]"
		// passes because the text is trimmed first. A 204 passes even with a null body.
		if (statusCode != 204 && !isJsonText(responseBody)) {
			// The cast selects loopj's onFailure(Throwable, JSONObject) overload, and the null
			// object means there is no parsed error body.
			onFailure(new JSONException("Reply is not JSON (HTTP " + statusCode + ")"),
					(JSONObject) null);
			return;
		}
		super.onSuccess(statusCode, headers, responseBody);
	}

	private boolean isJsonText(byte[] responseBody) {
		if (responseBody == null) {
			return false;
		}
		String text;
		try {
			// Decoded with the handler's own charset, so the check sees the same text loopj's
			// parser would.
			text = new String(responseBody, getCharset()).trim();
		} catch (UnsupportedEncodingException e) {
			// loopj reports the encoding failure itself.
			return true;
		}
		// Only the first non-blank character is checked. A body such as "{oops" passes here and
		// fails later in loopj's parser.
		return text.startsWith("{") || text.startsWith("[");
	}
}
