package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for Marker of the Google Maps Android API v2: a marker on a GoogleMap stand-in. It
 * keeps its id, position, icon and visibility; nothing is drawn.
 */
public final class Marker {

	private final GoogleMap map;
	private final String id;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private boolean visible = true;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.position = options.getPosition();
		this.icon = options.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Stand-in only (for tests): the icon the marker was given. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible && isInfoWindowShown()) {
			map.closeInfoWindow(this);
		}
	}

	/** Takes the marker off its map. */
	public void remove() {
		map.removeMarker(this);
	}

	/** Opens this marker's info window; the map asks its InfoWindowAdapter for the view. */
	public void showInfoWindow() {
		map.openInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}
}
