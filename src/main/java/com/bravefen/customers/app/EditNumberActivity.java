/*
 * Sends a new phone number for the customer to the server through
 * IUserInfoDao.CustomerPhoneNumberUpdate. onCreate parses the CountryCodes resource and picks the
 * dialing code whose country name matches Globals.currentCountryName. onResume shows that code,
 * and tapping it opens CountryDialingCodeActivity. The button runs inputValidation, which
 * normalises the number into Globals.pinSendMobile, shows a progress dialog and calls
 * sendRegisterRequestToServer. The DAO answers through m_onSuccessMessageHandler, which closes the
 * dialog; Globals.pinSendMobile and Globals.countryDialingCode carry the data between these steps.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.bravefen.customers.model.CountryDialInfo;
import com.bravefen.customers.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class EditNumberActivity extends SherlockActivity implements View.OnClickListener {
	Customer customerInfo;
	EditText EditTextMobile;
	Button btnRegister;
	ProgressDialog progressDialog;
	TextView textViewDialingCode;
	CustomizeDialogOk customizeDialogok=null;
	String pathCheck="";
	/**
	 * Used as the scratch object while parsing; after onCreate it holds the last entry parsed, not
	 * the selected country.
	 */
	CountryDialInfo countryDialInfo = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_edit_number);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bar_blank));
			getSupportActionBar().setIcon(R.drawable.left_arrow);
			getSupportActionBar().setTitle("EDIT NUMBER");

			textViewDialingCode = (TextView) findViewById(R.id.textViewDialingCode);
			EditTextMobile = (EditText) findViewById(R.id.EditTextMobile);
			btnRegister = (Button) findViewById(R.id.btnRegister);
			
			Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
			Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
			btnRegister.setTypeface(fontBold);
			
			// Prefills from Globals.pinSendMobile, which inputValidation overwrites with the
			// stripped number, so an entry "0171..." comes back as "171..." when this screen is
			// opened again in the same process.
			EditTextMobile.setText(Globals.pinSendMobile);
			
			btnRegister.setOnClickListener(this);
			textViewDialingCode.setOnClickListener(this);
			
			List<CountryDialInfo> countryDialInfoList = new ArrayList<CountryDialInfo>();
			String[] countryCodesList = getResources().getStringArray(R.array.CountryCodes);

			// each entry is "country name,dialing code"
			try {
				// A line without a comma makes line[1] throw; the catch then ends the whole loop,
				// keeping only the countries parsed before it.
				for (int i = 0; i < countryCodesList.length; i++) {

					String[] line = countryCodesList[i].split(",");

					countryDialInfo = new CountryDialInfo();
					countryDialInfo.setCountryName(line[0]);
					countryDialInfo.setDialingCode(line[1]);
					countryDialInfoList.add(countryDialInfo);

				}
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
			// The first exact, case-sensitive name match wins; with no match
			// Globals.countryDialingCode keeps its previous value, and if that is null onResume
			// leaves the label unset.
			for (int i = 0; i < countryDialInfoList.size(); i++) {
				if (countryDialInfoList.get(i).getCountryName().equals(Globals.currentCountryName)) {
					Globals.countryDialingCode = countryDialInfoList.get(i).getDialingCode();
					break;
				}
			}
	
	}

	@Override
	public void onClick(View v) {
		if (v == btnRegister) {

			inputValidation();

		} else if (v == textViewDialingCode) {

			Intent i = new Intent(this, CountryDialingCodeActivity.class);
			startActivity(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	

	/**
	 * Sends the already normalised Globals.pinSendMobile with the selected dialing code. Expects
	 * progressDialog to be showing: both failure paths dismiss it and ask for a retry, while a
	 * reply is left to m_onSuccessMessageHandler.
	 */
	private void sendRegisterRequestToServer() {

		try {

			IUserInfoDao userInfoDao = new UserInfoDao(this, m_onSuccessMessageHandler);
			try {
				customerInfo = new Customer();
				customerInfo.setMobileNo(Globals.pinSendMobile);
				customerInfo.setCountryDialingCode(Globals.countryDialingCode);
				// sending the new phone number to server
				customerInfo = userInfoDao.CustomerPhoneNumberUpdate(customerInfo);
				
			} catch (Exception ex) {
				Log.e("", String.valueOf(ex.getMessage()));
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Always closes the progress dialog, but only message 1 shows the confirmation; any other
	 * value ends silently, and isSuccess is not read.
	 */
	private UserInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess, long message) {

			
			progressDialog.dismiss();
			
			if (message == 1) {
				alertMessage("Successful", "Your number has been changed successfully.");
			}

		}

	};
	
		/**
		 * Passed to the confirmation dialog; its callback takes no action, so pressing OK leaves
		 * this screen as it is.
		 */
		public CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
			@Override
			public void onSuccessMessage(Boolean isSuccess, long message) {
			}

		};
		

		private void goSmsCodeActivity() {
			Intent dashboard = new Intent(getApplicationContext(), SMSCodeActivity.class);
			dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			dashboard.putExtra("view", "edit");
			startActivity(dashboard);
			finish();
		

		}

		private void inputValidation() {

			// The label is filled only by onResume, as "(code)", so it stays empty until a dialing
			// code is known.
			String textDialingCode = textViewDialingCode.getText().toString().trim();
			String textMobile = EditTextMobile.getText().toString().trim();

			if (textDialingCode.equals("")) {
				Toast.makeText(getApplicationContext(), "Please select your country dialing code!", Toast.LENGTH_LONG).show();
			} else if (textMobile.equals("")) {
				Toast.makeText(getApplicationContext(), "Please Insert  your phone number!", Toast.LENGTH_LONG).show();

			} else if (!textMobile.equals("")) {
				// Length is checked before the leading 0 is removed: "01712345678" (11 chars)
				// passes and is sent as "1712345678", while "012345" passes at 6 and is sent as 5
				// digits.
				boolean isCorrectMobile = isValidMobile(textMobile);
				if (!isCorrectMobile) {
					Toast.makeText(getApplicationContext(), "Not Valid Number!", Toast.LENGTH_LONG).show();
				} else {
					
					if(textMobile.startsWith("0")){
						String mobNumber = textMobile.substring(1, textMobile.length());
						Globals.pinSendMobile = mobNumber;
					}
					else{
						Globals.pinSendMobile=textMobile;
					}				
					
					// The dialog must exist before the request, because the DAO callback and both
					// catch blocks dismiss it.
					progressDialog = ProgressDialog.show(this, "", "Please wait...");
					sendRegisterRequestToServer();
				}
			}

		}



		private void alertMessage(String title, String msg) {
			customizeDialogok = new CustomizeDialogOk(this, m_OnSuccessOkDialogHandler);
			customizeDialogok.setTitle(title);
			customizeDialogok.setMessage(msg);
			customizeDialogok.show();
		}

		
		
		@Override
		protected void onResume() {
			super.onResume();

			// Runs after onCreate and again on return from CountryDialingCodeActivity, so the
			// label follows the current Globals value.
			if (Globals.countryDialingCode != null) {

				textViewDialingCode.setText("(" + Globals.countryDialingCode + ")");
			}
		}

		private boolean isValidMobile(String phone) {
			boolean check = false;
			// Inclusive bounds: 6 to 11 characters pass, with no check that they are digits.
			if (phone.length() >= 6 && phone.length() <= 11) {
				check = true;
			} else {
				check = false;
			}
			return check;
		}
}
