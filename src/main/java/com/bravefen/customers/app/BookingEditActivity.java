/*
 * Loads the booking's passenger name and description into two fields and sends the edited values
 * back through AdvanceBookingDao.editBookingDescription. onClick checks that neither field is
 * empty, writes both into the shared booking, opens progressDialog and starts the request. The DAO
 * callback then dismisses that dialog and closes the screen on a positive id. Every touch also
 * hides the soft keyboard.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IAdvanceBookingDao;
import com.bravefen.customers.Dao.impl.AdvanceBookingDao;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;

import java.util.List;

/**
 * Edits the lead passenger name and description of the booking held in Globals.advanceBookingList.
 */
public class BookingEditActivity extends SherlockActivity implements
		View.OnClickListener {

	EditText leadPassengerName, editTextBookingMessage;

	TextView titleText;

	Button btnModifyBooking;

	/**
	 * Shown in onClick and dismissed in the DAO callback, so a request must start before the
	 * callback can run.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_booking_edit);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		Typeface fontLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");
		Typeface fontBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		titleText = (TextView) findViewById(R.id.titleText);
		leadPassengerName = (EditText) findViewById(R.id.leadPassengerName);
		editTextBookingMessage = (EditText) findViewById(R.id.editTextBookingMessage);
		btnModifyBooking = (Button) findViewById(R.id.btnModifyBooking);

		titleText.setTypeface(fontLight);
		leadPassengerName.setTypeface(fontBold);
		editTextBookingMessage.setTypeface(fontLight);
		btnModifyBooking.setTypeface(fontBold);

		leadPassengerName.setText(Globals.advanceBookingList.getPasseanger_name());
		editTextBookingMessage.setText(Globals.advanceBookingList.getBooking_description());
		
		btnModifyBooking.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == btnModifyBooking) {
			
			// Only an empty field is refused; text made of spaces passes. The name is checked
			// first, so only one toast shows per tap.
			if(leadPassengerName.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "Please insert lead passenger name.", Toast.LENGTH_LONG).show();
			}else if(editTextBookingMessage.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "Please write your comment.", Toast.LENGTH_LONG).show();
			}else{
				// The name and description are copied into the shared booking before sending. The
				// shared object keeps the new text whatever the server answers.
				Globals.advanceBookingList.setPasseanger_name(leadPassengerName.getText().toString());
				Globals.advanceBookingList.setBooking_description(editTextBookingMessage.getText().toString());
				progressDialog = ProgressDialog.show(BookingEditActivity.this, "",
						"Sending...");
				// The DAO gets the application context here, not the activity.
				IAdvanceBookingDao advanceBookingDao = new AdvanceBookingDao(
						getApplicationContext(), m_onSuccessAdvanceBookingMessageHandler);
				advanceBookingDao.editBookingDescription(Globals.advanceBookingList);
			}
			
		}
	}
	
	private AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler m_onSuccessAdvanceBookingMessageHandler = new AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler() {

		@Override
		public void isSuccessMessage(List<AdvanceBooking> advanceBookingList,
				long id) {

			// The progress dialog is always dismissed. The screen closes only when id is
			// above zero; otherwise it stays open with no message.
			progressDialog.dismiss();

			if (id > 0L) {
				
				Toast.makeText(getApplicationContext(), "Your information has been updated.", Toast.LENGTH_LONG).show();
				finish();

			}

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon closes the screen without sending anything; edits typed so far are not
		// written back.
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any view sees the touch: the keyboard is hidden for the focused view, then
		// the event is passed on as normal, so tapping a field can still focus it again.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

}
