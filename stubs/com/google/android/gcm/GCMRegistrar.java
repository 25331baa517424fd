package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for GCMRegistrar of the GCM client library. Google's push service is played on the
 * device: register() makes the registration id itself ("device-" + a random UUID, kept for later
 * calls), stores it at once (getRegistrationId returns it) and hands the registration result,
 * as Google's service would, through GCMBroadcastReceiver to the app's GCMIntentService, whose
 * onRegistered(context, id) gets it. The receiver is called directly rather than through
 * sendBroadcast: on a device only Google's service holds the SEND permission the receiver is
 * declared with. The id is the device token the backend keys its push outbox by.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException if the device cannot take push messages. */
	public static void checkDevice(Context context) {
		// Only the API level is checked here; the library also throws when the Google Services
		// Framework is not installed.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException if the manifest declares no GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + packageName);
		}
		// Only this exact receiver class name is checked here; the library also checks the
		// C2D_MESSAGE and SEND permissions and the receivers' intent filters.
		if (info.receivers != null) {
			for (ActivityInfo receiver : info.receivers) {
				if (GCMBroadcastReceiver.class.getName().equals(receiver.name)) {
					return;
				}
			}
		}
		throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName()
				+ " declared for package " + packageName);
	}

	/** The registration id of this device, or "" if it has not registered. */
	public static String getRegistrationId(Context context) {
		// The library also returns "" once an app update has changed the version code; this stub
		// never does.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Registers the device for the given sender ids: makes (or keeps) the registration id, stores
	 * it, and delivers the REGISTRATION result through GCMBroadcastReceiver to the app's
	 * GCMIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String registrationId = getRegistrationId(context);
		if (registrationId.length() == 0) {
			registrationId = "device-" + UUID.randomUUID();
			preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		}
		Intent result = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		result.addCategory(context.getPackageName());
		result.putExtra("registration_id", registrationId);
		new GCMBroadcastReceiver().onReceive(context, result);
	}

	/** Whether the app told its server the current registration id (see setRegisteredOnServer). */
	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
