/*
 * Cancel screen for a hail or an advance booking. Five check boxes act as a single choice, and the
 * checked box's label text becomes the cancel reason. The cancel button opens a progress dialog
 * and sends the cancel through either HailDao or AdvanceBookingDao. Each DAO answers through its
 * own handler field, which dismisses the dialog and, on id 1, clears the shared hail state or
 * closes the screen.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IAdvanceBookingDao;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.impl.AdvanceBookingDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;

import java.util.List;

/**
 * Lets the customer choose one cancel reason and cancel the current hail, or with the "view" extra
 * "booking" the advance booking held in Globals.advanceBookingList. The "view" intent extra also
 * decides where to go after a successful cancel.
 */
public class BookingCancelActivity extends SherlockActivity implements View.OnClickListener{
	
	Intent intent;
	Typeface fontBold;
	Typeface fontLight;
	String viewCheck="";
	int checkID=1;
	/**
	 * Text of the currently checked box, sent as the reason.
	 */
	String hailCancelReason;
	CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5;
	Button btnCancelBooking;
	TextView title1, title2, title3;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_booking_cancel);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bar_blank));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("CANCEL REASON");
		
		intent = getIntent();
		// Expected values are "cancel", "viaHail" and "booking". Any other value leaves the user on
		// this screen after success.
		viewCheck = intent.getStringExtra("view");
		
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		title3 = (TextView) findViewById(R.id.title3);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		btnCancelBooking = (Button) findViewById(R.id.btnCancelBooking);
				
		btnCancelBooking.setOnClickListener(this);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		checkBox5.setOnClickListener(this);
		
		setFont();
		// checkBox1 is preselected and its label stored, so a cancel pressed without touching any
		// box still sends a reason.
		checkBox1.setChecked(true);
		hailCancelReason=checkBox1.getText().toString();
	}

	// on click listener
	@Override
	public void onClick(View v) {
		if (v == btnCancelBooking ) {	
			// This dialog is dismissed by the reply's handler when the server replies.
			progressDialog = ProgressDialog.show(this, "", "Cancelling...");
			// With the constant first, this test is simply false when the extra is absent, and the
			// hail path is taken.
			if ("booking".equals(viewCheck)) {
				// The reason is written onto the shared booking object itself, which is then
				// passed whole to cancelBooking.
				Globals.advanceBookingList.setCancel_type(hailCancelReason);
				IAdvanceBookingDao advanceBookingDao = new AdvanceBookingDao(BookingCancelActivity.this, m_onCancelBookingHandler);
				advanceBookingDao.cancelBooking(Globals.advanceBookingList);
			} else {
			IHailDao hailDao = new HailDao(BookingCancelActivity.this, m_OnSuccessMessageHandler);
			hailDao.HailClearByCustomerJsonDataToServer(hailCancelReason); 
			}
			
			}
		else
		if(v ==checkBox1)
			{
			checkBoxCheckUncheck(1);
			}
		else if(v==checkBox2)
		{
			checkBoxCheckUncheck(2);
		}
		else if(v==checkBox3)
		{
			checkBoxCheckUncheck(3);
		}
		else if(v==checkBox4)
		{
			checkBoxCheckUncheck(4);
		}
		else if(v==checkBox5)
		{
			checkBoxCheckUncheck(5);
		}
		
	}
	
	/**
	 * Makes the boxes act as one choice: all five are cleared, then only the box for id is checked
	 * and its label copied to hailCancelReason. For example, clicking checkBox3 leaves only box 3
	 * checked, with its text as the reason. Clicking the box that is already checked keeps it
	 * checked, because it is cleared and then set again. An id outside 1 to 5 leaves all boxes
	 * unchecked and the reason unchanged.
	 */
	private void checkBoxCheckUncheck(int id){
		
		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		checkBox4.setChecked(false);
		checkBox5.setChecked(false);
		
		if(id == 1){
			checkBox1.setChecked(true);
			hailCancelReason=checkBox1.getText().toString();
		}else if(id == 2){
			checkBox2.setChecked(true);
			hailCancelReason=checkBox2.getText().toString();
		}else if(id == 3){
			checkBox3.setChecked(true);
			hailCancelReason=checkBox3.getText().toString();
		}else if(id ==4){
			checkBox4.setChecked(true);		
			hailCancelReason=checkBox4.getText().toString();
		}else if(id ==5){
			checkBox5.setChecked(true);
			hailCancelReason=checkBox5.getText().toString();
		}
	
	}
	
	/**
	 * Light face for the titles and choices, bold for the button.
	 */
	private void setFont() {
		fontLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		fontBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
			

	    title1.setTypeface(fontLight);
	    title3.setTypeface(fontLight);
	    checkBox1.setTypeface(fontLight);
	    checkBox2.setTypeface(fontLight);
	    checkBox3.setTypeface(fontLight);
	    checkBox4.setTypeface(fontLight);
	    checkBox5.setTypeface(fontLight);
	    btnCancelBooking.setTypeface(fontBold);
    
    }
	
	/**
	 * The advance booking's cancel: 1 closes this screen, back to the booking manager.
	 */
	private AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler m_onCancelBookingHandler = new AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler() {
		@Override
		public void isSuccessMessage(List<AdvanceBooking> advanceBooking, long id) {
			// Dismissed before the result is checked, so the dialog also closes on failure; the
			// screen then stays open and the cancel button can be pressed again.
			progressDialog.dismiss();
			if (id == 1) {
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Please try again." , Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Success Message Handler
	 */
	
	public HailDao.OnSuccessMessageHandler m_OnSuccessMessageHandler = new HailDao.OnSuccessMessageHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
			progressDialog.dismiss();
			if(id==1){
				// The hail state is reset before any navigation: the status goes back to none and
				// the stored hail id to 0.
				Globals.customerHailStatus=Constants.CUSTOMER_HAIL_STATUS_NONE;
				Globals.hail.setCustomerHailPrimaryId(0L);
				if(viewCheck.equals("cancel")){
					Intent intent = new Intent(BookingCancelActivity.this,HomeActivity.class);
					// With CLEAR_TOP, if a HomeActivity is already in the task, the activities
					// above it are closed and it is brought forward; finish() ends this screen
					// either way.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else if(viewCheck.equals("viaHail")){
					// Returns to the screen that opened this one without starting a new activity.
					finish();
				}
			}else{
				Toast.makeText(getApplicationContext(), "Please try again." , Toast.LENGTH_LONG).show();
			}
			
		}
		
		// Required by the handler type; this screen does nothing with driver info or location
		// replies.
		@Override
		public void onSuccessDriverInfoMessage(Boolean isSuccess, long id) {
		}

		@Override
		public void onSuccessDriverLocationMessage(Boolean isSuccess, long id) {
		}
	};
	
	
	
	
    
    /**
     * Menu Item Handler
     */
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
    	// The home icon closes the screen without cancelling anything.
    	switch (item.getItemId()) {
         case android.R.id.home:
            finish();
            return true;
         default:
                return super.onOptionsItemSelected(item);
         }
       }
	
	
	
	
	




}
