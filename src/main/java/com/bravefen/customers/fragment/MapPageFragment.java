/*
 * Shows the map page layout; any map content comes from that layout, since onCreateView only
 * inflates and returns it and onActivityCreated only defers to the superclass.
 */
package com.bravefen.customers.fragment;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.bravefen.customers.app.R;

public class MapPageFragment extends Fragment {

    private int mPos = -1;
    private GoogleMap map;
    LocationManager locationManager;
    Location loc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so the container passed in is not used.
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.fragment_map_page, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
