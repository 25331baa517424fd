/*
 * Shows the logged-in customer's profile for editing and sends the edited values to the server. On
 * start it fills the name, email, mobile, dialing code, date of birth and picture from
 * Globals.customer; for the "userprofile" view the saved preferences then override those values.
 * On submit it validates the fields in order and packs them, with a Base64 JPEG of the shown
 * picture, into a Customer for UserInfoDao. The DAO's callback picks the next step: a confirmation
 * dialog with saved preferences, a move to SMSCodeActivity, or an error dialog. The picture comes
 * from a content chooser followed by the system crop action, and the date of birth from a managed
 * DatePickerDialog; both results reach the shared fields userImage and dob through callbacks.
 */
package com.bravefen.customers.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialog;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.util.Base64;
import com.bravefen.customers.util.DateUtil;
import com.bravefen.customers.util.Validator;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RegisterAddActivity extends Activity  implements View.OnClickListener{
	private static final String TAG = "MainFragment";
	TextView dialingCodeTransferent, dobTransferent;
	EditText firstName,lastName,dateofBirth,textDialingCode,email,mobileNumber;
	Button btnSkip,btnSubmit,btnBrowse;
	private PrefsValues m_pPrefsValues;
	Bundle extras;
	/**
	 * Taken from the "view" extra; compared with "userprofile" and "register" to choose the
	 * prefill source, the skip and back behaviour and what follows a successful update.
	 */
	public String viewSelect;
	ImageView userImage;
	/**
	 * Base64 text of the compressed picture, sent to the server in the customer's pic name field.
	 */
	String imageData;
 	Bitmap cropPic;
 
  	 /**
  	  * Date shown by the picker, with a 0-based month as in Calendar; seeded with today in
  	  * onCreate and replaced by each date the user sets.
  	  */
  	 private  int mYear;
  	 private  int mMonth;
  	 private  int mDay;
  	 Customer customerInfo;
  	 private static final int SELECT_PICTURE = 1;
  	 /**
  	  * Option labels and a parallel flag array: flag i tells whether label i is chosen. All flags
  	  * start false.
  	  */
  	 protected CharSequence[] specialRequirementOptions = {Constants.DISABLE_FRIENDLY_CAB,Constants.HANDICAPPED_PEOPLE,Constants.ELDERLY};
   	 protected boolean[] specialRequirementOptionsSelections = new boolean[specialRequirementOptions.length];
   	 /**
   	  * Request codes that onActivityResult uses to tell a cropped picture apart from a picked one.
   	  */
   	 final int PIC_CROP = 2;
     final int CAMERA_CAPTURE = 1;
    private Uri picUri;
    ProgressDialog progressDialog;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   	CustomizeDialogOk customizeDialogok = null;
   	CustomizeDialog	customizeDialog	= null;
    Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_register_add);
		m_pPrefsValues = new PrefsValues(this);
		Typeface fontLight = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLight.ttf");	
		textDialingCode=(EditText)findViewById(R.id.textDialingCode); 
		dateofBirth=(EditText)findViewById(R.id.EditDOB); 
		firstName=(EditText)findViewById(R.id.EditFirstName);
		lastName=(EditText)findViewById(R.id.EditLastName);
		email=(EditText)findViewById(R.id.EditTextEmail);
		btnSubmit=(Button)findViewById(R.id.btnDone);
		btnSkip=(Button)findViewById(R.id.btnSkip);
		btnBrowse=(Button)findViewById(R.id.btnBrowse);
		userImage = (ImageView) findViewById(R.id.user_image);
		mobileNumber=(EditText)findViewById(R.id.EditTextMobile);
		dialingCodeTransferent = (TextView)findViewById(R.id.dialingCodeTransferent);
		dobTransferent = (TextView)findViewById(R.id.dobTransferent);
		// The mobile number and dialing code are shown here but can't be edited; onResume rewrites
		// the code field from Globals.countryDialingCode.
		mobileNumber.setEnabled(false);
		textDialingCode.setEnabled(false);
		extras = getIntent().getExtras();
		if (extras != null)
		{
			viewSelect=extras.getString("view");
			// Any exception here ends the prefill at that point. For example, if getLastName
			// returns null, its equals call throws, and the mobile, code, date and picture are
			// left unset.
			try
			{
				if (!Globals.customer.getFirstName().equals(""))	{firstName.setText(Globals.customer.getFirstName());}
				if (!Globals.customer.getLastName().equals("")) 	{lastName.setText(Globals.customer.getLastName());}
				if (!Globals.customer.getMobileNo().equals("")) 	{ mobileNumber.setText(Globals.customer.getMobileNo()); }
				if (!Globals.customer.getCountryDialingCode().equals(""))  {textDialingCode.setText(Globals.customer.getCountryDialingCode());}
				if (!Globals.customer.getDateofBirth().equals("")) 		   {
					// The field shows DateUtil.dateBritish of the stored value, but dob keeps the
					// raw stored value, and dob is what the request sends.
					dateofBirth.setText(DateUtil.dateBritish(RegisterAddActivity.this,Globals.customer.getDateofBirth()));
					dob=Globals.customer.getDateofBirth();
					}
				// A picture already held in memory is shown as is; otherwise it is downloaded from
				// server_url1 followed by the customer's pic name.
				if (Globals.customerImage != null)
				{
					userImage.setImageBitmap(Globals.customerImage);
				}
				else
				{
					ImageView imageView=(ImageView)findViewById(R.id.user_image);
					ImageDownloaderTask downloadTask = new ImageDownloaderTask(imageView);
					downloadTask.execute(Config.server_url1+Globals.customer.getPicName());
				}
			}
			catch (Exception e){}
		}

		btnSubmit.setOnClickListener(this);
		userImage.setOnClickListener(this);
		btnBrowse.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
		dialingCodeTransferent.setOnClickListener(this);
		dobTransferent.setOnClickListener(this);
		textDialingCode.setTypeface(fontLight);
		firstName.setTypeface(fontLight);
		lastName.setTypeface(fontLight);
		dateofBirth.setTypeface(fontLight);
		mobileNumber.setTypeface(fontLight);
		email.setTypeface(fontLight);
		btnSubmit.setTypeface(fontLight);
	  	 
	  	// This replaces the activity-wide listener set on dobTransferent above. showDialog creates
	  	// the date dialog through onCreateDialog the first time and reuses it after that.
	  	dobTransferent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showDialog(DATE_DIALOG_ID);
			}
		});

	  	  /** Get the current date */
	    final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth =c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    
	    // The email is filled whether or not extras were present.
	    if (Globals.customer.getEmail() != null) {
	    	email.setText(Globals.customer.getEmail());
	    }
	    // No code picked since the app started logged in: the customer's own code is sent and kept,
	    // or the update below would write a null code into Globals.customer and the preferences.
	    if (Globals.countryDialingCode == null) {
	    	Globals.countryDialingCode = Globals.customer.getCountryDialingCode();
	    }
	    
	    // Preference values override the Globals values filled above. An empty preference string
	    // leaves the earlier value in place.
	    if (viewSelect.equals("userprofile")) {
	    	if (!m_pPrefsValues.getFirstName().equals(""))	
	    	{
	    		firstName.setText(m_pPrefsValues.getFirstName());
	    	}
			
			if (!m_pPrefsValues.getLastName().equals("")) 
			{
				lastName.setText(m_pPrefsValues.getLastName());
			}
			
			if (!m_pPrefsValues.getMobileNo().equals("")) 
			{
				mobileNumber.setText(m_pPrefsValues.getMobileNo());
			}
			
			if (!m_pPrefsValues.getCountryDialingCode().equals(""))  
			{
				textDialingCode.setText(m_pPrefsValues.getCountryDialingCode());
			}
			
			if (!m_pPrefsValues.getDateofBirth().equals("")) 		   
			{
				dateofBirth.setText(DateUtil.dateBritish(RegisterAddActivity.this,m_pPrefsValues.getDateofBirth()));
				dob = m_pPrefsValues.getDateofBirth();
			}
			
			if (Globals.customerImage != null)
			{
				userImage.setImageBitmap(Globals.customerImage);
			}
			else
			{
				ImageView imageView=(ImageView)findViewById(R.id.user_image);
				ImageDownloaderTask downloadTask = new ImageDownloaderTask(imageView);
				downloadTask.execute(Config.server_url1 + Globals.customer.getPicName());
			}
	    }
	}

	@Override
	public void onClick(View arg)
	{
		// Views are matched by identity against the stored fields. A tap on userImage or
		// dialingCodeTransferent matches no branch here, so it does nothing.
		if (arg == btnSubmit) {
  			inputValidation();
 			}
		if (arg == btnBrowse) 
		{ 
			// Asks any app that can supply an image; the chosen URI comes back to onActivityResult
			// under SELECT_PICTURE.
			Intent intent = new Intent();
			   intent.setType("image/*");
			   intent.setAction(Intent.ACTION_GET_CONTENT);
			   startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
		}
		if (arg == btnSkip) 
  			{ 
  			 // Skip
			if (viewSelect.equals("userprofile")) {
				finish();
			}else
			{
	    		Intent i = new Intent(RegisterAddActivity.this, LoginActivity.class);
				startActivity(i);
				finish();
			}
				
  			 }
		}
	
	
	/**
	 * The checks run in order and only the first failure is shown. With an empty last name and a
	 * bad email, only the last name message appears and nothing is sent.
	 */
	private void inputValidation()
	{
		
		if (firstName.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(),"Please Insert  First Name!",Toast.LENGTH_LONG).show();	
		}
		else 
			if (lastName.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(),"Please Insert Last Name!",Toast.LENGTH_LONG).show();	
			}
		else
			if (email.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(),"Please Insert Email !",Toast.LENGTH_LONG).show();	
			}
		else
			if (!Validator.isValidEmail(email.getText().toString().trim())){
				Toast.makeText(getApplicationContext(),"Please Insert Correct Email!",Toast.LENGTH_LONG).show();	
			}
		else    
			if (mobileNumber.getText().toString().trim().equals("") ){
			 Toast.makeText(getApplicationContext(),"Please Insert Mobile Number!",Toast.LENGTH_LONG).show();
			}
		else	if (dateofBirth.getText().toString().equals("") ){
				 Toast.makeText(getApplicationContext(),"Please Insert Date Of Birth!",Toast.LENGTH_LONG).show();
				}
		else	
		{
				 // The progress dialog stays up until onSuccessMessage dismisses it, on either the
				 // DAO result or the catch path below.
				 progressDialog =ProgressDialog.show(RegisterAddActivity.this, "","Please wait...");
				 SendRequestToServer();
				}
	}

	private void SendRequestToServer(){
		
		try{
        userImage = (ImageView) findViewById(R.id.user_image);

	  	// The cast needs a BitmapDrawable in user_image. Any other drawable, or none, throws, and
	  	// the catch below reports it as a failed update without sending a request.
	  	BitmapDrawable drawable  =  (BitmapDrawable)userImage.getDrawable();

	  	// The picture is always scaled to 150x150, whatever its source aspect, and compressed at
	  	// JPEG quality 40. The Base64 text then goes into the pic name field.
	  	Bitmap scaledBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), 150, 150, true);
	  	ByteArrayOutputStream bao = new ByteArrayOutputStream();
	  	scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bao);
	  	byte [] imagearray = bao.toByteArray();
		imageData = Base64.encodeBytes(imagearray);
		
		
		customerInfo=new Customer();
		// The id comes from Globals.customer. The dialing code comes from
		// Globals.countryDialingCode and the date of birth from dob, not from the text fields.
		customerInfo.setId(Globals.customer.getId());
		customerInfo.setFirstName(firstName.getText().toString());
		customerInfo.setLastName(lastName.getText().toString());
		customerInfo.setEmail(email.getText().toString());
		customerInfo.setMobileNo(mobileNumber.getText().toString());
 		customerInfo.setCountryDialingCode(Globals.countryDialingCode);
 		customerInfo.setDateofBirth(dob);
		customerInfo.setPicName(imageData);
		
	    // The DAO is given the handler below, so the result arrives in
	    // m_onSuccessMessageHandler.onSuccessMessage.
	    IUserInfoDao userInfoDao = new UserInfoDao(RegisterAddActivity.this,m_onSuccessMessageHandler);
	 		userInfoDao.Modify_Customer_info(customerInfo);
				
		}catch (Exception e) {
			// Reports failure with id 0, which dismisses the progress dialog and shows the error
			// dialog.
			m_onSuccessMessageHandler.onSuccessMessage(true, 0);
		}
		
	}
	
	/**
	 * Only id decides the outcome and isSuccess is not read. Any id above 0 counts as success; 0
	 * or a negative id shows the error dialog.
	 */
	UserInfoDao.OnSuccessMessageHandler  m_onSuccessMessageHandler= new UserInfoDao.OnSuccessMessageHandler()
	{
		@Override
		public void onSuccessMessage(Boolean isSuccess,long id)
		{
			progressDialog.dismiss();
			if (id>0)
			{
				// Clearing the cached picture makes the next opening of this screen download the
				// picture instead of showing the old bitmap.
				Globals.customerImage=null;
 			        goToNextActivity();
			}
			else
			{
				// The error dialog shares the OK handler, so it too leads home if
				// CustomizeDialogOk reports id 1.
				customizeDialogok = new CustomizeDialogOk(RegisterAddActivity.this,m_OnSuccessOkDialogHandler);
				customizeDialogok.setTitle("Error");
				customizeDialogok.setMessage("Some error has been occurred. Please try later!");
				customizeDialogok.show();
			}

		}
	};
	
	CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler()
	{
		@Override
		public void onSuccessMessage(Boolean isSuccess,long id)
		{
			// Only id 1 marks the customer logged in and opens HomeActivity.
			if (id == 1) {
				goHomeActivity();
			}
		}
	};
	
	private void goHomeActivity()
	{
		Globals.customerLoggedIn=true;
		
		Intent dashboard = new Intent(getApplicationContext(), 	HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing HomeActivity, and
		// finish then closes this screen as well.
		dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(dashboard);
		finish();
	}
	
	private void goToNextActivity()
	{
			// Globals.customer is updated before branching, so both paths see the new values. Its
			// pic name is left as it was, and that old value is what the preferences store below.
			Globals.customer.setFirstName(firstName.getText().toString());
			Globals.customer.setLastName(lastName.getText().toString());
			Globals.customer.setEmail(email.getText().toString());
			Globals.customer.setCountryDialingCode(Globals.countryDialingCode);
	    	Globals.customer.setMobileNo(mobileNumber.getText().toString());
	    	Globals.customer.setDateofBirth(dob);
		
	    	// The profile and register views stay here and show a confirmation. Any other view
	    	// goes on to SMS code entry.
	    	if (viewSelect.equals("userprofile") || viewSelect.equals("register")  ) {
	    		customizeDialogok = new CustomizeDialogOk(RegisterAddActivity.this,m_OnSuccessOkDialogHandler);
	    		customizeDialogok.setTitle("Update Info");
	    		customizeDialogok.setMessage("Your Information has beed successfully updated!");
	    		customizeDialogok.show();
	    		m_pPrefsValues.setFirstName(firstName.getText().toString());
	    		m_pPrefsValues.setLastName(lastName.getText().toString());
	    		m_pPrefsValues.setEmail(email.getText().toString());
	    		m_pPrefsValues.setCountryDialingCode(Globals.countryDialingCode);
	    		m_pPrefsValues.setMobileNo(mobileNumber.getText().toString());
	    		m_pPrefsValues.setDateofBirth(dob);
	    		m_pPrefsValues.setPicName(Globals.customer.getPicName());
	    	} else
	    	{
		    	Intent Start = new Intent(RegisterAddActivity.this, SMSCodeActivity.class);
				startActivity(Start);
				finish();
	    	}
				
	}
	
	
	/**
	 * Multi-choice callback; it only logs the tapped option and leaves the selection flags as they
	 * are.
	 */
	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener
	{
		public void onClick(DialogInterface dialog, int clicked, boolean selected){
			Log.i("ME", specialRequirementOptions[clicked] + " selected: " + selected);
		}
	}
	
	/**
	 * Only the positive button stores the selected requirements; other buttons do nothing.
	 */
	public class DialogButtonClickHandler implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int clicked)
		{
			switch(clicked)
			{
				case DialogInterface.BUTTON_POSITIVE:
					storeSelectedSpecialRequirements()	;				
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Cancelled or failed results are ignored, which leaves the current picture in place.
	    if (resultCode == RESULT_OK) {
	        if (requestCode == SELECT_PICTURE)
	        {
	            // The picked image goes straight on to cropping, and the view is updated only when
	            // the crop returns.
	            picUri = data.getData();
	            performCrop();
	        } else if (requestCode == PIC_CROP) {
	            // The cropped bitmap arrives in the "data" extra because performCrop sets
	            // return-data to true.
	            Bundle extras = data.getExtras();
	    		cropPic = extras.getParcelable("data");
		    	userImage = (ImageView) findViewById(R.id.user_image);
		    	userImage.setImageBitmap(cropPic);
	    }
	    }
	    
	}
	 
	private void performCrop(){
	    try {
	        // Devices with no activity for this action throw ActivityNotFoundException, which is
	        // caught below with a toast, leaving the picture unchanged.
	        Intent cropIntent = new Intent("com.android.camera.action.CROP");
	        cropIntent.setDataAndType(picUri, "image/*");
	        // The 1:1 aspect and 150x150 output match the size the picture is scaled to before
	        // upload.
	        cropIntent.putExtra("crop", "true");
	        cropIntent.putExtra("aspectX", 1);
	        cropIntent.putExtra("aspectY", 1);
	        cropIntent.putExtra("outputX", 150);
	        cropIntent.putExtra("outputY", 150);
	        cropIntent.putExtra("return-data", true);
	        startActivityForResult(cropIntent, PIC_CROP);
	    }
	    catch (ActivityNotFoundException anfe) {
	        String errorMessage = "Whoops - your device doesn't support the crop action!";
	        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
	        toast.show();  
	    }
	}
	
	
	/**
	 * Concatenates, in option order, the labels whose flag is set, adding a comma after each one,
	 * and stores the result on Globals.customer.
	 */
	protected void storeSelectedSpecialRequirements(){
		String selected = "";	
		int cnt = specialRequirementOptions.length;
		for(int i=0;i<cnt;i++)
			if(specialRequirementOptionsSelections[i])
			{	
				selected += specialRequirementOptions[i];
				if (i!=specialRequirementOptions.length) {
					selected=selected+",";
				}
			}
		Globals.customer.setSpecialRequirements(selected);
	}
	
      /**
       * Static, so the value is shared by every instance of this screen. It holds either the
       * stored value or the picker's unpadded form; for example, 5 March 1990 becomes "1990-3-5 "
       * with a trailing space.
       */
      static String dob;
     static final int DATE_DIALOG_ID = 0;
     /** Updates the date in the TextView */
     private void updateDisplay() {
    	 
    	 // The field shows day/month/year padded by DateUtil.checkDigit, for example "05/03/1990
    	 // ".
    	 dateofBirth.setText(new StringBuilder()
    		// Month is 0 based so add 1
	       .append(DateUtil.checkDigit(mDay)).append("/")
	       .append(DateUtil.checkDigit(mMonth + 1)).append("/")
	       .append(mYear).append(" "));
    	 dob=mYear+"-"+(mMonth + 1)+"-"+mDay+" ";
   	}
   	
   	 /**
   	  * Stores the chosen date in the shared fields, then refreshes both the text field and dob.
   	  */
   	 private DatePickerDialog.OnDateSetListener mDateSetListener =
    	        new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();
			}

   	        };
			 
 	   	@Deprecated
   	    @Override
   	    protected Dialog onCreateDialog(int id) {
   	        switch (id) {
   	        case DATE_DIALOG_ID:
   	            return new DatePickerDialog(this,
   	            		mDateSetListener,
   	                        mYear, mMonth, mDay);
   	        }
   	        return null;
   	    }
   	 
   	 @Override
 
 	    public boolean onKeyDown(int keyCode, KeyEvent event) 
 	    {
 	        // Only the first back event of a press is handled, and returning true consumes it.
 	        // Outside the profile view a warning appears instead of closing.
 	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
 	        { 	            	  
 		    	if (!viewSelect.equals("userprofile")) {
 		    		alertMessage(); 	    		
 		    	}else
 		    		finish();
 		        return true;  
 	        }  
 	        return super.onKeyDown(keyCode, event); 
 	    }
 	    
 	  public void alertMessage()
 	    {
 			// The "yes" callback is empty, so that choice keeps the user on this screen; the "no"
 			// callback closes it.
 			customizeDialog = new CustomizeDialog(RegisterAddActivity.this,m_onClickListenerHandler);
 			customizeDialog.setTitle("Warning");
 			customizeDialog.setMessage("Please fill up information. Otherwise your account will not be active.");
 			customizeDialog.setCondition(1, "Agree", "Dismiss");	
 			customizeDialog.show();
 	    }
 	  
 	  CustomizeDialog.OnClickListenerHandler m_onClickListenerHandler= new CustomizeDialog.OnClickListenerHandler(){
 			@Override
 			public void onClickListenerYes(long id) 
 			{
 			
 			}
 			@Override
 			public void onClickListenerNo (long id) 
 			{
 				finish();
 			}
 		};

 		@Override
 		protected void onResume() {
 			super.onResume();
 			// Runs on every resume, so a dialing code picked elsewhere appears on return. It
 			// overwrites the code set in onCreate with the same code in parentheses.
 			if (Globals.countryDialingCode!=null) {
 				textDialingCode.setText("(" + Globals.countryDialingCode + ")");
 			}
 		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			 // Every touch hides the keyboard of the focused view before normal dispatch,
			 // including touches on the focused field itself.
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			 View focus = getCurrentFocus();
			 if (focus != null) {
				 imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			 }
			return super.dispatchTouchEvent(ev);
		}
 	  
}
