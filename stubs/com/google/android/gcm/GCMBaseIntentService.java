package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for GCMBaseIntentService of the GCM client library: the service GCMBroadcastReceiver
 * starts with each intent of Google's push service, here played on the device by GCMRegistrar
 * and by whoever delivers a push. Each start is handled one after the other on the main looper
 * (not on a worker thread as in the real library, so that a Robolectric test runs it by idling
 * the main looper; ServiceController.startCommand already does) and the service then stops:
 * <ul>
 * <li>REGISTRATION with extra "registration_id": onRegistered(context, id);</li>
 * <li>REGISTRATION with extra "error": onError(context, error);</li>
 * <li>RECEIVE with extra "message_type" = "deleted_messages": onDeletedMessages(context, n), n
 * from extra "total_deleted";</li>
 * <li>any other RECEIVE: onMessage(context, intent), the payload in the intent's extras.</li>
 * </ul>
 * The context handed on is the application context.
 */
public abstract class GCMBaseIntentService extends Service {

	private static final String TAG = "GCMBaseIntentService";

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected GCMBaseIntentService() {
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/** Google's server dropped messages it could not deliver; total says how many. */
	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * In the real library asked before a registration is retried. The stand-in's registration is
	 * made on the device and never meets a recoverable error, so it never asks.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					handleIntent(intent);
				} finally {
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}

	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			// An "unregistered" extra calls nothing here; the library calls onUnregistered for it.
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (error != null) {
				// Every error reaches onError here; the library first offers SERVICE_NOT_AVAILABLE
				// to onRecoverableError for a retry.
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				try {
					// A missing total_deleted gives onDeletedMessages(context, 0) here; the
					// library calls nothing then.
					onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
				} catch (NumberFormatException e) {
					Log.e(TAG, "bad total_deleted: " + total);
				}
			} else {
				// Any other message_type reaches onMessage here; the library only logs it.
				onMessage(context, intent);
			}
		} else {
			Log.w(TAG, "unknown action " + action);
		}
	}
}
