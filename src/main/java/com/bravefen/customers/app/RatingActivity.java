/*
 * Collects an operator rating, a driver rating and free-text feedback, and sends them through
 * RatingInfoDao. The bars start from Globals.advanceBookingList. On submit, the "view" extra
 * decides whether the RatingInfo is built from Globals.hail or from that booking. The DAO answers
 * through m_onSuccessRatingInfoMessageHandler, which closes the wait dialog and shows a
 * CustomizeDialogOk; closing that dialog clears the hail globals and finishes the screen. The
 * progress dialog field is shared by the click handler and that callback.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IRatingInfoDao;
import com.bravefen.customers.Dao.impl.RatingInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.RatingInfo;

public class RatingActivity extends SherlockActivity {
	ProgressDialog progressDialog;
	Button btnSubmit;
	TextView driver, operator, feedbackTitle;
	Typeface fontLight, fontBold;
	EditText feedback;
	RatingBar ratingDriver, ratingOperator;
	Intent intent;
	String view;

	/**
	 * This field is replaced each time alertMessage runs, so it only ever holds the last dialog.
	 */
	CustomizeDialogOk customizeDialogok = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_rating);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_navigation_bar_blank));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		// Html.fromHtml lets the title carry its own font colour.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FCAF17'>FEEDBACK</font>"));
		// Font Find from assets folder

		fontLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");
		fontBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		intent = getIntent();
		// "viaHail" from the hail screens; the booking details send no "view" (the booking path).
		view = intent.getStringExtra("view");

		feedbackTitle = (TextView) findViewById(R.id.feedbackTitle);
		operator = (TextView) findViewById(R.id.operator);
		driver = (TextView) findViewById(R.id.driver);

		feedback = (EditText) findViewById(R.id.feedback);
		ratingDriver = (RatingBar) findViewById(R.id.ratingDriver);
		ratingOperator = (RatingBar) findViewById(R.id.ratingOperator);

		feedbackTitle.setTypeface(fontLight);
		operator.setTypeface(fontBold);
		driver.setTypeface(fontBold);
		
		// Prefills both bars from the stored booking. Any exception, such as no booking being
		// stored, is dropped and the bars keep their layout values.
		try {
			ratingOperator.setRating(Globals.advanceBookingList.getRating());
			ratingDriver.setRating(Globals.advanceBookingList.getDriver_rating());
		} catch (Exception e) {}

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog is dismissed in m_onSuccessRatingInfoMessageHandler, once the DAO
				// reports back, or below when the rating cannot be sent.
				progressDialog = ProgressDialog.show(RatingActivity.this, "", "Please wait...");
				// The constant is on the left, so a missing extra gives false instead of throwing.
				// A null view therefore takes the booking branch.
				if ("viaHail".equals(view)) {
					try {
						RatingInfo ratingInfo = new RatingInfo();
						ratingInfo.setCustomer_id(Globals.hail.getCustomerId());
						ratingInfo.setDriver_id(Globals.hail.getDriverId());
						// The hail path has no operator, so its id is sent as 0. In both branches
						// the feedback text goes into operator_comment, while the driver and
						// on-time comments are sent empty.
						ratingInfo.setOperator_id(0);
						ratingInfo.setOperator_rating(ratingOperator.getRating());
						ratingInfo.setDriver_rating(ratingDriver.getRating());
						ratingInfo.setDriver_comment("");
						ratingInfo.setOperator_comment(feedback.getText().toString());
						ratingInfo.setOntime_comment("");
						IRatingInfoDao ratingInfoDao = new RatingInfoDao(
								RatingActivity.this, m_onSuccessRatingInfoMessageHandler);
						// The hail path uses sendRatingInfoHail and sets no booking id. The other
						// path uses sendRatingInfo.
						ratingInfoDao.sendRatingInfoHail(ratingInfo);
					} catch (Exception e) {
						// If building or sending throws, the wait dialog is closed here and a
						// toast is shown. The screen stays open, so the user can submit again.
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Rating Fail",Toast.LENGTH_LONG).show();
					}
				} else {
					try {
						RatingInfo ratingInfo = new RatingInfo();
						// The booking id is held as a string and parsed to long. A non-numeric
						// value throws here; the catch below closes the wait and says so.
						ratingInfo.setBooking_id(Long.parseLong(Globals.advanceBookingList.getBooking_id()));
						ratingInfo.setCustomer_id(Globals.advanceBookingList.getCustomer_id());
						ratingInfo.setDriver_id(Globals.advanceBookingList.getDriver_id());
						ratingInfo.setOperator_id(Globals.advanceBookingList.getOperator_id());
						ratingInfo.setOperator_rating(ratingOperator.getRating());
						ratingInfo.setDriver_rating(ratingDriver.getRating());
						ratingInfo.setDriver_comment("");
						ratingInfo.setOperator_comment(feedback.getText().toString());
						ratingInfo.setOntime_comment("");
						
						IRatingInfoDao ratingInfoDao = new RatingInfoDao(RatingActivity.this, m_onSuccessRatingInfoMessageHandler);
						ratingInfoDao.sendRatingInfo(ratingInfo);
					} catch (Exception e) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Rating Fail",Toast.LENGTH_LONG).show();
					}
				}

			}
		});

	}

	private void alertMessage(String msg, String title) {
		// Every message dialog is tied to m_OnSuccessOkDialogHandler. Closing it, even after a
		// server error, resets the hail state and finishes this screen.
		customizeDialogok = new CustomizeDialogOk(RatingActivity.this,m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();

	}

	private RatingInfoDao.OnSuccessRatingInfoMessageHandler m_onSuccessRatingInfoMessageHandler = new RatingInfoDao.OnSuccessRatingInfoMessageHandler() {

		// The outcome is read from id alone: 1 means saved, and any other value gives the error
		// dialog.
		public void onSuccessMessage(Boolean isSuccess, long id) {
			progressDialog.dismiss();
			if (id == 1) {
				// Only a successful rating clears the stored push message.
				Globals.pushMessage=null;
				alertMessage(
						"Thank you for rating and review. It will help us and other users make better decisions.",
						"You're Awesome!");
				} else {
				alertMessage("","Some error occour in server");
			}
		}
	};
	
	// Closing the dialog resets the hail state and leaves the screen
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		public void onSuccessMessage(Boolean isSuccess, long id) {
			// This runs on both paths, so the hail globals are reset even after rating a booking.
			Globals.customerHailStatus=Constants.CUSTOMER_HAIL_STATUS_NONE;
			Globals.hail.setCustomerHailPrimaryId(0);
			finish();
			
		}
	};
	
	@Override
	protected void onResume() { 
	
		super.onResume();
	}
	
	// Action Back Button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Leaving by the home arrow sends nothing and does not reset the hail state.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
