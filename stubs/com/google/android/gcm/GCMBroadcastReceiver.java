package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCMBroadcastReceiver of the GCM client library. Declared in the manifest for the
 * actions com.google.android.c2dm.intent.RECEIVE (a push) and
 * com.google.android.c2dm.intent.REGISTRATION (a registration result); it hands each intent on to
 * the app's service {@code <package>.GCMIntentService}, a GCMBaseIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), getGCMIntentServiceClassName(context));
		// Unlike the library, no wake lock is taken before the service starts.
		context.startService(service);
	}

	/** The service that handles the intents: the app's GCMIntentService unless overridden. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
