package com.google.android.gms.maps.model;

/**
 * Stand-in for CameraPosition of the Google Maps Android API v2: where the map camera looks
 * (target) and how close (zoom); tilt and bearing are only kept.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		// Unchecked here; the library rejects a null target or a tilt outside 0 to 90.
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom, 0, 0);
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}
}
