/*
 * Takes a verification code typed across four fields and sends it, with the id of
 * Globals.customer, to UserInfoDao.userAuthenticationBySMSCode. On success it copies
 * Globals.customer's profile into PrefsValues and then routes by stored email. An empty email goes
 * to RegisterAddActivity and any other value goes to HomeActivity. An action-bar menu item resends
 * the code for Globals.customer's number through a separate handler. The "view" extra is read in
 * onCreate and decides in onResume which number is shown, so the launching intent must carry
 * extras. Each request shows progressDialog first, and its handler dismisses it.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.sharepreference.PrefsValues;

public class SMSCodeActivity extends SherlockActivity
{
	Button btnSend;
	EditText smsCode1,smsCode2,smsCode3,smsCode4;
	TextView btnGuestUser;
	TextView textViewMobileNo;
	Customer customerInfo;
	Typeface fontLight,fontRegular,fontBold;
	ProgressDialog progressDialog ; 
	private PrefsValues m_pPrefsValues;
	CustomizeDialogOk customizeDialogok=null;
	Intent intent;
	/**
	 * Value of the "view" extra; "register" means the number comes from the globals
	 * RegistrationActivity filled in.
	 */
	String viewCheck;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sms_code);
        // The up indicator is off but the home button stays enabled, so the left_arrow icon acts
        // as the tap target handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bar_blank));
        getSupportActionBar().setIcon(R.drawable.left_arrow);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#878787'>Edit number</font>"));
        
        /*	Load Fonts*/ 
         fontLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
         fontRegular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
         fontBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueBold.ttf");
        m_pPrefsValues = new PrefsValues(this);
        // The instructions dialog appears on every onCreate, including when the activity is
        // recreated.
        customizeDialogok = new CustomizeDialogOk(this,m_OnSuccessOkDialogHandler);
        customizeDialogok.setTitle("Bravefen");
		customizeDialogok.setMessage("Almost done! Before we can get started, check your Mobile for confirmation.It may take up to 1 minute to receive the SMS. Thanks for signing up for Bravefen!");
		customizeDialogok.show();
		intent  = getIntent();
        Bundle extra = intent.getExtras();
        // Requires the launching intent to carry extras; getExtras() returns null otherwise, and
        // the getString call would then throw.
        viewCheck = extra.getString("view");
        smsCode1 = (EditText) findViewById(R.id.smsCode1);
        smsCode2 = (EditText) findViewById(R.id.smsCode2);
        smsCode3 = (EditText) findViewById(R.id.smsCode3);
        smsCode4 = (EditText) findViewById(R.id.smsCode4);
        textViewMobileNo = (TextView) findViewById(R.id.textViewMobileNo);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnGuestUser = (TextView) findViewById(R.id.btnGuestUser);
        
        btnGuestUser.setTypeface(fontRegular);
        // DONE on the last field only hides the keyboard and consumes the event; any other action
        // returns false so default handling runs.
        smsCode4.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
             		imm.hideSoftInputFromWindow(smsCode4.getWindowToken(), 0); 
             		return true;
                }
               return false;
            }
        });
        // Each of the first three fields moves focus to the next one once it holds text; deleting
        // text does not move focus back, and the fourth field has no watcher.
        smsCode1.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			public void afterTextChanged(Editable s) {
				String smscode1=smsCode1.getText().toString();
				if(!smscode1.equals("")) {
					smsCode2.setFocusableInTouchMode(true);
					smsCode2.requestFocus(); 
				}
			}
		});
        
        smsCode2.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			public void afterTextChanged(Editable s) {
				String smscode2=smsCode2.getText().toString();
				if(!smscode2.equals("")) {
					smsCode3.setFocusableInTouchMode(true);
					smsCode3.requestFocus(); 
				}
			}
		});
        
        
        smsCode3.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			public void afterTextChanged(Editable s) {
				String smscode3=smsCode3.getText().toString();
				if(!smscode3.equals("")) {
					smsCode4.setFocusableInTouchMode(true);
					smsCode4.requestFocus(); 
				}
			}
		});
        
        
        // Hides the keyboard before validating so the progress dialog and toasts are not covered.
        btnSend.setOnClickListener(new View.OnClickListener() {   
            public void onClick(View v) {	
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
         		imm.hideSoftInputFromWindow(smsCode4.getWindowToken(), 0); 
         		inputValidation();
			}
		});
         
        btnGuestUser.setOnClickListener(new View.OnClickListener() {     
            public void onClick(View v) {
            	Intent startMain = new Intent(SMSCodeActivity.this, HomeActivity.class);
            	// CLEAR_TOP plus finish continues as a guest without returning to this screen.
            	startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(startMain);
            	finish();
			}
		});
	  
	}
	
	/**
	 * All four fields must be non-empty after trimming. They are joined in order, so
	 * "1","2","3","4" gives "1234". The customer id comes from Globals.customer, which must
	 * therefore be set before the Send tap.
	 */
	private void inputValidation () {
		String smscode1 =smsCode1.getText().toString().trim();
		String smscode2 =smsCode2.getText().toString().trim();
		String smscode3 =smsCode3.getText().toString().trim();
		String smscode4 =smsCode4.getText().toString().trim();
		
		
		String smscode=smscode1+smscode2+smscode3+smscode4;
		 
		if(smscode1.equals("") || smscode2.equals("")|| smscode3.equals("") || smscode4.equals("")) {
			 
			Toast.makeText(getApplicationContext(), "Please Insert  your security code!" ,Toast.LENGTH_LONG).show();
		}else {
			progressDialog = ProgressDialog .show(SMSCodeActivity.this, "", "Please wait...");
 			customerInfo  = new Customer();
			 
			customerInfo.setId(Globals.customer.getId());
			customerInfo.setSmsCode(smscode);
			 try {
				 IUserInfoDao userInfoDao=new UserInfoDao(SMSCodeActivity.this,m_onSuccessMessageHandler);
				 userInfoDao.userAuthenticationBySMSCode(customerInfo); 
				 
			 } catch (Exception e) {
			 }
		} 
	}
	
	 /**
	  * Reached only from the success handler after preferences are written; CLEAR_TOP and finish
	  * drop this screen from the back stack.
	  */
	 private void goHomeActivity()
	    {
		 	
		 	
		 	String msg= "login correct";
             Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
             Globals.customerLoggedIn=true;
             
             Intent dashboard = new Intent(getApplicationContext(), HomeActivity.class);
             /*Here we Set the flags*/
             dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(dashboard);
             finish();
            
	    }
	
	 
	 
		private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler=new CustomizeDialogOk.OnSuccessOkDialogHandler() {
			@Override
			public void onSuccessMessage(Boolean isSuccess, long id) {
				
			}
		};
	
	    /**
	     * An id of 1 means the code was accepted. The user is marked logged in, and every profile
	     * field of Globals.customer is persisted. Modified is converted with String.valueOf.
	     */
	    private UserInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {
    	
    	@Override
		public void onSuccessMessage(Boolean isSuccess,long id) {
			progressDialog.dismiss();
			if(id==1) {
				
				Globals.customerLoggedIn=true;
				m_pPrefsValues.setUser_id(Globals.customer.getId());
				m_pPrefsValues.setName(Globals.customer.getName());		
				m_pPrefsValues.setFirstName(Globals.customer.getFirstName());
				m_pPrefsValues.setLastName(Globals.customer.getLastName());
				m_pPrefsValues.setEmail(Globals.customer.getEmail());
				m_pPrefsValues.setDateofBirth(Globals.customer.getDateofBirth());
				m_pPrefsValues.setCountryDialingCode(Globals.customer.getCountryDialingCode());
				m_pPrefsValues.setMobileNo(Globals.customer.getMobileNo());
				m_pPrefsValues.setPicName(Globals.customer.getPicName());
				m_pPrefsValues.setCreated(Globals.customer.getCreated());
				m_pPrefsValues.setModified(String.valueOf(Globals.customer.getModified()));
				// Reads the email just written from Globals.customer; an empty value sends the
				// user to RegisterAddActivity with the "register" extra to complete the profile.
				if(m_pPrefsValues.getEmail().equals(""))
			     {
					Intent dashboard = new Intent(getApplicationContext(), RegisterAddActivity.class);
		            /*Here we Set the flags*/
		             dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		             dashboard.putExtra("view", "register");
		             startActivity(dashboard);
		             finish();
			     }else {
			    	goHomeActivity();
			     } 
				
			}else {
				 
				// Any id other than 1 leaves the user on this screen with the entered code, so
				// they can correct it.
				alertMessage("Authentication Failed","Your security code is invalid. Please insert valid security code.");
				 
			}
		}
	};
	
	/**
	 * Builds a new dialog on each call, replacing the instance shown in onCreate; its handler
	 * ignores the result.
	 */
	private void alertMessage(String title,String msg)
	{
		customizeDialogok = new CustomizeDialogOk(this,m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}
	
	 

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item){
	        // The home icon opens EditNumberActivity without finishing this screen.
	        switch (item.getItemId()){
	        	
	           	case android.R.id.home:
	            	Intent intent = new Intent(this, EditNumberActivity.class);
	            	startActivity(intent);
	            	return true;        
	            
	            default:
	                return super.onOptionsItemSelected(item);
	     	}
	    }
	
	
	 
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getSupportMenuInflater().inflate(R.menu.resend_sms_menu, menu);
        
        
        // The resend button lives inside the menu item's action view, so its clicks are wired here
        // and do not reach onOptionsItemSelected.
        Button btnResend=(Button)menu.findItem(R.id.resendSms).getActionView().findViewById(R.id.resendButton);
         
               
		btnResend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends only the dialing code and mobile number of Globals.customer, with its own
				// handler so the reply gets resend-specific messages.
				try {
					 Customer customerinfo  = new Customer();
					 customerinfo .setCountryDialingCode(Globals.customer.getCountryDialingCode());
					 customerinfo .setMobileNo(Globals.customer.getMobileNo());
					 progressDialog = ProgressDialog .show(SMSCodeActivity.this, "", "Please wait...");
					 IUserInfoDao userInfoDao=new UserInfoDao(SMSCodeActivity.this,resend_onSuccessMessageHandler);
					 userInfoDao.resendSMScode(customerinfo); 
					} catch (Exception e) { 
					 
				} 
			}
		});
         
         return true;
    }
    
    
    /**
     * A msgid of 1 confirms the resend; any other value asks the user to try again.
     */
    private UserInfoDao.OnSuccessMessageHandler resend_onSuccessMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {
    	
    	@Override
		public void onSuccessMessage(Boolean isSuccess,long msgid) {
			progressDialog.dismiss();
			 if(msgid==1) {
				 alertMessage("","Verification code is sent again.please check your mobile.");		
			}else {
				alertMessage("","Please resend again. Some error occour in server.");
			}
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Numbers are joined without a separator, so code "+1" and number "5550100" show
			// "+15550100". Any exception, such as a null viewCheck or customer, leaves the label
			// unchanged.
			if(viewCheck.equals("register")) {
					textViewMobileNo.setText(Globals.countryDialingCode+Globals.pinSendMobile);
			}else{
					textViewMobileNo.setText(Globals.customer.getCountryDialingCode()+Globals.customer.getMobileNo());
 			}
 		} catch (Exception e) {
 		
		} 
		
	}
	 
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    		// Every touch hides the keyboard for the focused view before normal dispatch,
    		// including taps on the code fields.
    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                  // Find the currently focused view, so we can grab the correct window token from it.
                  View view = getCurrentFocus();
                  if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                  }
            return super.dispatchTouchEvent( ev );
      }

}
