/*
 * Turns platform location callbacks into broadcasts inside the app. onStartCommand gets the
 * LocationManager, registers one shared listener with both providers the first time, and sends the
 * freshest cached fix. From then on the listener forwards each new fix through sendLocation.
 * onDestroy unregisters the listener and clears the field.
 */
package com.bravefen.customers.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Follows the device's position while it runs and reports each fix as a "com.map.ui" broadcast
 * with the double extras "lat" and "lon". On start it reports the last known position at once,
 * when there is one. Updates come from the GPS and the network providers, whichever are
 * available; they stop when the service is stopped.
 */
public class BackgroundLocationService extends Service {

	private static final String ACTION_MAP_UI = "com.map.ui";

	private static final String TAG = "BackgroundLocation";
	/**
	 * Passed to requestLocationUpdates as the minimum gap between updates in milliseconds.
	 * MIN_DISTANCE is the minimum movement in metres.
	 */
	private static final long MIN_TIME = 1000;
	private static final float MIN_DISTANCE = 10;

	private LocationManager locationManager;
	private LocationListener locationListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Fetched again on every start. If there is no location service, the service stops itself
		// before anything is registered.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			stopSelf();
			// START_NOT_STICKY means the system does not recreate the service after it has been
			// killed.
			return START_NOT_STICKY;
		}

		// A second start keeps the listener already registered.
		if (locationListener == null) {
			locationListener = new ServiceLocationListener();
			// Each provider is asked for separately, so if one fails or is disabled the other
			// still registers. A provider that is disabled at this moment is not added later,
			// because onProviderEnabled does nothing.
			requestUpdates(LocationManager.GPS_PROVIDER);
			requestUpdates(LocationManager.NETWORK_PROVIDER);
		}

		// This runs on every start, repeated starts included, so each start gives the receiver a
		// position at once when one is cached.
		Location last = lastKnownLocation();
		if (last != null) {
			sendLocation(last);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (locationManager != null && locationListener != null) {
			try {
				// One call removes the listener from both providers.
				locationManager.removeUpdates(locationListener);
			} catch (RuntimeException e) {
				Log.e(TAG, "removeUpdates: " + e.getMessage());
			}
		}
		locationListener = null;
		super.onDestroy();
	}

	private void requestUpdates(String provider) {
		try {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE,
						locationListener);
			}
		} catch (RuntimeException e) {
			// No such provider on this device, or no permission for it.
			Log.e(TAG, provider + ": " + e.getMessage());
		}
	}

	/**
	 * The newer of the GPS and network fixes.
	 */
	private Location lastKnownLocation() {
		Location gps = lastKnown(LocationManager.GPS_PROVIDER);
		Location network = lastKnown(LocationManager.NETWORK_PROVIDER);
		if (gps == null) {
			return network;
		}
		if (network == null) {
			return gps;
		}
		// A tie goes to GPS. For example, a GPS fix at time 5000 and a network fix at 6000 gives
		// the network fix.
		return gps.getTime() >= network.getTime() ? gps : network;
	}

	private Location lastKnown(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void sendLocation(Location location) {
		Intent intent = new Intent(ACTION_MAP_UI);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		intent.putExtra("lat", location.getLatitude());
		intent.putExtra("lon", location.getLongitude());
		sendBroadcast(intent);
	}

	private class ServiceLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				sendLocation(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
