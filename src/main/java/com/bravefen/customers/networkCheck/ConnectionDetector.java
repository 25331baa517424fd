/*
 * Answers one question per call by asking ConnectivityManager for the active network. Nothing is
 * cached, so each call reflects the network state at that moment.
 */
package com.bravefen.customers.networkCheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {
	/**
	 * Kept for the object's lifetime, so an Activity passed here stays referenced for as long as
	 * this detector does.
	 */
	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * True when the active (default) network is connected. False with no active network, or one
	 * that is still connecting or has disconnected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
