package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SupportMapFragment of the Google Maps Android API v2 (a support-v4 Fragment,
 * declared in layouts with {@code <fragment class="com.google.android.gms.maps.SupportMapFragment">}).
 * Its view is an empty FrameLayout: no tiles are drawn. getMap() gives the fragment's one
 * GoogleMap stand-in, from the moment the fragment exists.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public final GoogleMap getMap() {
		// Made on first call, even before onCreateView; the library returns null until then.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
