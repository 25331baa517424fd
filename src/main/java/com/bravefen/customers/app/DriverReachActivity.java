/*
 * Shown when the driver has reached the customer. It binds and styles the views, then fills them
 * from Globals.driver and loads the driver's picture asynchronously. Continue sends HailDao the
 * hail id from Globals.hail with the trip-started status and the pickup coordinates held in
 * Globals, then closes the screen.
 */
package com.bravefen.customers.app;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;

public class DriverReachActivity extends SherlockActivity{

	TextView titleAccountInfo,title1,title2,carNumberTitle,carModelTitle,
	driverName,driverPhone,driverEmail,carNumber,carModel;
	Button btnContinue;
	ImageView driver_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_driver_reach);
		getSupportActionBar().hide();

		// Views must be bound here before the setText calls below, which would otherwise act on
		// null fields.
		getInputElement();
		driverName.setText(Globals.driver.getFirstName()+" "+Globals.driver.getLastName());
		driverEmail.setText(Globals.driver.getEmail());
		driverPhone.setText(Globals.driver.getMobileNo());
		carNumber.setText(Globals.driver.getVehicleRegistrationNumber());
		carModel.setText(Globals.driver.getVehicleModel());
		// The picture is fetched only when a path is set, from Config.server_url1 followed by that
		// path.
		if(Globals.driver.getPicture()!=null){
			new ImageDownloaderTask((ImageView)findViewById(R.id.driver_image)).execute(Config.server_url1+Globals.driver.getPicture());
		}
	
		btnContinue.setOnClickListener(new View.OnClickListener(){
			public void onClick (View  v){
				// HailDao is given only the activity, with no result handler, so nothing here
				// waits for or reacts to the server's reply.
				IHailDao hailDao=new HailDao(DriverReachActivity.this);
				hailDao.AcceptHailPriceByCustomerJsonDataToServer( Globals.hail.getCustomerHailPrimaryId(),
						Constants.CUSTOMER_HAIL_STATUS_TRIP_STARTED,
						Globals.customer_pick_up_latitude,
						Globals.customer_pick_up_longitude);
				// Closes the screen right after the request is sent, without waiting for its
				// outcome.
				finish();
			}

		});
	}

	/**
	 * Looks up every view and sets their fonts: light for titles, names and contact details, bold
	 * for the car model and number values. The fields are filled by onCreate, not here.
	 */
	public void getInputElement(){


		Typeface fontLight =	Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface fontBold =	Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");

		driver_image =(ImageView)findViewById(R.id.driver_image);
		titleAccountInfo =(TextView)findViewById(R.id.titleAccountInfo);
		title1=(TextView)findViewById(R.id.title1);		
		title2=(TextView)findViewById(R.id.title2);	
		driverName =(TextView)findViewById(R.id.driverName);
		driverPhone =(TextView)findViewById(R.id.driverPhone);
		driverEmail =(TextView)findViewById(R.id.driverEmail);		
		carModelTitle =(TextView)findViewById(R.id.carModelTitle);
		carModel =(TextView)findViewById(R.id.carModel);  
		carNumberTitle =(TextView)findViewById(R.id.carNumberTitle);
		carNumber =(TextView)findViewById(R.id.carNumber);	    
		btnContinue =(Button)findViewById(R.id.btnContinue);

		titleAccountInfo.setTypeface(fontLight);
		title1.setTypeface(fontLight);
		title2.setTypeface(fontLight);
		driverName.setTypeface(fontLight);
		driverPhone.setTypeface(fontLight);
		driverEmail.setTypeface(fontLight);
		carModelTitle.setTypeface(fontLight);
		carModel.setTypeface(fontBold);
		carNumberTitle.setTypeface(fontLight);
		carNumber.setTypeface(fontBold);

	}

}
