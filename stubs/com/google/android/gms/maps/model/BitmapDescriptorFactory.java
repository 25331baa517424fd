package com.google.android.gms.maps.model;

/**
 * Stand-in for BitmapDescriptorFactory of the Google Maps Android API v2.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
