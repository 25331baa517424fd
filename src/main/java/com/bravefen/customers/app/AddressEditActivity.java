/*
 * Edit form for the customer's home address. onResume fills the eight fields from the shared
 * Globals.address. The Done button, or the keyboard Done action on the post code field, runs
 * inputValidation; when every field has text, it shows a progress dialog and calls SendToServer.
 * SendToServer builds an Address from the fields and hands it to UserInfoDao, whose reply arrives
 * in m_onSuccessMessageHandler. That handler closes the progress dialog and, on id 1, shows an OK
 * dialog whose own handler finishes the activity.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Address;
import com.bravefen.customers.model.Customer;

public class AddressEditActivity extends SherlockActivity implements  View.OnClickListener{

	EditText floorApartmentNumber, buildingName,houseNo,streetName, cityName, state, countryName, postCode;
	TextView textViewTitle;
	Button btnDone;
	Customer customerInfo ;
	/**
	 * Opened by inputValidation before sending and dismissed in m_onSuccessMessageHandler, so
	 * every send path has to end in that handler, including the catch in SendToServer.
	 */
	ProgressDialog progressDialog;
	 /**
	  * Created only after a successful save; its OK handler closes this screen.
	  */
	 CustomizeDialogOk customizeDialogok = null;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressedit);
		
		// The up indicator is off but the home button is on, with the arrow as its icon, so a tap
		// reaches onOptionsItemSelected as android.R.id.home and finishes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");
		
		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");		
		
		
		
		textViewTitle=(TextView)findViewById(R.id.textViewTitle);
		floorApartmentNumber= (EditText)findViewById(R.id.Editfloor_apartment_no);
		buildingName = (EditText)findViewById(R.id.Editbuilding_name);
		houseNo = (EditText)findViewById(R.id.Edithouse_no);
		streetName = (EditText)findViewById(R.id.Editstreet_name);
		cityName = (EditText)findViewById(R.id.Editcity);
		state = (EditText)findViewById(R.id.EditState);
		countryName = (EditText)findViewById(R.id.EditCountry);
		postCode = (EditText)findViewById(R.id.EditPostCode);
		btnDone=(Button)findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
		
		
		 textViewTitle.setTypeface(fontRegular);
		 floorApartmentNumber.setTypeface(fontRegular);
		 buildingName.setTypeface(fontRegular);
		 houseNo.setTypeface(fontRegular);
		streetName.setTypeface(fontRegular);
		state.setTypeface(fontRegular);
		cityName.setTypeface(fontRegular);
		countryName.setTypeface(fontRegular);
		postCode.setTypeface(fontRegular);
		
		// Keyboard Done on the last field submits the same way as the Done button. Returning true
		// consumes the action; any other action returns false and keeps the default keyboard
		// behaviour.
		postCode.setOnEditorActionListener(new EditText.OnEditorActionListener() {
	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
	            	inputValidation();
	                handled = true;
	            }
	            return handled;
	        }
	    });	
	
	}

	@Override
	public void onClick(View v) {
		if( v == btnDone ) {
			inputValidation();
		}
	}

	public void SendToServer() {
		// A fresh Customer is made for each send, and only setHomeAddress is called on it here.
		customerInfo  = new Customer(); 
		Address addresses;
		try {
			addresses = new Address();

			addresses.setFloorApartmentNo(floorApartmentNumber.getText().toString());
			addresses.setBuildingName(buildingName.getText().toString());
			addresses.setHouseNo(houseNo.getText().toString());
			addresses.setStreetName(streetName.getText().toString());
			addresses.setCity(cityName.getText().toString());
			addresses.setState(state.getText().toString());
			addresses.setCountry(countryName.getText().toString());
			addresses.setPostCode(postCode.getText().toString());

			customerInfo.setHomeAddress(addresses);

			// The DAO does not return a result; it reports back through m_onSuccessMessageHandler.
			IUserInfoDao userInfoDao = new UserInfoDao(this, m_onSuccessMessageHandler);
			userInfoDao.Modify_Customer_address(customerInfo);

		} catch (Exception e) {
			// An exception while building or sending becomes a reply with id 0, so the progress
			// dialog is dismissed and the retry toast shows, as for a failed server reply.
			m_onSuccessMessageHandler.onSuccessMessage(true, 0);
		}
	}
	
	 /**
	  * Checks the fields top to bottom and reports only the first empty one; nothing is sent until
	  * all eight hold text. The test is for an exact empty string, so a field holding only spaces,
	  * such as "  ", passes.
	  */
	 private void inputValidation(){
			
			if (floorApartmentNumber.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert  Apartment No!", Toast.LENGTH_LONG).show();		
			} else if (buildingName.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert Building Name!", Toast.LENGTH_LONG).show();		 	
			} else if (houseNo.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert House No!", Toast.LENGTH_LONG).show();
			}else if (streetName.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert Street Name!", Toast.LENGTH_LONG).show();
			}else if (cityName.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert City!", Toast.LENGTH_LONG).show();
			}else if (state.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert State!", Toast.LENGTH_LONG).show();
			}else if (countryName.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert Country Name!", Toast.LENGTH_LONG).show();
			}else if (postCode.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert Post Code!", Toast.LENGTH_LONG).show();
			}else{
			
			// Opened before SendToServer so it covers the whole request; the reference is kept in
			// the field so the reply handler can dismiss it.
			progressDialog = ProgressDialog.show(AddressEditActivity.this, "", "Sending...");
			SendToServer();
			}
		}
	   
	
	 /**
	  * Passed to the success dialog; pressing its button closes this screen whatever arguments
	  * arrive.
	  */
	 private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() { 
	    		
	    		@Override
	    		public void onSuccessMessage(Boolean isSuccess, long id) {				
	    			AddressEditActivity.this.finish();
	    		}
	    	};
	    	
	    	
	    	private UserInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {
	    		@Override
	    		public void onSuccessMessage(Boolean isSuccess, long id) {		
	    			// This runs for every callback. Only id 1 is a stored address; any other id keeps
	    			// the screen and its fields to send again.
	    			progressDialog.dismiss();
	    			if (id != 1) {
	    				Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
	    				return;
	    			}

	    			customizeDialogok = new CustomizeDialogOk(AddressEditActivity.this, m_OnSuccessOkDialogHandler);
	                customizeDialogok.setTitle("Address Info");
	                customizeDialogok.setMessage("Your Information has beed successfully updated!");
	                customizeDialogok.show();
	    		}
	    	};
	    	
	    	
	    	@Override
	       protected void onResume() {
	        // Runs on every resume, not only the first. Each non-null stored value replaces what
	        // is on screen, including text typed before the activity was paused; a null value
	        // leaves its field as it was.
	        super.onResume();
	        
	        if(Globals.address.getFloorApartmentNo()!=null) {
	        	floorApartmentNumber.setText(Globals.address.getFloorApartmentNo());
	            }
	        	 if(Globals.address.getBuildingName()!=null) {
	        		 buildingName.setText(Globals.address.getBuildingName());
 	            }
	        	 if(Globals.address.getHouseNo()!=null) {
	        		 houseNo.setText(Globals.address.getHouseNo());
	            }
	        	 if(Globals.address.getStreetName()!=null) {
	        		 streetName.setText(Globals.address.getStreetName());
	 	        } 
	        	 if(Globals.address.getCity()!=null) {
	 	        	cityName.setText(Globals.address.getCity());
	 	          } 
	        	 if(Globals.address.getState()!=null) {
	        		 state.setText(Globals.address.getState());
	 	           } 
	        	 if(Globals.address.getCountry()!=null) {
	 	        	countryName.setText(Globals.address.getCountry());
	 	          } 
	        	 if(Globals.address.getPostCode()!=null) {
	 	        	postCode.setText(Globals.address.getPostCode());
	 	           } 
	    	    }
	    	
	    	
	    	/*
	           *  ActionBar Button Handler
	           */
	             @Override
	             public boolean onOptionsItemSelected(MenuItem item) {
	             // Only the home icon is handled here; every other item goes to the superclass.
	             switch (item.getItemId()) {
	             case android.R.id.home:
	                    finish();
	                    return true;
	             default:
	                    return super.onOptionsItemSelected(item);
	                 }
	         }
	    
	    
	
	

}
