package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GoogleMap of the Google Maps Android API v2. No tiles are drawn: the map keeps
 * its markers, polylines, camera position, map type, my-location flag, padding and the
 * listeners the app sets. Like the real map, a camera move made by moveCamera/animateCamera is
 * reported to the OnCameraChangeListener afterwards, from the main looper.
 *
 * Tests read the state through getMarkers(), getPolylines(), getCameraPosition() and
 * getInfoWindowView(), and play the user's part with performCameraChange (the map dragged),
 * performMarkerClick and performInfoWindowClick.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private int[] padding = new int[4];
	private int nextMarkerId;

	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	private Marker infoWindowMarker;
	private View infoWindowView;

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding = new int[] { left, top, right, bottom };
	}

	/** Stand-in only (for tests): left, top, right, bottom as given to setPadding. */
	public int[] getPadding() {
		return padding.clone();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and polyline. */
	public void clear() {
		markers.clear();
		polylines.clear();
		closeInfoWindow(infoWindowMarker);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		reportCameraChange(camera);
	}

	public void animateCamera(CameraUpdate update) {
		// The camera jumps at once here; the real map moves it over the animation and reports the
		// change when it ends.
		moveCamera(update);
	}

	private void reportCameraChange(final CameraPosition position) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	// ---- used by Marker ----

	/** Used by Marker.remove(). */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		closeInfoWindow(marker);
	}

	/**
	 * Used by Marker.showInfoWindow(): as the real map does, asks the InfoWindowAdapter for the
	 * whole window first and then for its contents. With no view (no adapter, or both answers
	 * null) nothing is shown, since these markers carry no title for a default window.
	 */
	public void openInfoWindow(Marker marker) {
		if (!markers.contains(marker) || !marker.isVisible()) {
			return;
		}
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			closeInfoWindow(infoWindowMarker);
			return;
		}
		infoWindowMarker = marker;
		infoWindowView = view;
	}

	/** Used by Marker: closes the info window if it belongs to the given marker. */
	public void closeInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	/** The marker whose info window is open, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	// ---- stand-in only, for tests ----

	/** Stand-in only (for tests): the markers now on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Stand-in only (for tests): the polylines now on the map, oldest first. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	/** Stand-in only (for tests): the view the InfoWindowAdapter gave for the open info window, or null. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/**
	 * Stand-in only (for tests): the user drags or zooms the map to the given position; the
	 * OnCameraChangeListener is told at once.
	 */
	public void performCameraChange(CameraPosition position) {
		camera = position;
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(position);
		}
	}

	/**
	 * Stand-in only (for tests): the user taps a marker. If no OnMarkerClickListener takes the
	 * click (none set, or it returns false), the map does what the real one does by default:
	 * it centres on the marker and opens its info window.
	 */
	public void performMarkerClick(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		marker.showInfoWindow();
	}

	/**
	 * Stand-in only (for tests): the user taps the open info window. Returns false when no info
	 * window is open.
	 */
	public boolean performInfoWindowClick() {
		Marker marker = infoWindowMarker;
		if (marker == null) {
			return false;
		}
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
		return true;
	}
}
