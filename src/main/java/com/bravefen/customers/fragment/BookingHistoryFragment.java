/*
 * A menu page whose two buttons each start another activity. onCreateView inflates the layout,
 * applies the font and stores the buttons in fields. onClick compares the clicked view with those
 * fields and starts HailHistoryBooking or PreBookingManager.
 */
package com.bravefen.customers.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.customers.app.HailHistoryBooking;
import com.bravefen.customers.app.PreBookingManager;
import com.bravefen.customers.app.R;

/**
 * Menu screen with two buttons, each opening a booking-history activity; the fragment itself is
 * the click listener for both.
 */
public class BookingHistoryFragment extends Fragment implements View.OnClickListener{
	Button btnHailBooking, btnPreBooking;
	TextView textViewTitle;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout_* attributes are not applied.
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_historys_manager, null);
		
		// onCreateView runs only while the fragment is attached, so getActivity() returns the host
		// here.
		Typeface fontRegular = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/HelveticaNeue.ttf");
		
		btnHailBooking = (Button)rootView.findViewById(R.id.btnHailBooking);
		btnPreBooking = (Button)rootView.findViewById(R.id.btnPreBooking);
		textViewTitle = (TextView)rootView.findViewById(R.id.textViewTitle);

		btnHailBooking.setTypeface(fontRegular);
		btnPreBooking.setTypeface(fontRegular);
		textViewTitle.setTypeface(fontRegular);
		
		// Listeners are set after the button fields are assigned, because onClick compares against
		// those fields.
		btnHailBooking.setOnClickListener(this);
		btnPreBooking.setOnClickListener(this);
		
		return rootView;
	}
	@Override
	public void onClick(View v) {
		// Buttons are matched by reference, so a view without its own branch falls through and
		// nothing opens.
		if (v == btnHailBooking) {
			// Started from the host activity, so the history screen opens on top of it and Back
			// returns to this page.
			Intent it = new Intent(getActivity(), HailHistoryBooking.class);
			startActivity(it);
		}
		else if (v == btnPreBooking) {
			Intent it = new Intent(getActivity(), PreBookingManager.class);
			startActivity(it);
		}
	}
}
