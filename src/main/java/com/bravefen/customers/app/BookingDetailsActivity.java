/*
 * Shows one booking held in the shared Globals.advanceBookingList object and offers four actions
 * on it. onCreate binds the views, applies the fonts, then fills the fields from the shared
 * booking and starts the driver image download. Taps arrive in onClick: contact opens a bottom
 * sheet that dials the booking's telephone, rebook opens MakeBookingActivity, rating opens only
 * for a "complete" booking, and remove asks for confirmation before asking AdvanceBookingDao to
 * hide the booking. The confirm handler creates progressDialog and the DAO callback dismisses it,
 * so those two handlers share that field and must run in that order.
 */
package com.bravefen.customers.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IAdvanceBookingDao;
import com.bravefen.customers.Dao.impl.AdvanceBookingDao;
import com.bravefen.customers.customDialog.CustomizeDialog;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;
import com.bravefen.customers.model.AdvanceBooking;

import java.util.List;
import java.util.Locale;

public class BookingDetailsActivity extends SherlockActivity implements
		View.OnClickListener {

	TextView titleFleetName, titlePayment, titleRefeference, titleTime,
			titlePickup, titleDropOff, titleCar;

	TextView textFleetName, textPayment, textRef, textPickTime, textPickUpAddress,
			textDropOffAddress, textCarType, textDriverName, textCarRegiNumber;

	/**
	 * Created in onClickListenerYes and dismissed in the DAO callback; it stays null until the
	 * user confirms removal.
	 */
	ProgressDialog progressDialog;

	Button btnContactFleet, btnRebook, btnRating, btnRemovebooking;

	Typeface fontLight, fontBold;

	ImageView driver_image;

	/**
	 * Holds the contact sheet so the Cancel listener can dismiss it; each tap on contact builds a
	 * new one.
	 */
	Dialog myDialog = null;

	Bundle extras;

	CustomizeDialog customizeDialog = null;
	CustomizeDialogOk customizeDialogok = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is locked to portrait, so rotation does not recreate it.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_booking_details);

		// Home is made clickable without the up arrow, and left_arrow is used as the icon instead;
		// tapping it reaches the android.R.id.home case in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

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
		textDriverName = (TextView) findViewById(R.id.textDriverName);
		textCarRegiNumber = (TextView) findViewById(R.id.textCarRegiNumber);
		driver_image = (ImageView) findViewById(R.id.driver_image);

		btnContactFleet = (Button) findViewById(R.id.btnContactFleet);
		btnRebook = (Button) findViewById(R.id.btnRebook);
		btnRating = (Button) findViewById(R.id.btnRating);
		btnRemovebooking = (Button) findViewById(R.id.btnRemovebooking);

		btnContactFleet.setOnClickListener(this);
		btnRebook.setOnClickListener(this);
		btnRating.setOnClickListener(this);
		btnRemovebooking.setOnClickListener(this);

		// Both calls read the view fields, so they must run after every findViewById above; an id
		// missing from the layout would leave a null field and throw here.
		fontSetup();
		setBookingDetailsToLayout();
		
	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity against the stored button fields, since all four buttons
		// share this listener.
		if (v == btnContactFleet) {
			// Offer to call the fleet
			showActionSheet();

		} else if (v == btnRebook) {
			Intent intent = new Intent(this, MakeBookingActivity.class);
			// Tells MakeBookingActivity it was opened from this screen; how the value is used is
			// up to that activity.
			intent.putExtra("view", "BookingDetails");
			startActivity(intent);

		} else if (v == btnRating) {
			
			// The status check is exact and case-sensitive, so "Complete" is refused; a null
			// status throws.
			if(Globals.advanceBookingList.getStatus().equals("complete")){
				Intent intent = new Intent(this, RatingActivity.class);
				startActivity(intent);
			}
			else{
				alertMessage("Warning!", "You may only rate a booking after it has been completed.");
			}

		} else if (v == btnRemovebooking) {
			alertMessageConditional();
		}
	}

	private void setBookingDetailsToLayout() {

		textFleetName.setText(Globals.advanceBookingList.getName());
		// The price shows in pounds and pence. For example, a price of 12.75 with type cash shows
		// "£12.75(cash)".
		textPayment.setText("£"
				+ String.format(Locale.UK, "%.2f",
						Globals.advanceBookingList.getPrice()) + "("
				+ Globals.advanceBookingList.getPayment_type() + ")");
		textRef.setText(Globals.advanceBookingList.getBooking_id());
		textPickTime.setText(Globals.advanceBookingList.getPick_date_time());
		

		// Addresses over 27 characters are cut to their first 23 plus "...". For example, a
		// 30-character address shows as 26 characters, while one of 24 to 27 characters shows in
		// full. A null address throws.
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

		// Only the three exact values SALOON, ESTATE and MPV are mapped; any other value leaves
		// the layout's own text in textCarType.
		if (Globals.advanceBookingList.getVehicleType().equals("SALOON")) {
			textCarType.setText("Saloon (up to 4 passengers)");
		} else if (Globals.advanceBookingList.getVehicleType().equals("ESTATE")) {
			textCarType.setText("Estate (up to 4 passengers)");
		} else if (Globals.advanceBookingList.getVehicleType().equals("MPV")) {
			textCarType.setText("Mpv (up to 4 passengers)");
		}

		// The first and last names are joined with one space; a missing name shows as the text
		// "null".
		textDriverName.setText(Globals.advanceBookingList.getDriver_firstname()
				+ " " + Globals.advanceBookingList.getDriver_lastname());
		textCarRegiNumber.setText("Registration: "
				+ Globals.advanceBookingList.getCab_regi_number());

		// Image download
		new ImageDownloaderTask((ImageView) findViewById(R.id.driver_image))
				.execute(Config.server_url1
						+ Globals.advanceBookingList.getDriver_image());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The home icon closes this screen and reports the item handled; every other item is
		// passed to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void fontSetup() {
		titleFleetName.setTypeface(fontLight);
		titlePayment.setTypeface(fontLight);
		titleRefeference.setTypeface(fontLight);
		titleTime.setTypeface(fontLight);
		titlePickup.setTypeface(fontLight);
		titleDropOff.setTypeface(fontLight);
		titleCar.setTypeface(fontLight);

		textFleetName.setTypeface(fontLight);
		textPayment.setTypeface(fontLight);
		textRef.setTypeface(fontLight);
		textPickTime.setTypeface(fontLight);
		textPickUpAddress.setTypeface(fontLight);
		textDropOffAddress.setTypeface(fontLight);
		textCarType.setTypeface(fontLight);
		textDriverName.setTypeface(fontBold);
		textCarRegiNumber.setTypeface(fontLight);

		btnContactFleet.setTypeface(fontBold);
		btnRebook.setTypeface(fontBold);
		btnRating.setTypeface(fontBold);
		btnRemovebooking.setTypeface(fontBold);
	}

	private void showActionSheet() {
		myDialog = new Dialog(this, R.style.ActionSheetTheme);
		myDialog.setContentView(R.layout.layout_contack_fleet);

		// The window is widened to the full screen width and wrapped in height once the sheet is
		// showing.
		myDialog.show();
		myDialog.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		Button btnCallNow = (Button) myDialog.findViewById(R.id.btnCallNow);
		Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);

		btnCallNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any exception here, such as a null telephone or a refused call, is swallowed, so
				// the tap simply does nothing. The sheet stays open after a call starts.
				try {

					// trim() strips surrounding spaces so the tel: URI holds only the number.
					String number = "tel:"
							+ Globals.advanceBookingList.getTelephone().trim();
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
	 * The Yes and No answers go to m_onClickListenerHandler; nothing is removed until Yes is
	 * chosen.
	 */
	public  void alertMessageConditional() {

		customizeDialog = new CustomizeDialog(this, m_onClickListenerHandler);
		customizeDialog.setTitle("Warning");
		customizeDialog
				.setMessage("Remove will this booking permanently from your booking list. Do you want to continue?");
		customizeDialog.setCondition(1, "Yes", "No");
		customizeDialog.show();

	}
	
	/**
	 * Shows a single-button dialog whose handler does nothing, so it only informs the user.
	 */
	private void alertMessage(String title, String msg) {

		customizeDialogok = new CustomizeDialogOk(this, m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}

	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {

		@Override
		public void onSuccessMessage(Boolean b, long result) {
		}
	};
	
	private AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler m_onSuccessAdvanceBookingMessageHandler = new AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler() {

		@Override
		public void isSuccessMessage(List<AdvanceBooking> advanceBookingList,
				long id) {

			// progressDialog is set in onClickListenerYes before the request starts, so it is
			// present here. The screen closes only once the server has removed the booking.
			progressDialog.dismiss();
			if (id > 0) {
				finish();
			}
			
		}
	};
	
	/**
	 * The id passed to either answer is ignored; Yes always acts on the shared booking.
	 */
	private CustomizeDialog.OnClickListenerHandler m_onClickListenerHandler = new CustomizeDialog.OnClickListenerHandler() {

		@Override
		public void onClickListenerYes(long id) {
			progressDialog = ProgressDialog.show(
					BookingDetailsActivity.this, "",
					"Please wait...");
			IAdvanceBookingDao advanceBookingDao = new AdvanceBookingDao(
					BookingDetailsActivity.this, m_onSuccessAdvanceBookingMessageHandler);
			// The request runs while progressDialog is showing; its answer arrives in
			// m_onSuccessAdvanceBookingMessageHandler.
			advanceBookingDao.hideBooking(Globals.advanceBookingList);
			
		}

		// Choosing No leaves the booking and the screen unchanged.
		@Override
		public void onClickListenerNo(long id) {
		}
	};

}
