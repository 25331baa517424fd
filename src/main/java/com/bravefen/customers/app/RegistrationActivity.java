/*
 * Collects a mobile number for sign-up, checks it, and sends a create-customer request through
 * UserInfoDao; the handler's reported id then decides whether the user goes to the SMS code screen
 * or to the login screen. On creation the screen parses the CountryCodes string array into
 * name/code pairs and sets the "United Kingdom" entry as the global dialing code. onResume then
 * shows whatever code Globals holds and saves it. One click handler serves all six tappable views.
 * The progress dialog is shown in inputValidation before the request, and the handler or the catch
 * blocks dismiss it, so it must exist before sendRegisterRequestToServer runs.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.CountryDialInfo;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.sharepreference.PrefsValues;

import java.util.ArrayList;
import java.util.List;

public class RegistrationActivity extends SherlockActivity implements View.OnClickListener {
	TextView enterPhoneNumber,textViewDialingCode;
	TextView privacyPolicy;
	TextView termsCondition;
	TextView alreadyRegister;
	EditText EditTextMobile;
	Button btnRegister;
	TextView skipButton;
	Customer customerInfo;
	ProgressDialog progressDialog ; 
	private PrefsValues m_pPrefsValues;
	CustomizeDialogOk customizeDialogok=null;
	/**
	 * Holds the "view" extra; when it is "userprofile" the number field is prefilled from the
	 * "focous" extra.
	 */
	String pathCheck="";
     
	CountryDialInfo countryDialInfo=null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_registration);
        m_pPrefsValues = new PrefsValues(this);
        /*	Hide Action Bar*/
        getSupportActionBar().hide();
       
        enterPhoneNumber = (TextView) findViewById(R.id.enterPhoneNumber);	
        privacyPolicy = (TextView) findViewById(R.id.privacyPolicy);	
        termsCondition = (TextView) findViewById(R.id.termsCondition);	
        textViewDialingCode = (TextView) findViewById(R.id.textViewDialingCode);    
        EditTextMobile = (EditText) findViewById(R.id.EditTextMobile); 
        alreadyRegister = (TextView) findViewById(R.id.alreadyRegister); 
        btnRegister = (Button) findViewById(R.id.btnRegister);
        skipButton = (TextView) findViewById(R.id.skipButton);
       
        /*	Load Light and Bold Fonts*/ 
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
        m_pPrefsValues = new PrefsValues(this);
        enterPhoneNumber.setTypeface(fontLight);
        btnRegister.setTypeface(fontBold);
        skipButton.setTypeface(fontLight);
        alreadyRegister.setTypeface(fontLight);
        Intent intent  = getIntent();
        Bundle extra = intent.getExtras();
        // Reads the extras only when the launching intent carries them; otherwise pathCheck stays
        // "" and the field starts empty.
        if(extra!= null)
        {
        	pathCheck = extra.getString("view");
        	if(pathCheck.equals("userprofile"))
        	{
        		EditTextMobile.setText(extra.getString("focous"));
        	}
        }
        alreadyRegister.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        textViewDialingCode.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        termsCondition.setOnClickListener(this);
        new GetGoogleCloudMessagingDeviceID(this); 
        List<CountryDialInfo> countryDialInfoList =new ArrayList<CountryDialInfo>();
        String[] countryCodesList = getResources().getStringArray(R.array.CountryCodes);
        // Each entry is split on commas, with the first part as the country name and the second as
        // the dialing code, so "Name,Code" gives name "Name" and code "Code". An entry without a
        // comma throws on line[1], and the single catch ends the loop, so later entries are not
        // added.
        try {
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
        
        // Searches linearly for an exact "United Kingdom" name and stops at the first match; if
        // none matches, Globals.countryDialingCode keeps its earlier value.
        for (int j = 0; j < countryDialInfoList.size(); j++) {
			if(countryDialInfoList.get(j).getCountryName().equals("United Kingdom")) {
					Globals.countryDialingCode=countryDialInfoList.get(j).getDialingCode();
					break;
			}
		}
        
  
 
    }
	@Override
	public void onClick(View v) {
		final Intent intent;
		// Views are matched by identity against the fields bound in onCreate, so each listener
		// registered there needs a branch here.
		if (v == btnRegister) {
			inputValidation();
	     }else if(v == textViewDialingCode ) {
	    	  intent = new Intent(this,CountryDialingCodeActivity.class);
			  startActivity(intent);  
		  }else if(v == alreadyRegister ) {
	    	  intent = new Intent(this,LoginActivity.class);
			  startActivity(intent);  
		  }else if(v == skipButton ) {
	    	  intent = new Intent(this,HomeActivity.class);
			  startActivity(intent);  
		  }else if(v==privacyPolicy) {
			   intent = new Intent(this,PrivacyPolicyActivity.class);
		 	   intent.putExtra("view", "privacy");
			   startActivity(intent);  
		  }else if(v==termsCondition) {
			   intent = new Intent(this,PrivacyPolicyActivity.class);
		 	   intent.putExtra("view", "terms");
			   startActivity(intent);  
		  } 
		
	}
	
	/**
	 * An id of 1 sends the user to SMS code entry; any other id opens login and finishes this
	 * screen. Both paths store the trimmed number in Globals.pinSendMobile, which SMSCodeActivity
	 * shows when its "view" extra is "register".
	 */
	private UserInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {
		
		@Override
		public void onSuccessMessage(Boolean isSuccess,long id) {
			progressDialog.dismiss();
			if(id==1) {
				 Globals.pinSendMobile=EditTextMobile.getText().toString().trim();
			 	 goSmsCodeActivity();
			}else {
				 Globals.pinSendMobile=EditTextMobile.getText().toString().trim();
			 	 Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
			     startActivity(intent);
			     finish();
			}
		}
	};
	
	
	/**
	 * Builds the request from the global dialing code, the trimmed number and
	 * Globals.DEVICE_TOKEN. The returned Customer replaces customerInfo, and the outcome arrives
	 * through m_onSuccessMessageHandler. Any exception dismisses the dialog and asks the user to
	 * retry.
	 */
	private void sendRegisterRequestToServer() {
		try {
			 IUserInfoDao userInfoDao = new UserInfoDao(this,m_onSuccessMessageHandler);
			 try {
				customerInfo =	new Customer(); 
				customerInfo.setCountryDialingCode(Globals.countryDialingCode);
				customerInfo.setMobileNo(EditTextMobile.getText().toString().trim());
				customerInfo.setDeviceToken(Globals.DEVICE_TOKEN);
				customerInfo=userInfoDao.Create_Customer_info(customerInfo);
			} catch (Exception e) {
				Log.e("", String.valueOf(e.getMessage()));
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
			}
		    
 		} catch (Exception e) {
 			progressDialog.dismiss();
 			Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
 		}
		
	}
	
	private void goSmsCodeActivity()
	{
		 
		// The "register" extra makes SMSCodeActivity display Globals.countryDialingCode plus
		// Globals.pinSendMobile; CLEAR_TOP with finish keeps this screen off the back stack.
		Intent dashboard = new Intent(getApplicationContext(), SMSCodeActivity.class);
		dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dashboard.putExtra("view", "register");
		startActivity(dashboard);
		finish(); 
	}
	
	/**
	 * The checks run in order: the displayed dialing-code text, then an empty number, then the
	 * length rule. Only input that passes all of them shows the progress dialog and sends the
	 * request.
	 */
	private void inputValidation () {
		
		 	String textDialingCode =textViewDialingCode.getText().toString().trim();
		 	String textMobile =EditTextMobile.getText().toString().trim();
		 
		if(textDialingCode.equals("")) {
			Toast.makeText(getApplicationContext(), "Please select your country dialing code!" ,Toast.LENGTH_LONG).show();
		}else if(textMobile.equals("")) {
			Toast.makeText(getApplicationContext(), "Please Insert  your phone number!" ,Toast.LENGTH_LONG).show();
			
		}else if(!textMobile.equals(""))
		{
			if(isValidMobile(textMobile)==false) {
					Toast.makeText(getApplicationContext(), "Not Valid Number!" ,Toast.LENGTH_LONG).show();
			}else {
				progressDialog = ProgressDialog .show(RegistrationActivity.this, "", "Please wait...");
				sendRegisterRequestToServer();
			}
			 
		} 
	}
	/**
	 * Shows a dialog titled "Login Info"; its handler does nothing when the dialog closes.
	 */
	private void alertMessage(String msg)
	{
		customizeDialogok = new CustomizeDialogOk(this,m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle("Login Info");
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}
	
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler=new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
			
		}
	};

	/**
	 * Only the length is checked, 6 to 11 characters inclusive, with no check on the characters
	 * themselves; "12345" (5) fails, "123456" passes and "123456789012" (12) fails.
	 */
	private boolean isValidMobile (String phone) {
		 boolean check; 
		if(phone.length() < 6 || phone.length() > 11) {
			check = false;
		}else {
		    check = true;
		}
		return check;
	}
	
	  
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("Dial Code",Globals.countryDialingCode+" code");
			// With a null code the label is left as it is and nothing is saved; otherwise the code
			// is shown in parentheses and committed under "countryCode" in the default
			// preferences.
			if(Globals.countryDialingCode!=null){ 
			 	textViewDialingCode.setText("("+Globals.countryDialingCode+")");
			 	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());     
			    SharedPreferences.Editor editor = pref.edit();
			    editor.putString("countryCode",Globals.countryDialingCode );
			    editor.commit();
			}  
		
	}
	
	 
}
