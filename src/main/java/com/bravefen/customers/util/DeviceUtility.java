/*
 * Returns the system id when there is one; otherwise the random id is made on the first such call
 * and read back from private preferences after that.
 */
package com.bravefen.customers.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * An id for this device, sent with the login. It is the system's ANDROID_ID; a device that has
 * none gets a random id, made once and kept in the app's preferences.
 */
public class DeviceUtility {

	private static final String PREFS_NAME = "device_utility";
	private static final String KEY_DEVICE_ID = "device_id";

	private DeviceUtility() {
	}

	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// An empty ANDROID_ID is treated like a missing one.
		if (androidId != null && androidId.length() > 0) {
			return androidId;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String deviceId = prefs.getString(KEY_DEVICE_ID, null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			// commit() writes to disk before returning, so the stored id is in place before it is
			// handed out.
			prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}
}
