package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Customer;

/**
 * User pin update class
 * 
 * @see{com.actionbarsherlock.view.MenuItem,android.os.Bundle,android.app.Activity,android.widget.Button,android.widget.EditText}
 */
public class UpdatePinActivity extends SherlockActivity {
	
	/**
	 * Input field of the pin number
	 */
	EditText smsCode1,smsCode2,smsCode3,smsCode4;
	
	/**
	 * variable - smsCode 
	 */
	String smscode;
	
	/**
	 * Submit button
	 */
	Button btnSubmit;
	
	/**
	 * UI progress dialog declaration
	 */
	ProgressDialog progressDialog;
	
	/**
	 * First Binding the screen when the activity is called. It contains action 
	 * bar and its functionality, along with this, it moves the focus to the next
	 * pin number field once a digit is entered. 
	 * Parameter passing is Bundle uniquely identifiable View on the screen.
	 * 
	 * @param 
	 * savedInstanceState 
	 *           {@link android.os.Bundle}: uniquely identifiable View on the screen.
	 * @return
	 * Not returned any value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is locked to portrait, so rotation does not recreate it and the entered
		// digits stay in place.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_updatepin);
		
		// The up arrow is turned off but the home button stays enabled, so the left_arrow icon
		// acts as back and its click arrives as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
        getSupportActionBar().setIcon(R.drawable.left_arrow);
        getSupportActionBar().setTitle("");
		
        smsCode1 = (EditText)findViewById(R.id.smsCode1);
        smsCode2 = (EditText)findViewById(R.id.smsCode2);
        smsCode3 = (EditText)findViewById(R.id.smsCode3);
        smsCode4 = (EditText)findViewById(R.id.smsCode4);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        
        // The four fields form a focus chain, and each one hands focus to the next once it holds
        // text. smsCode4 has no watcher, so focus stays there. Clearing a field never moves focus
        // back.
        smsCode1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!smsCode1.getText().toString().equals("")) {
					// In touch mode requestFocus only succeeds on a view that is focusable in
					// touch mode, so this flag is set first.
					smsCode2.setFocusableInTouchMode(true);
					smsCode2.requestFocus();
				}
			}
		});
        
        smsCode2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!smsCode2.getText().toString().equals("")) {
					smsCode3.setFocusableInTouchMode(true);
					smsCode3.requestFocus();
				}
			}
		});
        
        smsCode3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!smsCode3.getText().toString().equals("")) {
					smsCode4.setFocusableInTouchMode(true);
					smsCode4.requestFocus();
				}
			}
		});
        
        btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inputValidation();
			}
		});
	}
	
	/**
	 * Method called to validate the pin number if the pin number is empty
	 * or null according to this field condition to validate. If the pin 
	 * number is valid then submit to server will get confirmation response,
	 * or it will tost invalid message. 
	 */
	private void inputValidation() {
		// Each part is trimmed, so a field holding only spaces counts as empty.
		String smscode1 = smsCode1.getText().toString().trim();
    	String smscode2 = smsCode2.getText().toString().trim();
    	String smscode3 = smsCode3.getText().toString().trim();
    	String smscode4 = smsCode4.getText().toString().trim();
    	// The parts are joined in field order. For example, "1", "2", "3" and "4" give "1234". The
    	// join runs before the check, but the value is only sent when all four parts are
    	// non-empty.
    	smscode = smscode1+smscode2+smscode3+smscode4;
		// If any field is empty, only a toast is shown. No dialog appears and no request is made.
		if (smscode1.equals("") ||smscode2.equals("") ||smscode3.equals("")||smscode4.equals("") ) {
			Toast.makeText(getApplicationContext(), "Please insert  your pin number!",Toast.LENGTH_LONG).show();
		} else {
			// The dialog is shown before the request. Only the result handler dismisses it.
			progressDialog = ProgressDialog.show(UpdatePinActivity.this, "", "Please wait...");
			sendRequestToServer();
		}
		
	}
	
	/**
	 * In this method, Customer object will initialize with the user entered
	 * pin and the customer's phone number, then the pin update request is
	 * sent to the server. 
	 */
	private void sendRequestToServer() {
		try {
			
			// The DAO reports its result through m_onSuccessUserInfoMessageHandler, which ends the
			// wait started in inputValidation.
			IUserInfoDao userInfoDao = new UserInfoDao(UpdatePinActivity.this, m_onSuccessUserInfoMessageHandler);
			Customer customerInfo = new Customer();
			// The dialing code and mobile number come from Globals.customer. This screen
			// contributes only the new code.
			customerInfo.setCountryDialingCode(Globals.customer.getCountryDialingCode());
			customerInfo.setMobileNo(Globals.customer.getMobileNo());
			customerInfo.setSmsCode(smscode);
			userInfoDao.updatePinNumber(customerInfo);
		} catch (Exception e) {
			// A failure while building or sending the request is logged and reported as a failed
			// update, which closes the progress dialog.
			Log.e("Server Error:", String.valueOf(e.getMessage()));
			m_onSuccessUserInfoMessageHandler.onSuccessMessage(true, 0);
		}

	}
	
	/**
	 * It is an interface class of UserInfoDao class, For providing success and 
	 * error message
	 */
	private UserInfoDao.OnSuccessMessageHandler m_onSuccessUserInfoMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
			// The dialog is dismissed for every result, whether it succeeded or not.
			progressDialog.dismiss();
			// Only id == 1 counts as success, and isSuccess is not consulted. On success the
			// screen closes. Any other id keeps the screen open so the user can retry.
			if (id == 1) {
				Toast.makeText(getApplicationContext(),"Pin has been updated successfully.",Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Please try again.",Toast.LENGTH_LONG).show();
			}
		}

	};
	
	/**
	 * This Callback handles the home button of the action bar. If 
	 * it is clicked then the current screen will finish
	 * and the application will load the earlier view. 
	 * 
	 * @see{com.actionbarsherlock.view.MenuItem}
	 * @param 
	 * item
	 *        {@link com.actionbarsherlock.view.MenuItem}: The menu item that was selected.
	 * @return
	 * boolean Return false to allow normal menu processing to proceed, true to consume it here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Home closes this screen and consumes the event. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
