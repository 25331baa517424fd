package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for CameraUpdate of the Google Maps Android API v2: a move of the map camera, made by
 * CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
 */
public final class CameraUpdate {

	private final LatLng target;
	/** New zoom, or NaN to keep the current one. */
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
		return new CameraPosition(target, newZoom, current.tilt, current.bearing);
	}
}
