/*
 * Shows a title and two buttons for bookings, applies a font loaded from the app's assets to all
 * three, and sends taps to either the booking list screen or the new booking screen. The fragment
 * is its own click listener, so onClick tells the buttons apart by comparing the clicked view with
 * the fields set in onCreateView.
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

import com.bravefen.customers.app.BookingManagerActivity;
import com.bravefen.customers.app.MakeBookingActivity;
import com.bravefen.customers.app.R;

public class BookingManagerFragment extends Fragment implements View.OnClickListener{
	Button btnBookingManager, btnMakeBooking;
	TextView textViewTitle;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the container passed in is not used to resolve the
		// root's layout params.
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_booking_manager, null);
		
		Typeface fontRegular = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/HelveticaNeue.ttf");
		
		btnBookingManager = (Button)rootView.findViewById(R.id.btnBookingManager);
		btnMakeBooking = (Button)rootView.findViewById(R.id.btnCreateBooking);
		
		textViewTitle = (TextView)rootView.findViewById(R.id.textViewTitle);

		btnBookingManager.setTypeface(fontRegular);
		btnMakeBooking.setTypeface(fontRegular);
		textViewTitle.setTypeface(fontRegular);
		
		btnBookingManager.setOnClickListener(this);
		btnMakeBooking.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Identity comparison works because only these two buttons get this listener; any other
		// view falls through and does nothing.
		if (v == btnBookingManager) {
			Intent it = new Intent(getActivity(), BookingManagerActivity.class);
			startActivity(it);
		}
		else if (v == btnMakeBooking) {
			Intent it = new Intent(getActivity(), MakeBookingActivity.class);
			startActivity(it);
		}
		
	}
	
}
