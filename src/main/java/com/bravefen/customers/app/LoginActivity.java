/*
 * Signs a customer in with a mobile number and a four-digit SMS code, and can also ask the server
 * to resend a PIN. A button click runs a validation method, which shows a progress dialog and then
 * hands a Customer to a UserInfoDao. The login and forgot-PIN requests both report back through
 * one handler, which closes the dialog and acts on a numeric result id. The dialing code is chosen
 * on another screen and read from Globals.countryDialingCode, which onResume copies into its
 * label. A successful login saves Globals.customer into the stored preferences before the home
 * screen opens.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.util.DeviceUtility;

import java.text.SimpleDateFormat;

public class LoginActivity extends SherlockActivity implements
		View.OnClickListener {

	Button btnLogin;
	TextView forgotPin, newAccount, textViewDialingCode;
	EditText EditTextMobile, smsCode1, smsCode2, smsCode3, smsCode4;
	private Boolean isGoToNext = false;
	/**
	 * Set to true when a request method catches an exception; nothing in this class sets it back
	 * to false.
	 */
	private Boolean isConnectionError = false;
	/**
	 * Both validation methods show this just before a request, and the result handler dismisses it
	 * first, so it must exist before any result arrives.
	 */
	ProgressDialog progressDialog;
	CustomizeDialogOk customizeDialogok = null;
	/**
	 * The code digits joined by inputValidation; sendLoginRequestToServer reads it, so it must be
	 * set first.
	 */
	String smscode;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Customer customerInfo;
	/**
	 * Created in onCreate; the result handler writes the logged-in profile into it.
	 */
	private PrefsValues m_pPrefsValues;

	/**
	 * Callback for the OK dialogs; its empty body means closing a dialog triggers nothing further.
	 */
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
		}

	};

	/**
	 * Shared by the login and forgot-PIN requests, and called directly with id 0 when either
	 * request throws.
	 */
	private UserInfoDao.OnSuccessMessageHandler m_onSuccessMessageHandler = new UserInfoDao.OnSuccessMessageHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
			// Dismissed before branching, so the dialog closes for every id, including ids that no
			// branch handles.
			progressDialog.dismiss();

			// Id 1 means success; the profile is read from Globals.customer, not from the
			// customerInfo returned by the request.
			if (id == 1) {
				m_pPrefsValues.setUser_id(Globals.customer.getId());
				m_pPrefsValues.setName(Globals.customer.getName());
				m_pPrefsValues.setFirstName(Globals.customer.getFirstName());
				m_pPrefsValues.setLastName(Globals.customer.getLastName());
				m_pPrefsValues.setEmail(Globals.customer.getEmail());
				m_pPrefsValues
						.setDateofBirth(Globals.customer.getDateofBirth());
				m_pPrefsValues.setCountryDialingCode(Globals.customer
						.getCountryDialingCode());
				m_pPrefsValues.setMobileNo(Globals.customer.getMobileNo());
				m_pPrefsValues.setPicName(Globals.customer.getPicName());
				m_pPrefsValues.setCreated(Globals.customer.getCreated());
				// Modified goes through String.valueOf, while the other fields are passed as they
				// are.
				m_pPrefsValues.setModified(String
						.valueOf(Globals.customer.getModified()));

				goHomeActivity();
			} else if (id == -1) {

				// Id -1: no account matches this number and code.
				alertMessage("Your phone number and pin does not exist!");

			} else if (id == 2) {
				// Id 2: the server sent a new verification code; this warning uses the shared
				// empty dialog callback.
				customizeDialogok = new CustomizeDialogOk(LoginActivity.this,
						m_OnSuccessOkDialogHandler);
				customizeDialogok.setTitle("Warning!");
				customizeDialogok
						.setMessage("Please check your mobile for new verification Code.");
				customizeDialogok.show();

			} else if (id == 0) {
				// Id 0 is also the value sent by the request methods' catch blocks.
				Toast.makeText(getApplicationContext(), "Try Again !",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Expects the intent to carry extras, because getExtras() returns null otherwise and the next
	 * call would throw.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			Toast.makeText(getApplicationContext(),
					"Got Message: " + newMessage, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait, so rotating the device does not recreate this activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_login);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Home is enabled while up-navigation is off, so the left-arrow icon acts as a back
		// control, which onOptionsItemSelected handles.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");
		Typeface fontLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");
		Typeface fontBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		m_pPrefsValues = new PrefsValues(this);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		forgotPin = (TextView) findViewById(R.id.forgotPin);
		newAccount = (TextView) findViewById(R.id.newAccount);
		textViewDialingCode = (TextView) findViewById(R.id.textViewDialingCode);
		EditTextMobile = (EditText) findViewById(R.id.EditTextMobile);
		// A mobile number left in Globals.pinSendMobile by another screen pre-fills the field.
		if (null != Globals.pinSendMobile) {
			EditTextMobile.setText(Globals.pinSendMobile);
		}

		smsCode1 = (EditText) findViewById(R.id.smsCode1);
		smsCode2 = (EditText) findViewById(R.id.smsCode2);
		smsCode3 = (EditText) findViewById(R.id.smsCode3);
		smsCode4 = (EditText) findViewById(R.id.smsCode4);
		// The same value then moves focus to the first code field and is cleared, so the pre-fill
		// happens only once.
		if (null != Globals.pinSendMobile) {
			smsCode1.requestFocus();
			Globals.pinSendMobile = null;
		}

		// The instance is not kept, so anything it does happens in its constructor.
		new GetGoogleCloudMessagingDeviceID(this);

		btnLogin.setTypeface(fontBold);
		forgotPin.setTypeface(fontLight);
		newAccount.setTypeface(fontLight);

		btnLogin.setOnClickListener(this);
		forgotPin.setOnClickListener(this);
		newAccount.setOnClickListener(this);
		textViewDialingCode.setOnClickListener(this);

		// Move focus to the next code field once a digit has been entered
		smsCode1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged also fires on deletion; the non-empty check keeps focus in
				// place when a digit is erased.
				if (!smsCode1.getText().toString().equals("")) {
					// Making the next field focusable in touch mode lets requestFocus succeed
					// while the device is in touch mode.
					smsCode2.setFocusableInTouchMode(true);
					smsCode2.requestFocus();
				}
			}
		});
		smsCode2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// smsCode4 has no watcher, so focus stays there after the last digit.
				if (!smsCode3.getText().toString().equals("")) {
					smsCode4.setFocusableInTouchMode(true);
					smsCode4.requestFocus();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in onCreate.
		if (v == btnLogin) {
			inputValidation();

		} else if (v == textViewDialingCode) {
			// This activity stays open, so onResume refreshes the dialing-code label on return.
			Intent intent = new Intent(this, CountryDialingCodeActivity.class);
			startActivity(intent);

		} else if (v == forgotPin) {
			inputValidationForgotPin();

		} else if (v == newAccount) {
			Intent intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
			// Registration replaces this screen, and finish removes login from the back stack.
			this.finish();

		}
	}

	private void sendLoginRequestToServer() {
		try {

			IUserInfoDao userInfoDao = new UserInfoDao(this,
					m_onSuccessMessageHandler);

			// A fresh Customer carries only the fields the login needs.
			customerInfo = new Customer();
			customerInfo.setCountryDialingCode(Globals.countryDialingCode);
			customerInfo.setMobileNo(EditTextMobile.getText().toString().trim());
			customerInfo.setSmsCode(smscode);
			// The device token and device id are read at send time.
			customerInfo.setDeviceToken(Globals.DEVICE_TOKEN);
			customerInfo.setDeviceId(DeviceUtility.getDeviceId(this));

			// customerInfo is replaced by the DAO's return value. An exception sets
			// isConnectionError and is reported as id 0, which closes the progress dialog.
			customerInfo = userInfoDao
					.GetCustomerInfoByMobileAndPin(customerInfo);
		} catch (final Exception ex) {
			isConnectionError = true;
			m_onSuccessMessageHandler.onSuccessMessage(true, 0);
		}
	}

	private void sendRegisterRequestToServer() {
		try {

			new UserInfoDao(this, m_onSuccessMessageHandler);

		} catch (final Exception ex) {
			isConnectionError = true;
		}
	}

	private void goSmsCodeActivity() {
		// Opens the SMS-code screen with the view extra set to "register", clearing activities
		// above it and closing this one.
		Intent dashboard = new Intent(getApplicationContext(),
				SMSCodeActivity.class);
		dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dashboard.putExtra("view", "register");
		startActivity(dashboard);
		finish();
	}

	private void goHomeActivity() {
		String msg = "login correct";
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		// The logged-in flag is set before HomeActivity starts, so it is already true when that
		// screen is created.
		Globals.customerLoggedIn = true;

		Intent dashboard = new Intent(getApplicationContext(),
				HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity in the task and closes the ones
		// above it; finish then drops this screen.
		dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(dashboard);
		finish();
	}

	private void goRegisterAddActivity() {
		// Same navigation pattern as goSmsCodeActivity, targeting RegisterAddActivity.
		Intent dashboard = new Intent(getApplicationContext(),
				RegisterAddActivity.class);
		dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dashboard.putExtra("view", "register");
		startActivity(dashboard);
		finish();
	}

	private void inputValidation() {
		String textDialingCode = textViewDialingCode.getText().toString()
				.trim();
		String textMobile = EditTextMobile.getText().toString().trim();
		String smscode1 = smsCode1.getText().toString().trim();
		String smscode2 = smsCode2.getText().toString().trim();
		String smscode3 = smsCode3.getText().toString().trim();
		String smscode4 = smsCode4.getText().toString().trim();

		// Joined before validation from each field's trimmed text: "1", "2", "", "4" gives "124",
		// but the blank-field check below rejects that input, so a request is only sent when all
		// four fields are filled.
		this.smscode = smscode1 + smscode2 + smscode3 + smscode4;
		// Checks run in order and only the first failure is reported: dialing-code label, mobile
		// number, code fields, then number length. The label is checked, but the request sends
		// Globals.countryDialingCode.
		if (textDialingCode.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Please select your country dialing code!",
					Toast.LENGTH_LONG).show();
		} else if (textMobile.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Please Insert  your phone number!", Toast.LENGTH_LONG)
					.show();
		} else if (smscode1.equals("") || smscode2.equals("")
				|| smscode3.equals("") || smscode4.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Please Insert  your security code!", Toast.LENGTH_LONG)
					.show();

		} else {

			if (!textMobile.equals("")) {
				Boolean isValidPhone = isValidMobile(textMobile);
				if (!isValidPhone) {
					Toast.makeText(getApplicationContext(), "Not Valid Number!",
							Toast.LENGTH_LONG).show();
				} else {

					// Shown before the request because the result handler dismisses it.
					progressDialog = ProgressDialog.show(this, "",
							"Please wait...");
					// here is the method to call service to send data to
					// server
					sendLoginRequestToServer();

				}
			}

		}

	}

	/**
	 * Same first two checks as inputValidation, without the code fields or the length check.
	 */
	private void inputValidationForgotPin() {
		String textDialingCode = textViewDialingCode.getText().toString()
				.trim();
		String textMobile = EditTextMobile.getText().toString().trim();
		if (textDialingCode.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Please select your country dialing code!",
					Toast.LENGTH_LONG).show();
		} else if (textMobile.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Please Insert  your phone number!", Toast.LENGTH_LONG)
					.show();
		} else {

			progressDialog = ProgressDialog.show(this, "", "Please wait...");
			// here is the method to call service to send data to server
			sendRequestToForgotPin();

		}

	}

	private void sendRequestToForgotPin() {
		try {

			IUserInfoDao userInfoDao = new UserInfoDao(this,
					m_onSuccessMessageHandler);
			// Only the dialing code and mobile number are sent; the returned object replaces
			// customerInfo.
			customerInfo = new Customer();
			customerInfo.setCountryDialingCode(Globals.countryDialingCode);
			customerInfo.setMobileNo(EditTextMobile.getText().toString().trim());
			customerInfo = userInfoDao.forgotPinNumber(customerInfo);

		} catch (final Exception ex) {
			isConnectionError = true;
			// A thrown exception is reported as id 0, closing the progress dialog with a "Try
			// Again" toast.
			m_onSuccessMessageHandler.onSuccessMessage(true, 0);
		}

	}

	private void alertMessage(String msg) {
		// Used for the id -1 result; closing it runs the empty OK callback.
		customizeDialogok = new CustomizeDialogOk(this,
				m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle("Login Info");
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch event, including moves, and hides the keyboard for whichever view
		// has focus; the event still goes to super, so taps are handled as usual.
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isValidMobile(String phone) {
		boolean check;
		// Checks length only: the trimmed number needs 6 to 11 characters inclusive, so 11 passes
		// while 5 or 12 fail; non-digits are not rejected.
		if (phone.length() < 6 || phone.length() > 11) {
			check = false;
		} else {
			check = true;
		}
		return check;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on return from CountryDialingCodeActivity; a code "+44" shows as
		// "(+44)". With no code chosen, the label keeps its layout text.
		if (null != Globals.countryDialingCode) {
			this.textViewDialingCode.setText("("
					+ Globals.countryDialingCode + ")");
		}
	}
}
