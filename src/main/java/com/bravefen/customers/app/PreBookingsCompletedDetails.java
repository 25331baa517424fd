/*
 * Shows one booking's details, all read from Globals.preBookingDetails, which the booking list
 * sets before starting this screen. onCreate binds the text views and fills them with prefixed or
 * suffixed values. It also splits the date-time string into a line with weekday, month and day,
 * and a separate time line.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.util.DateUtil;

public class PreBookingsCompletedDetails  extends SherlockActivity{
	
	
	ProgressDialog progressDialog;
	TextView textViewDayAndDate,textViewTime,textViewPrice;
	TextView textViewPaymentType,textViewPickUpAddress,textViewDestinationAddress,textViewPassengerNumber,textViewDistance,textViewPassengerName;
			TextView textViewBookingId;
			
	//Date
	String dateData="",datePart="",timePart="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybooking_completed_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bookingheader));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");
		//Setting value in view
		
		textViewDayAndDate=(TextView) findViewById(R.id.textViewDayAndDate);
		textViewTime=(TextView) findViewById(R.id.textViewTime);
		textViewPrice=(TextView) findViewById(R.id.textViewPrice);
		
		textViewPaymentType=(TextView) findViewById(R.id.textViewPaymentType);
		
		textViewPickUpAddress=(TextView) findViewById(R.id.textViewPickUpAddress);
		textViewDestinationAddress=(TextView) findViewById(R.id.textViewDestinationAddress);
		
		textViewPassengerNumber=(TextView) findViewById(R.id.textViewPassengerNumber);
		textViewDistance=(TextView) findViewById(R.id.textViewDistance);
		
		textViewPassengerName=(TextView) findViewById(R.id.textViewPassengerName);
		textViewBookingId=(TextView) findViewById(R.id.textViewBookingId);
		
		// The price gets a pound sign and a space. Below, the distance gets " KM" and the id gets
		// "ID# ".
		textViewPrice.setText("£ "+Globals.preBookingDetails.getPrice());
		textViewPaymentType.setText(Globals.preBookingDetails.getPayment_type());
		
		textViewPickUpAddress.setText(Globals.preBookingDetails.getPick_address());
		textViewDestinationAddress.setText(Globals.preBookingDetails.getDes_address());
		
		textViewPassengerNumber.setText(String.valueOf(Globals.preBookingDetails.getN_passenger()));
		textViewDistance.setText(String.valueOf(Globals.preBookingDetails.getDistance())+" KM");
		
		textViewPassengerName.setText(String.valueOf(Globals.preBookingDetails.getPasseanger_name()));
		textViewBookingId.setText("ID# "+Globals.preBookingDetails.getId());
		
		dateData=Globals.preBookingDetails.getDate_time();
		// The date part is the first ten characters and the time part is everything from index 10
		// on, so a separator at index 10 stays at the front of the time. A null date_time, or one
		// shorter than ten characters, throws here and onCreate does not finish.
		datePart=dateData.substring(0, 10);
		timePart=dateData.substring(10);
		// All three DateUtil calls get the same date part. The line is built as weekday, a comma
		// with no space, month name, a space, then day.
		textViewDayAndDate.setText(DateUtil.dayOfWeek(getApplicationContext(),datePart)+","+DateUtil.monthName(getApplicationContext(),datePart)+" "+DateUtil.day(getApplicationContext(),datePart));
		textViewTime.setText(timePart);
		
			}






	
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow just closes this screen, returning to whatever started it.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

}
