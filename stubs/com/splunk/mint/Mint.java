/*
 * Each start replaces the static key, which isSessionStarted tests against null.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Splunk Mint, the crash-reporting service. No reports are sent anywhere: starting
 * a session only remembers the key it was started with and notes it in the log.
 */
public final class Mint {

	private static final String TAG = "Mint";
	private static String apiKey;

	private Mint() {
	}

	public static void initAndStartSession(Context context, String key) {
		apiKey = key;
		Log.i(TAG, "session started for " + context.getPackageName());
	}

	/** Stand-in only (for tests): whether a session was started. */
	public static boolean isSessionStarted() {
		return apiKey != null;
	}
}
