/*
 * Shows the driver assigned to the current hail. Creation fills the text views from Globals.driver
 * and the arrival time from Globals.hail, and starts an asynchronous download of the driver's
 * picture. The call button dials the driver's number, while Continue and the action bar home
 * button both close the screen.
 */
package com.bravefen.customers.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;

public class DriverInfoActivity extends SherlockActivity implements View.OnClickListener{
	View v=null;	
	Button btnCallDriver,btnContinue;
	TextView driverEta,driverName,driverMail,driverMobile,vehicleRegistrationNumber,vehicleModel,titleText;
	ImageView driver_image;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_driverinfodialog);

		// The up caret is turned off but the home button stays clickable, so the left arrow icon
		// acts as a back button handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true); 
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		btnCallDriver=(Button)findViewById(R.id.btnCallDriver);		
		btnContinue=(Button)findViewById(R.id.btnContinue);
		driverName=(TextView)findViewById(R.id.driverName);
		driverEta=(TextView)findViewById(R.id.driverEta);
		driverMail=(TextView)findViewById(R.id.driverMail);
		driverMobile=(TextView)findViewById(R.id.driverMobile);
		vehicleRegistrationNumber=(TextView)findViewById(R.id.vehicleRegistrationNumber);
		vehicleModel=(TextView)findViewById(R.id.vehicleModel);
		driver_image=(ImageView)findViewById(R.id.driver_image);

		driverName.setText(Globals.driver.getFirstName()+" "+Globals.driver.getLastName());
		// The value from Globals.hail.getTime() is shown as given, after the "Arriving in "
		// prefix.
		driverEta.setText("Arriving in "+Globals.hail.getTime());
		driverMail.setText("E-mail: "+Globals.driver.getEmail());
		driverMobile.setText("Phone: "+Globals.driver.getMobileNo());
		vehicleRegistrationNumber.setText("Car Number: "+Globals.driver.getVehicleRegistrationNumber());
		vehicleModel.setText("Car Model: "+Globals.driver.getVehicleModel());

		if(Globals.driver.getPicture()!=null){
			// Runs only when a picture path is set; the full address is Config.server_url1
			// followed by that path.
			new ImageDownloaderTask((ImageView)findViewById(R.id.driver_image)).execute(Config.server_url1+Globals.driver.getPicture());
		}

		btnContinue.setOnClickListener(this);
		btnCallDriver.setOnClickListener(this);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();

			break;


		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	@Override
	public void onClick(View v) {
		if(v == btnCallDriver){			
			try {
				// Builds a tel: URI from the trimmed mobile number. ACTION_CALL starts the call
				// directly rather than opening the dialer. Any exception, such as a null number or
				// a refused call, is caught and ignored, so the screen stays as it was.
				String number = "tel:" + Globals.driver.getMobileNo().trim();
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
				startActivity(callIntent);
			} catch (Exception e) {
			}
		}else if(v == btnContinue){
			finish();
		}
	}

}
