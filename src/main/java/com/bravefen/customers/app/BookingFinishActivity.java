/*
 * Confirms a booking by showing its fleet name, price, reference, time, addresses and car type
 * from the shared Globals.advanceBookingList. onCreate binds the buttons and text views, applies
 * fonts, then fills the fields. Manage booking opens BookingManagerActivity and closes this
 * screen, while contact fleet opens a bottom sheet that dials the telephone in
 * Globals.operatorInfo rather than the booking's own. The car type here is read from getCab_type.
 */
package com.bravefen.customers.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Globals;

import java.util.Locale;

public class BookingFinishActivity extends SherlockActivity implements
		View.OnClickListener {

	/**
	 * The title labels all use the light font, while the value fields below use the bold font.
	 */
	TextView titleFleetName, titlePayment, titleRefeference, titleTime,
			titlePickup, titleDropOff, titleCar;

	TextView textFleetName, textPayment, textRef, textPickTime, textPickUpAddress,
			textDropOffAddress, textCarType;

	Button btnManageBooking, btnContactFleet;

	Typeface fontLight, fontBold;

	Dialog myDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_booking_finish);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_navigation_bar_blank));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		// The title is set as HTML so it shows in grey on the blank navigation bar.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>BOOKING INFO</font>"));

		btnManageBooking = (Button) findViewById(R.id.btnManageBooking);
		btnContactFleet = (Button) findViewById(R.id.btnContactFleet);

		btnManageBooking.setOnClickListener(this);
		btnContactFleet.setOnClickListener(this);

		fontLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");
		fontBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		titleFleetName = (TextView) findViewById(R.id.titleFleetName);
		titlePayment = (TextView) findViewById(R.id.titlePayment);
		titleRefeference = (TextView) findViewById(R.id.titleRefeference);
		titleTime = (TextView) findViewById(R.id.titleTime);
		titlePickup = (TextView) findViewById(R.id.titlePickup);
		titleDropOff = (TextView) findViewById(R.id.titleDropOff);
		titleCar = (TextView) findViewById(R.id.titleCar);

		textFleetName = (TextView) findViewById(R.id.textFleetName);
		textPayment = (TextView) findViewById(R.id.textPayment);
		textRef = (TextView) findViewById(R.id.textRef);
		textPickTime = (TextView) findViewById(R.id.textPickTime);
		textPickUpAddress = (TextView) findViewById(R.id.textPickUpAddress);
		textDropOffAddress = (TextView) findViewById(R.id.textDropOffAddress);
		textCarType = (TextView) findViewById(R.id.textCarType);
		
		// Both calls need every view field bound above; fontSetup must not run before the
		// findViewById calls.
		fontSetup();
		setBookingDetailsToLayout();

	}

	@Override
	public void onClick(View v) {
		// finish() follows startActivity so Back from the manager does not return to this
		// confirmation.
		if (v == btnManageBooking) {
			Intent intent = new Intent(getApplicationContext(),
				BookingManagerActivity.class);
			startActivity(intent);
			finish();
		} else if (v == btnContactFleet) {
			showActionSheet();
		}

	}

	private void fontSetup() {
		titleFleetName.setTypeface(fontLight);
		titlePayment.setTypeface(fontLight);
		titleRefeference.setTypeface(fontLight);
		titleTime.setTypeface(fontLight);
		titlePickup.setTypeface(fontLight);
		titleDropOff.setTypeface(fontLight);
		titleCar.setTypeface(fontLight);

		textFleetName.setTypeface(fontBold);
		textPayment.setTypeface(fontBold);
		textRef.setTypeface(fontBold);
		textPickTime.setTypeface(fontBold);
		textPickUpAddress.setTypeface(fontBold);
		textDropOffAddress.setTypeface(fontBold);
		textCarType.setTypeface(fontBold);

		btnContactFleet.setTypeface(fontBold);
		btnManageBooking.setTypeface(fontBold);
	}
	
	private void setBookingDetailsToLayout() {

		textFleetName.setText(Globals.advanceBookingList.getName());
		// The price shows in pounds and pence. For example, 8.99 with type card shows
		// "£8.99(card)".
		textPayment.setText("£"
				+ String.format(Locale.UK, "%.2f",
						Globals.advanceBookingList.getPrice()) + "("
				+ Globals.advanceBookingList.getPayment_type() + ")");
		textRef.setText(Globals.advanceBookingList.getBooking_id());
		textPickTime.setText(Globals.advanceBookingList.getPick_date_time());
		

		// Addresses longer than 27 characters show their first 23 plus "...", so a 40-character
		// address shows as 26 characters; a null address throws.
		if (Globals.advanceBookingList.getPick_address().length() > 27) {
			textPickUpAddress.setText(Globals.advanceBookingList.getPick_address().substring(0, 23) + "...");
		} else {
			textPickUpAddress.setText(Globals.advanceBookingList
					.getPick_address());
		}

		if (Globals.advanceBookingList.getDes_address().length() > 27) {
			textDropOffAddress.setText(Globals.advanceBookingList
					.getDes_address().substring(0, 23) + "...");
		} else {
			textDropOffAddress.setText(Globals.advanceBookingList
					.getDes_address());
		}

		// Only SALOON, ESTATE and MPV are matched exactly; any other cab type keeps the layout's
		// default text, and a null type throws.
		if (Globals.advanceBookingList.getCab_type().equals("SALOON")) {
			textCarType.setText("Saloon (up to 4 passengers)");
		} else if (Globals.advanceBookingList.getCab_type().equals("ESTATE")) {
			textCarType.setText("Estate (up to 4 passengers)");
		} else if (Globals.advanceBookingList.getCab_type().equals("MPV")) {
			textCarType.setText("Mpv (up to 4 passengers)");
		}

	}

	/**
	 * Each tap builds a new sheet in myDialog so Cancel can dismiss the one on screen.
	 */
	private void showActionSheet() {
		myDialog = new Dialog(this, R.style.ActionSheetTheme);
		myDialog.setContentView(R.layout.layout_contack_fleet);

		myDialog.show();
		myDialog.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		Button btnCallNow = (Button) myDialog.findViewById(R.id.btnCallNow);
		Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);

		btnCallNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null operator telephone or a failed call start is caught and ignored, so the
				// tap then has no effect.
				try {

					String number = "tel:"
							+ Globals.operatorInfo.getTelephone().trim();
					Intent callIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse(number));
					startActivity(callIntent);

				} catch (Exception e) {
				}

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();

			}
		});

	}

	/**
	 * The home icon only closes this screen; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
