/*
 * Declares an activity that listens for view clicks; its click handler has an empty body.
 */
package com.bravefen.customers.app;

import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

public class MyBookingDetailsActivity extends SherlockActivity implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
