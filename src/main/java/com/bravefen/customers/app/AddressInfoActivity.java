/*
 * Read-only view of the customer's home address, with one labelled line per field taken from the
 * shared Globals.address. onCreate binds the views and the font, onResume rebuilds every line, and
 * the action bar's edit button opens AddressEditActivity. Because the lines are rebuilt on each
 * resume, coming back from the edit screen shows whatever Globals.address holds at that moment.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Customer;

public class AddressInfoActivity extends SherlockActivity implements View.OnClickListener {

	TextView floorApartmentNumber, buildingName, houseNo, streetName,
			cityName, state, countryName, postCode, textViewTitle;

	Customer customerInfo ;
	ProgressDialog progressDialog;
	CustomizeDialogOk customizeDialogok = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait whatever the device orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_addressinfo);

		// The home button is enabled with the arrow as its icon instead of the up indicator; its
		// taps arrive in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar()
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");
		
		Typeface fontRegular = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue.ttf");

		// texts
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		floorApartmentNumber = (TextView) findViewById(R.id.Editfloor_apartment_no);
		buildingName = (TextView) findViewById(R.id.Editbuilding_name);
		houseNo = (TextView) findViewById(R.id.Edithouse_no);
		streetName = (TextView) findViewById(R.id.Editstreet_name);
		cityName = (TextView) findViewById(R.id.Editcity);
		state = (TextView) findViewById(R.id.EditState);
		countryName = (TextView) findViewById(R.id.EditCountry);
		postCode = (TextView) findViewById(R.id.EditPostCode);

		textViewTitle.setTypeface(fontRegular);
		floorApartmentNumber.setTypeface(fontRegular);
		buildingName.setTypeface(fontRegular);
		houseNo.setTypeface(fontRegular);
		streetName.setTypeface(fontRegular);
		state.setTypeface(fontRegular);
		countryName.setTypeface(fontRegular);
		postCode.setTypeface(fontRegular);
				
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each line is first reset to its bare label, so a value that has since become null does
		// not leave older text behind.
		floorApartmentNumber.setText(getResources().getString(R.string.feedfloor_apartment_no) +" :");
		buildingName.setText(getResources().getString(R.string.feedbuilding_name) +" :");
		houseNo.setText(getResources().getString(R.string.feedhouse_no) +":");
		streetName.setText(getResources().getString(R.string.feedstreet_name)+" :");
		cityName.setText(getResources().getString(R.string.feedcity)+" :");
		state.setText(getResources().getString(R.string.feedState)+" :");
		countryName.setText(getResources().getString(R.string.feedCountry)+" :");
		postCode.setText(getResources().getString(R.string.feedPostCode)+" :");

		// Only non-null values are shown. An empty string still counts as present and gives the
		// label followed by " : " with nothing after it.
		if (Globals.address.getFloorApartmentNo() != null) {
			floorApartmentNumber.setText(getResources().getString(R.string.feedfloor_apartment_no) +" : "+ Globals.address.getFloorApartmentNo());
		}

		if (Globals.address.getBuildingName() != null) {
			buildingName.setText(getResources().getString(R.string.feedbuilding_name)+" : " + Globals.address.getBuildingName());
		}

		if (Globals.address.getHouseNo() != null) {
			houseNo.setText(getResources().getString(R.string.feedhouse_no)+" : " + Globals.address.getHouseNo());
		}

		if (Globals.address.getStreetName() != null) {
			streetName.setText(getResources().getString(R.string.feedstreet_name)+" : " + Globals.address.getStreetName());
		}

		// If the feedcity string is "City", a city of "Springfield" gives "City : Springfield",
		// while a null city keeps "City :".
		if (Globals.address.getCity() != null) {
			cityName.setText(getResources().getString(R.string.feedcity)+" : " + Globals.address.getCity());
		}

		if (Globals.address.getState() != null) {
			state.setText(getResources().getString(R.string.feedState)+" : " + Globals.address.getState());
		}

		if (Globals.address.getCountry() != null) {
			countryName.setText(getResources().getString(R.string.feedCountry)+" : " + Globals.address.getCountry());
		}

		if (Globals.address.getPostCode() != null) {
			postCode.setText(getResources().getString(R.string.feedPostCode)+" : " + Globals.address.getPostCode());
		}
	}

	/*
	 * ActionBar Button Handler
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon closes this screen; other items go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The edit item is drawn through its action view, so clicks go to the button inside that
		// view rather than through onOptionsItemSelected.
		getSupportMenuInflater().inflate(R.menu.edit_menu, menu);
		   MenuItem edit = menu.findItem(R.id.edit);
		    View editMenuItemView = edit.getActionView();
		    
		    Button btnEdit = (Button) editMenuItemView.findViewById(R.id.editButton);
		    btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
	            public void onClick(View v) {
		    		// Opens the edit screen on top of this one; when it finishes, this activity
		    		// resumes and onResume redraws the lines.
		    		Intent intent = new Intent(AddressInfoActivity.this,AddressEditActivity.class);
		    		startActivity(intent);
				}
			});
		    
		    // Returning true makes the inflated menu visible.
		    return true;
	}

	@Override
	public void onClick(View v) {
	}
}
