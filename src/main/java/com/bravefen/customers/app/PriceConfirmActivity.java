/*
 * Shows the fare quoted for the current hail, taken from Globals.hail, and lets the customer
 * agree, decline or close. onCreate hides the action bar and calls getViewElement, which binds
 * views, sets fonts and registers this activity as the click listener; onCreate then fills in
 * price, addresses and distance. onClick sends acceptance through HailDao, or opens
 * BookingCancelActivity, or deletes the hail and resets the hail globals before returning to
 * HomeActivity. Each path finishes this screen.
 */
package com.bravefen.customers.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;

public class PriceConfirmActivity extends SherlockActivity implements OnClickListener{
	
	Typeface fontLight,fontBold;
	LinearLayout btnCross;
	TextView textConfirmPrice,textFareQuoteLest,textVehicleType,textFareQuoteRight;
	TextView textPrice,textJourneyDetails,textFrom,textSourceAddressTop,textSourceAddressBottom;
			TextView textTo,textDestinationAddressTop,textDestinatinAddressBottom;
			
			TextView textDistance,textDistanceValue;
			TextView textMiles,textWarning1,textWarning2,textWarning3;
			
			Button btnAgree,btnDecline;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_priceconfirm);
		
		// With no action bar there is no home arrow, and btnCross takes its place.
		getSupportActionBar().hide(); 
		// This must run before the setText calls below, since it assigns the text view fields they
		// use.
		getViewElement();
		// value setting
				textPrice.setText("£"+Globals.hail.getAmount());
				textSourceAddressTop.setText(Globals.hail.getCustomerCurrentAddress());
				textDestinationAddressTop.setText(Globals.hail.getCustomerDestinationAddress());
		        textDistanceValue.setText(Globals.hail.getDistance());
		        
			}
	
	
	//Binds the views, sets their fonts and registers the click listeners
		public void getViewElement()
		{
			//Font Find from assets folder
			fontLight = Typeface.createFromAsset(getAssets(),  "fonts/HelveticaNeueLight.ttf"); 
			fontBold = Typeface.createFromAsset(getAssets(),  "fonts/HelveticaNeueBold.ttf");
			
			//TextView View
			btnCross=(LinearLayout) findViewById(R.id.btnCross);
			textConfirmPrice=(TextView) findViewById(R.id.textConfirmPrice);
			textFareQuoteLest=(TextView) findViewById(R.id.textFareQuoteLest);
			textVehicleType=(TextView) findViewById(R.id.textVehicleType);
			textFareQuoteRight=(TextView) findViewById(R.id.textFareQuoteRight);
			textPrice=(TextView) findViewById(R.id.textPrice);
			textJourneyDetails=(TextView) findViewById(R.id.textJourneyDetails);
			textFrom=(TextView) findViewById(R.id.textFrom);
			textSourceAddressTop=(TextView) findViewById(R.id.textSourceAddressTop);
			textSourceAddressBottom=(TextView) findViewById(R.id.textSourceAddressBottom);
			textTo=(TextView) findViewById(R.id.textTo);
			textDestinationAddressTop=(TextView) findViewById(R.id.textDestinationAddressTop);
			textDestinatinAddressBottom=(TextView) findViewById(R.id.textDestinatinAddressBottom);
			textDistance=(TextView) findViewById(R.id.textDistance);
			textDistanceValue=(TextView) findViewById(R.id.textDistanceValue);
			textMiles=(TextView) findViewById(R.id.textMiles);
			textWarning1=(TextView) findViewById(R.id.textWarning1);
			textWarning2=(TextView) findViewById(R.id.textWarning2);
			textWarning3=(TextView) findViewById(R.id.textWarning3);
			
			
			btnAgree=(Button) findViewById(R.id.btnAgree);
			btnDecline=(Button) findViewById(R.id.btnDecline);
			
			//Setting Font
			textConfirmPrice.setTypeface(fontLight);
			textFareQuoteLest.setTypeface(fontLight);
			textVehicleType.setTypeface(fontLight);
			textFareQuoteRight.setTypeface(fontLight);
			// Only the price and the journey heading use the bold face. Every other text and both
			// buttons use the light one.
			textPrice.setTypeface(fontBold);
			textJourneyDetails.setTypeface(fontBold);
			textFrom.setTypeface(fontLight);
			textSourceAddressTop.setTypeface(fontLight);
			textSourceAddressBottom.setTypeface(fontLight);
			textTo.setTypeface(fontLight);
			textDestinationAddressTop.setTypeface(fontLight);
			textDestinatinAddressBottom.setTypeface(fontLight);
			textDistance.setTypeface(fontLight);
			textDistanceValue.setTypeface(fontLight);
			textMiles.setTypeface(fontLight);
			textWarning1.setTypeface(fontLight);
			textWarning2.setTypeface(fontLight);
			textWarning3.setTypeface(fontLight);
			
			btnAgree.setTypeface(fontLight);
			btnDecline.setTypeface(fontLight);
			
			
				// Listeners are registered last, after every view is bound. onClick tells the
				// three controls apart by comparing the clicked view with these fields.
				btnCross.setOnClickListener(this);
				btnAgree.setOnClickListener(this);
				btnDecline.setOnClickListener(this);
		}
	
	public void onClick(View v) {
		if (v == btnAgree) {
			IHailDao hailDao=new HailDao(this);
			// The accept request carries the hail's primary id, the accept status constant and the
			// pickup coordinates held in Globals. HailDao is built with no handler, and the screen
			// finishes at once without waiting for a reply.
			hailDao.AcceptHailPriceByCustomerJsonDataToServer(Globals.hail.getCustomerHailPrimaryId(),Constants.CUSTOMER_HAIL_STATUS_PRICE_ACCEPT,Globals.customer_pick_up_latitude,Globals.customer_pick_up_longitude);
			finish();
		} else if (v == btnDecline) {
			Intent intent=new Intent(this, BookingCancelActivity.class);
			// The extra view=cancel goes to BookingCancelActivity. Finishing here keeps this quote
			// off the back stack.
			intent.putExtra("view", "cancel");
			startActivity(intent);
			finish();
		}
		else if (v == btnCross) {
			IHailDao hailDao=new HailDao(this);
			hailDao.HailDeleteByCustomerJsonDataToServer(Globals.hail.getCustomerHailPrimaryId());
			// After asking the server to delete the hail, the local state is reset to no hail with
			// primary id 0, so Globals no longer points at that hail.
			Globals.customerHailStatus=Constants.CUSTOMER_HAIL_STATUS_NONE;
			Globals.hail.setCustomerHailPrimaryId(0);
			Intent intent = new Intent(this,HomeActivity.class);
			// add the following flags to the intent
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	

}
