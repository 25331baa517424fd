/*
 * Collects a friend's email, checks it and sends a tracking request through FriendTrackerDao. The
 * window is fullscreen, untitled and transparent, so it shows over the screen beneath, and an
 * email passed in the "email" extra is prefilled. The DAO's reply code picks which dialog to show,
 * and confirming that dialog finishes the activity.
 */
package com.bravefen.customers.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravefen.customers.Dao.IFriendTrackerDao;
import com.bravefen.customers.Dao.impl.FriendTrackerDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.util.Validator;

public class EnterFriendEmailActivity extends Activity{
	
	EditText emailAddress = null;
	TextView mTitle = null;
	View v=null;
	CustomizeDialogOk customizeDialogok=null;
	Button submitButton;
	Context mContext;
	String email;
	Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_friendtracker_email);
		v=getWindow().getDecorView();
		// Clearing the decor background lets the previous screen show through around the layout.
		v.setBackgroundResource(android.R.color.transparent);
		emailAddress = (EditText)findViewById(R.id.emailAddress);
		submitButton=(Button)findViewById(R.id.btnSubmit);
		
		// Extras are optional; without them the field starts empty for the user to fill.
		extras = getIntent().getExtras();
		if(extras!=null)
		{
			email = extras.getString("email");
			emailAddress.setText(email);
		}
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is not trimmed, so input of only spaces passes this check and is left
				// to Validator.isValidEmail.
				if (emailAddress.getText().toString().equals("")) {

					Toast.makeText(getApplicationContext(),
							"Please Insert Email Address.",Toast.LENGTH_LONG).show();
				} else if (!Validator.isValidEmail(emailAddress.getText().toString())) {

					Toast.makeText(getApplicationContext(),
							"Please Insert Correct Email.", Toast.LENGTH_LONG).show();
				} else {
					// Each valid tap creates a new DAO; the answer arrives later through the
					// handler below, and further taps are not blocked meanwhile.
					IFriendTrackerDao friendTrackerDao=new FriendTrackerDao(EnterFriendEmailActivity.this, m_onSuccessFriendTrackerMessageHandler);
					friendTrackerDao.SendJsonFriendTrackInfoToServer(emailAddress.getText().toString());
				}
			}
		});
	}
	
	/**
	 * Codes 0, 1 and 2 show the not-registered, request-sent and busy dialogs; any other code
	 * shows nothing, so the activity stays open.
	 */
	private FriendTrackerDao.OnSuccessFriendTrackerMessageHandler m_onSuccessFriendTrackerMessageHandler = new FriendTrackerDao.OnSuccessFriendTrackerMessageHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long message) {

			if (message == 0) {
				customizeDialogok = new CustomizeDialogOk(EnterFriendEmailActivity.this, m_onSuccessOkDialogHandler);
				customizeDialogok.setTitle("Friend Tracking");
				customizeDialogok.setMessage("Your Friend is yet to register in CabiApp!");
				customizeDialogok.show();
			} else if (message == 1) {
				Log.e("Tracking response","1");	
				customizeDialogok = new CustomizeDialogOk(EnterFriendEmailActivity.this, m_onSuccessOkDialogHandler);
				customizeDialogok.setTitle("Friend Tracking");
				customizeDialogok.setMessage("Request send successfully to your friend!");
				customizeDialogok.show();
			}else if (message == 2) {				
				customizeDialogok = new CustomizeDialogOk(EnterFriendEmailActivity.this, m_onSuccessOkDialogHandler);
				customizeDialogok.setTitle("Friend Tracking");
				customizeDialogok.setMessage("Your friend is busy now. Please try next time!");
				customizeDialogok.show();
			}

		}
	};

		
	/**
	 * Shared by all three dialogs, so confirming any of them closes this activity.
	 */
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_onSuccessOkDialogHandler=new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long message) {

			finish();

		}
	};
		
	
}
