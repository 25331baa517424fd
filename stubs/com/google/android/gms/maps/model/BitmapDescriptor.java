package com.google.android.gms.maps.model;

/**
 * Stand-in for BitmapDescriptor of the Google Maps Android API v2: names the image of a marker.
 * Nothing is drawn, so it only keeps the drawable resource id it was made from.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in only (for tests): the drawable resource the icon was made from. */
	public int getResourceId() {
		return resourceId;
	}
}
