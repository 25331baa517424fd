/*
 * Shows a dialog-style login form that checks the entered email and password locally, then looks
 * up the customer by email on a background thread while a progress dialog is shown. When the
 * thread finishes, it posts to a Handler, which dismisses the progress dialog and reads two flags
 * to pick the next step. A found customer is copied into both Globals.customer and PrefsValues.
 * The user then goes to PathActivity if the stored first and last names are non-empty, or to
 * PopUpRegistrationAddActivity otherwise.
 */
package com.bravefen.customers.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.util.Validator;

public class PopUpLoginActivity extends Dialog implements android.view.View.OnClickListener, Runnable {
	View v = null;
	Button btnSubmit = null;
	EditText editTextEmail = null;
	EditText editTextPassword = null;
	CustomizeDialogOk customizeDialogok = null;
	/**
	 * Set to true only inside sendRequestToServer when the lookup returns a customer, and checked
	 * first by the handler so success wins over any error flag.
	 */
	private Boolean isGoToNext = false;
	/**
	 * Cleared at the start of every request and set when the lookup throws, which lets the handler
	 * tell a failed call apart from an email that simply was not found.
	 */
	private Boolean isConnectionError = false;
	ProgressDialog progressDialog;
	Customer customerInfo;
	private PrefsValues m_pPrefsValues;
	Context mContext;
	IUserInfoDao userInfoDao;
	LinearLayout btnCross;

	public PopUpLoginActivity(Context context) {
		super(context);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pop_up_login);
		v = getWindow().getDecorView();
		// Clearing the decor view background leaves only the layout's own drawing visible around
		// the dialog content.
		v.setBackgroundResource(android.R.color.transparent);
		m_pPrefsValues = new PrefsValues(mContext);
		userInfoDao = new UserInfoDao(mContext);
		Typeface fontRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeue.ttf");
		Typeface fontLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLight.ttf");
		Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueBold.ttf");
		TextView facebookText = (TextView) findViewById(R.id.facebookText);
		TextView forgotPasswordText = (TextView) findViewById(R.id.forgotPasswordText);
		TextView botomText = (TextView) findViewById(R.id.botomText);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCross = (LinearLayout) findViewById(R.id.btnCross);
		editTextEmail = (EditText) findViewById(R.id.editText1);
		editTextPassword = (EditText) findViewById(R.id.editText2);
		editTextEmail.setTypeface(fontRegular);
		editTextPassword.setTypeface(fontRegular);
		facebookText.setTypeface(fontLight);
		forgotPasswordText.setTypeface(fontLight);
		botomText.setTypeface(fontLight);
		btnSubmit.setTypeface(fontLight);
		// Both clickable views share this dialog as their listener, and onClick tells them apart
		// by reference.
		btnSubmit.setOnClickListener(this);
		btnCross.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCross) {
			dismiss();
		} else if (v == btnSubmit) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view there is no window token to pass, so the keyboard is left
			// alone.
			if (this.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			}
			inputValidation();
		}
	}

	/**
	 * Runs on the worker thread started by inputValidation and communicates only through fields:
	 * customerInfo, isGoToNext and isConnectionError, which the handler reads afterwards.
	 */
	private void sendRequestToServer() {
		isConnectionError = false;
		try {
			customerInfo = new Customer();
			customerInfo.setEmail(editTextEmail.getText().toString());
			// The request object is replaced by the DAO result, and a null result means no account
			// matched, which leaves both flags false and leads to the "does not exist" message.
			customerInfo = userInfoDao.GetCustomerInfoByEmailInPopUp(customerInfo);
			if (customerInfo != null) {
				Globals.customer.setId(customerInfo.getId());
				Globals.customer.setName(customerInfo.getName());
				Globals.customer.setFirstName(customerInfo.getFirstName());
				Globals.customer.setLastName(customerInfo.getLastName());
				Globals.customer.setEmail(customerInfo.getEmail());
				Globals.customer.setDateofBirth(customerInfo.getDateofBirth());
				Globals.customer.setMobileNo(customerInfo.getMobileNo());
				Globals.customer.setPicName(customerInfo.getPicName());
				Globals.customer.setCreated(customerInfo.getCreated());
				Globals.customer.setModified(customerInfo.getModified());

				// The same values are persisted so goInformationActivity can decide from the saved
				// first and last names, and later screens can read the user without a new lookup.
				m_pPrefsValues.setUser_id(customerInfo.getId());
				m_pPrefsValues.setName(customerInfo.getName());
				m_pPrefsValues.setFirstName(customerInfo.getFirstName());
				m_pPrefsValues.setLastName(customerInfo.getLastName());
				m_pPrefsValues.setEmail(customerInfo.getEmail());
				m_pPrefsValues.setDateofBirth(customerInfo.getDateofBirth());
				m_pPrefsValues.setMobileNo(customerInfo.getMobileNo());
				m_pPrefsValues.setPicName(customerInfo.getPicName());
				m_pPrefsValues.setCreated(customerInfo.getCreated());
				m_pPrefsValues.setModified(String.valueOf(customerInfo.getModified()));
				isGoToNext = true;
			}

		} catch (Exception ex) {
			isConnectionError = true;
		}
	}

	/**
	 * Routes by profile completeness: for example, a saved first name "Ann" with an empty last
	 * name opens the registration screen, and only both non-empty opens PathActivity; either way
	 * this dialog closes.
	 */
	private void goInformationActivity() {
		if (!m_pPrefsValues.getFirstName().equals("") && !m_pPrefsValues.getLastName().equals("")) {
			Intent intent = new Intent(mContext, PathActivity.class);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, PopUpRegistrationAddActivity.class);
			mContext.startActivity(intent);
		}
		this.dismiss();
	}

	@Override
	public void run() {
		sendRequestToServer();
		handler.sendEmptyMessage(0);
	}

	private void inputValidation() {
		// The email is trimmed before the empty and format checks, while the password is checked
		// exactly as typed, so a password made only of spaces counts as non-empty.
		String email = editTextEmail.getText().toString().trim();
		String password = editTextPassword.getText().toString();
		if (email.equals("")) {
			Toast.makeText(mContext, "Please Insert  Email!", Toast.LENGTH_LONG).show();
		} else if (password.equals("")) {
			Toast.makeText(mContext, "Please Insert Password!", Toast.LENGTH_LONG).show();
		} else if (!Validator.isValidEmail(email)) {
			Toast.makeText(mContext, "Please Insert Correct Email!", Toast.LENGTH_LONG).show();
		} else if (password.length() < 6) {
			alertMessage("Password length must be above 6 character!");
		} else {
			// The progress dialog must exist before the thread starts, because the handler
			// dismisses it unconditionally.
			progressDialog = ProgressDialog.show(mContext, "", "Signing in...");
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	private void alertMessage(String msg) {
		customizeDialogok = new CustomizeDialogOk(mContext, m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle("Login Info");
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}

	/**
	 * Bound to the looper of the thread that builds the dialog, so dismissing dialogs and starting
	 * activities happen there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (isGoToNext) {
				goInformationActivity();
			} else if (isConnectionError) {
				alertMessage("Servier connection error!");
			} else {
				alertMessage("Your email and password does not exist!");
			}
		}
	};

	/**
	 * The OK dialog's callback does nothing, so closing an alert just returns the user to the
	 * form.
	 */
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {

		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}
}
