/*
 * Shows a summary of a pending trip, collects the lead passenger's name and phone and a payment
 * choice, and sends the booking to the server. Trip details, the chosen operator and the dialing
 * code come from static fields in Globals that earlier screens fill in. The country picker writes
 * the dialing code back to Globals, and onResume shows it again. Confirming with cash selected and
 * both fields filled shows a progress dialog and builds an AdvanceBooking in sendBooking for
 * AdvanceBookingDao. The DAO's callback closes the dialog and, on a positive id, stores a summary
 * in Globals and opens the finish screen.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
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
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;

import java.util.Calendar;
import java.util.List;

public class BookingSendActivity extends SherlockActivity implements View.OnClickListener
{
	
	TextView postCode, titleTime, titlePickUp, titleDropOff,
	titleCar, textTime, textPickAddress, textDropAddress, textCarType,
	titleLeadPassenger, textBalance, btnCredit, btnCash, btnAccount;
	EditText leadPassengerName, leadPassengerPhone, editTextBookingMessage;
	Button btnConfirmBooking;
	private SharedPreferences mPrefs;
	
	/**
	 * Parts of the time this screen was created, read once in onCreate and used only to build
	 * dateTime.
	 */
	int seconds, mMinute, mHour, mDay, mMonth, mYear;
	String dateTime;
	
	/**
	 * Current payment choice, one of "cash", "account" or "credit". It starts as cash to match the
	 * button backgrounds set in onCreate, and only cash lets a booking be sent.
	 */
	String paymentType = "cash";
	CustomizeDialogOk customizeDialogok = null;
	/**
	 * Created in onClick just before sendBooking and dismissed by the booking callback.
	 */
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_booking_send);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bar_blank));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		// The title shows the operator's price and name in grey; a price of 12.50 reads "£12.50
		// with " followed by the operator name.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>£" +Globals.operatorInfo.getPrice()+ " with " +Globals.operatorInfo.getName()+ "</font>"));
		
		Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
		
		titleTime = (TextView)findViewById(R.id.titleTime);
		titlePickUp = (TextView)findViewById(R.id.titlePickUp);
		titleDropOff = (TextView)findViewById(R.id.titleDropOff);
		titleCar = (TextView)findViewById(R.id.titleCar);
		textTime = (TextView)findViewById(R.id.textTime);
		textPickAddress = (TextView)findViewById(R.id.textPickAddress);
		textDropAddress = (TextView)findViewById(R.id.textDropAddress);
		textCarType = (TextView)findViewById(R.id.textCarType);
		titleLeadPassenger = (TextView)findViewById(R.id.titleLeadPassenger);
		btnCash = (TextView)findViewById(R.id.btnCash);
		btnAccount = (TextView)findViewById(R.id.btnAccount);
		textBalance = (TextView)findViewById(R.id.textBalance);
		btnCredit = (TextView)findViewById(R.id.btnCredit);
		postCode = (TextView)findViewById(R.id.postCode);
		
		leadPassengerName = (EditText)findViewById(R.id.leadPassengerName);
		leadPassengerPhone = (EditText)findViewById(R.id.leadPassengerPhone);
		
		editTextBookingMessage = (EditText)findViewById(R.id.editTextBookingMessage);
		btnConfirmBooking = (Button)findViewById(R.id.btnConfirmBooking);

		//Country Dial-Code get: the one saved at registration, else the one already known. The
		// dial-code list (postCode) may change it before the booking is sent.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Globals.countryDialingCode = mPrefs.getString("countryCode", Globals.countryDialingCode);
				
		titleTime.setTypeface(fontLight);
		titlePickUp.setTypeface(fontLight);
		titleDropOff.setTypeface(fontLight);
		titleCar.setTypeface(fontLight);
		textTime.setTypeface(fontBold);
		textPickAddress.setTypeface(fontBold);
		textDropAddress.setTypeface(fontBold);
		textCarType.setTypeface(fontBold);
		titleLeadPassenger.setTypeface(fontLight);
		textBalance.setTypeface(fontBold);
		leadPassengerName.setTypeface(fontBold);
		postCode.setTypeface(fontBold);
		leadPassengerPhone.setTypeface(fontBold);
		editTextBookingMessage.setTypeface(fontBold);
		btnConfirmBooking.setTypeface(fontBold);
		
		postCode.setOnClickListener(this);
		btnCash.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		btnCredit.setOnClickListener(this);
		btnConfirmBooking.setOnClickListener(this);
				
		// The starting look matches paymentType "cash": the cash button is pressed, the other two
		// are not, and the balance text uses the same colour as for cash and credit.
		btnCash.setBackgroundResource(R.drawable.btn_cash_press_bg);
		btnAccount.setBackgroundResource(R.drawable.btn_account_unpress_bg);
		textBalance.setTextColor(Color.parseColor("#F0520C"));
		btnCredit.setBackgroundResource(R.drawable.btn_credit_card_unpress_bg);
		
		final Calendar c = Calendar.getInstance();
		seconds = c.get(Calendar.SECOND);
		mMinute = c.get(Calendar.MINUTE);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		mMonth = c.get(Calendar.MONTH) + 1;
		mYear = c.get(Calendar.YEAR);
		// Fields are not zero-padded, so a time of 9:05:07 is written as "9:5:7". This string is
		// sent as the booking's created date.
		dateTime = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + seconds;

	
		
		leadPassengerName.setText(Globals.BookingLeadPassengerName);
		leadPassengerPhone.setText(Globals.BookingLeadPassengerPhone);		
		editTextBookingMessage.setText(Globals.BookingDescriptions);
				
		textTime.setText(Globals.customerBookingDateTimePhoneFormat);
		
		// Addresses longer than 30 characters are cut to their first 27 plus "...", so the shown
		// text is never more than 30 characters. A 45-character address shows characters 0 to 26
		// followed by the dots.
		if(Globals.customerBookingPickUpAddress.length() > 30 )
		  {
			  textPickAddress.setText(Globals.customerBookingPickUpAddress.substring(0, 27)+"...");		  
		  }else
		  {
			  textPickAddress.setText(Globals.customerBookingPickUpAddress);
		  }
		
		  if(Globals.customerBookingDestinationAddress.length() > 30 )
		  {
			textDropAddress.setText(Globals.customerBookingDestinationAddress.substring(0, 27)+"...");
		  }else
		  {
			  textDropAddress.setText(Globals.customerBookingDestinationAddress);
		  }
		  
		  // Only these three codes set a label; any other value leaves textCarType with the text
		  // it has from the layout.
		  if(Globals.customerBookingCarType.equals("SALOON"))
		  {
			  textCarType.setText("Saloon (up to 4 passengers)");
		  
		  }else if(Globals.customerBookingCarType.equals("ESTATE"))
		  {
			  textCarType.setText("Estate (up to 4 passengers)");
		  
		  }else if(Globals.customerBookingCarType.equals("MPV"))
		  {
			  textCarType.setText("Mpv (up to 4 passengers)");
		  }
	
	    
	
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
        // This runs after onCreate and again on return from CountryDialingCodeActivity, so a code
        // picked there is shown in brackets. With no code known, the label keeps its previous
        // text.
        if(Globals.countryDialingCode != null)
        {
        	postCode.setText("("+Globals.countryDialingCode+")");
        }	
	}

	@Override
	public void onClick(View v) 
	{
		
		// Each payment button presses its own background, unpresses the other two and records the
		// choice in paymentType. The balance text turns white only for account.
		if(v == btnCash)
		{
			btnCash.setBackgroundResource(R.drawable.btn_cash_press_bg);
			btnAccount.setBackgroundResource(R.drawable.btn_account_unpress_bg);
			textBalance.setTextColor(Color.parseColor("#F0520C"));
			btnCredit.setBackgroundResource(R.drawable.btn_credit_card_unpress_bg);
			paymentType = "cash";
			
		}else if(v == btnAccount)
		{
			paymentType = "account";
			btnCash.setBackgroundResource(R.drawable.btn_cash_unpress_bg);
			btnAccount.setBackgroundResource(R.drawable.btn_account_press_bg);
			textBalance.setTextColor(Color.parseColor("#ffffff"));
			btnCredit.setBackgroundResource(R.drawable.btn_credit_card_unpress_bg);
			
		}else if(v == btnCredit)
		{
			paymentType = "credit";
			btnCash.setBackgroundResource(R.drawable.btn_cash_unpress_bg);
			btnAccount.setBackgroundResource(R.drawable.btn_account_unpress_bg);
			textBalance.setTextColor(Color.parseColor("#F0520C"));
			btnCredit.setBackgroundResource(R.drawable.btn_credit_card_press_bg);
			
		}else if(v == btnConfirmBooking)
		{
			// Only cash gets past this check; account or credit shows a dialog and sends nothing.
			if(paymentType.equals("account") || paymentType.equals("credit"))
			{
				alertMessage("Please select account type 'Cash'. 'Account' and 'Credit' type is under construction.");
	
			}else
			{
				// Name and phone are checked in that order, and only for being empty, so text of
				// just spaces passes.
				if(leadPassengerName.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "Please Insert Your Name !", Toast.LENGTH_LONG).show();				 
					
				}else if(leadPassengerPhone.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "Please Insert Your Mobile No !", Toast.LENGTH_LONG).show();		
					
				}else
				{
					// The dialog must exist before sendBooking runs, because the DAO callback
					// dismisses it.
					progressDialog = ProgressDialog.show(BookingSendActivity.this, "", "Sending...");
					sendBooking();
				}
			}

		}else if(v == postCode)
		{
			Intent i = new Intent(BookingSendActivity.this, CountryDialingCodeActivity.class);
			startActivity(i);
		}

	}
	
	private void sendBooking()
	{
		AdvanceBooking advanceBooking = new AdvanceBooking();
		
		// Customers who are not logged in are sent with customer id 0.
		if(Globals.customerLoggedIn == true)
		{
			advanceBooking.setCustomer_id(Globals.customer.getId());
			
		}else
		{
			advanceBooking.setCustomer_id(0);
		}
		
		advanceBooking.setDriver_id(Globals.operatorInfo.getDriver_id());		
		advanceBooking.setOperator_id(Globals.operatorInfo.getOperator_id());		
		advanceBooking.setMinicab_id(Globals.operatorInfo.getMinicab_id()); 
		advanceBooking.setPayment_account_id(0);
		advanceBooking.setPasseanger_name(leadPassengerName.getText().toString());		
		// The dialing code, when one is known, is prefixed directly to the trimmed number, with no
		// separator.
		advanceBooking.setPassenger_phone((Globals.countryDialingCode != null ? Globals.countryDialingCode : "") + leadPassengerPhone.getText().toString().trim());
		advanceBooking.setPick_address(Globals.customerBookingPickUpAddress);		
		advanceBooking.setPick_postcode(Globals.customerBookingCurrentPostCode);
		advanceBooking.setDes_address(Globals.customerBookingDestinationAddress);
	
		advanceBooking.setPickup_lat(Globals.customerBookingCurrentLatitude);
		advanceBooking.setPickup_long(Globals.customerBookingCurrentLongitude);
		advanceBooking.setDes_lat(Globals.customerBookingDestinationLatitude);
		advanceBooking.setDes_long(Globals.customerBookingDestinationLongitude);
		
		// The passenger count sent is the constant 3.
		advanceBooking.setN_passenger(3);		
		// The pick-up time comes from Globals, while the created date is the time this screen was
		// opened.
		advanceBooking.setPick_date_time(Globals.customerBookingDateTime);
		
		advanceBooking.setPrice(Globals.operatorInfo.getPrice());
		advanceBooking.setPayment_type(paymentType);
		// Every booking sent from here starts with status "OnHail" and an empty cancel type.
		advanceBooking.setStatus("OnHail");
		advanceBooking.setBooking_description(editTextBookingMessage.getText().toString());
		advanceBooking.setCancel_type("");		
		advanceBooking.setCreated_date(dateTime);
		
		// The DAO reports back through the handler below. That handler, not this method, closes
		// the progress dialog and leaves the screen.
		IAdvanceBookingDao advanceBookingDao = new AdvanceBookingDao(getApplicationContext(),m_onSuccessAdvanceBookingMessageHandler);
		advanceBookingDao.sendBookingDataToServer(advanceBooking);
	}
	
	private AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler m_onSuccessAdvanceBookingMessageHandler = new AdvanceBookingDao.OnSuccessAdvanceBookingMessageHandler() {
		
		@Override
		public void isSuccessMessage(List<AdvanceBooking> advanceBookingList, long id) 
		{
			// The dialog is dismissed before the id is checked, so it closes on any reply. With an
			// id of 0 or less the user stays here with the form still filled in.
			progressDialog.dismiss();
			
			if(id > 0)
			{
				// The summary is copied from the same globals used to build the request, together
				// with the new booking id as text.
				Globals.advanceBookingList.setBooking_id(String.valueOf(id));
				Globals.advanceBookingList.setName(Globals.operatorInfo.getName());
				Globals.advanceBookingList.setPrice(Globals.operatorInfo.getPrice());
				Globals.advanceBookingList.setPick_date_time(Globals.customerBookingDateTime);
				Globals.advanceBookingList.setPayment_type(paymentType);
				Globals.advanceBookingList.setPick_address(Globals.customerBookingPickUpAddress);
				Globals.advanceBookingList.setDes_address(Globals.customerBookingDestinationAddress);
				Globals.advanceBookingList.setCab_type(Globals.customerBookingCarType);
		 					
				Intent i = new Intent(BookingSendActivity.this, BookingFinishActivity.class);
				startActivity(i);
				// finish removes this screen, so going back from the finish screen does not return
				// to the form that was sent.
				finish();
			}
		}
	};
	
	private void alertMessage(String msg)
	{
		// The OK handler below does nothing, so closing the dialog just returns to the form.
		customizeDialogok = new CustomizeDialogOk(BookingSendActivity.this, m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle("Booking Info");
	    customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}
	
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) 
		{
			
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	        // The left-arrow icon, which is set as home, closes the screen.
	        case android.R.id.home:
	           finish();
	           return true;
	            
	        default:
	        	return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Any touch hides the soft keyboard of the focused view. The event is then passed on, so
		// taps still reach the views.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if(focus != null)
		{
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		
		return super.dispatchTouchEvent(ev);
	}

}
