/*
 * Runs the whole registration check inside the constructor. It reads the stored id, registers with
 * SENDER_ID when that id is empty, reads the id again, and copies any non-empty id into
 * Globals.DEVICE_TOKEN.
 */
package com.bravefen.customers.app;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.globals.Globals;
import com.google.android.gcm.GCMRegistrar;

/**
 * Gets this device's push registration id into Globals.DEVICE_TOKEN, registering the device
 * first when it has no id yet. Built for this side effect only. Registration problems are logged
 * and leave DEVICE_TOKEN as it was, so the constructor never throws.
 */
public class GetGoogleCloudMessagingDeviceID {

	private static final String TAG = "GCM";

	/** The sender (project) id the app registers for push messages with. */
	static final String SENDER_ID = "bravefen-customers";

	public GetGoogleCloudMessagingDeviceID(Context context) {
		try {
			String registrationId = GCMRegistrar.getRegistrationId(context);
			// A null id and an empty id both count as not registered.
			if (registrationId == null || registrationId.equals("")) {
				GCMRegistrar.register(context, SENDER_ID);
				registrationId = GCMRegistrar.getRegistrationId(context);
			}
			// If the second read still finds no id, DEVICE_TOKEN is left untouched.
			if (registrationId != null && !registrationId.equals("")) {
				Globals.DEVICE_TOKEN = registrationId;
			}
		} catch (Exception e) {
			Log.e(TAG, "Registration failed: " + e.getMessage());
		}
	}
}
