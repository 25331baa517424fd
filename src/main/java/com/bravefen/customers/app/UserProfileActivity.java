package com.bravefen.customers.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.util.DateUtil;

/**
 * It's a Profile class, which is used for viewing all the informations 
 * which is exist about the customer information, and client can edit
 * their informations from here. 
 * 
 * @see {com.actionbarsherlock.app.SherlockActivity,com.actionbarsherlock.view.Menu,com.actionbarsherlock.view.MenuItem}
 *
 */
public class UserProfileActivity extends SherlockActivity {
	
	/**
	 * Textviews for displaying the information about first name,
	 * last name, mobile number,Email,date of birth, Title text view. 
	 */
	TextView mobileNumber,firstName,lastName,dob,email,textViewTitle;
	
	/**
	 * Image icon, for display profile picture
	 */
	ImageView  userImage;
	
	/**
	 * Edit button for editing profile informations
	 */
	Button btnEdit;
	
	/**
	 * Reference object for Shared Preferences
	 */
	private PrefsValues m_pPrefsValues;
	
	/**
	 * First Binding the screen when the activity is called. It contains action 
	 * bar and its functionality, along with this, in layout level for set the
	 * textview font. Parameter passing is Bundle uniquely identifiable View on 
	 * the screen.
	 * 
	 * @param 
	 * savedInstanceState 
	 *           {@link android.os.Bundle}: uniquely identifiable View on the screen.
	 * @return
	 * Not returned any value.
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_userprofile);
		// The preferences object has to exist before onResume, which reads every stored field from
		// it.
		m_pPrefsValues = new PrefsValues (this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
        getSupportActionBar().setIcon(R.drawable.left_arrow);
        getSupportActionBar().setTitle("");
        
		// The font is loaded from assets once and applied to each text view. The image view takes
		// no font.
		Typeface fontRegular=Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
    	textViewTitle = (TextView)findViewById(R.id.textViewTitle);
    	firstName = (TextView)findViewById(R.id.firstName);
		lastName = (TextView)findViewById(R.id.lastName);
    	mobileNumber = (TextView)findViewById(R.id.phoneNumber);
    	email = (TextView)findViewById(R.id.email);
    	dob = (TextView)findViewById(R.id.dob);
    	userImage = (ImageView)findViewById(R.id.userImage);
    	firstName.setTypeface(fontRegular);
    	lastName.setTypeface(fontRegular);
    	mobileNumber.setTypeface(fontRegular);
    	email.setTypeface(fontRegular);
    	dob.setTypeface(fontRegular);
		textViewTitle.setTypeface(fontRegular);
	}
	
	/**
	 * This call back Bind the screen when any activity brought to the
	 * front. It is responsible for invoking all saved data.
	 * 
	 * @param 
	 * no parameters
	 * @return
	 * Not returned any value.
	 */
	@Override
	protected void onResume() {
		// The fields are refreshed on every resume, so values edited in RegisterAddActivity show
		// when the user returns here.
		super.onResume();
		// The e-mail comes from Globals.customer, and the other fields come from the shared
		// preferences. A label is only overwritten when a value exists. Otherwise it keeps its
		// current text, which may be the layout text or an earlier value.
		if(Globals.customer.getEmail()!=null) {
			email.setText("E-mail: "+Globals.customer.getEmail(), TextView.BufferType.EDITABLE);
		}
		
		if (!m_pPrefsValues.getFirstName().equals("")) {
			firstName.setText("First Name: "+m_pPrefsValues.getFirstName());
		}
		if(!m_pPrefsValues.getLastName().equals("")){
			lastName.setText("Last Name: " +m_pPrefsValues.getLastName());
		}
		
		if (!m_pPrefsValues.getMobileNo().equals("")) {
			// The dialing code and number are joined with no separator. For example, "+1" and
			// "5550100" show as "Phone: +15550100".
			mobileNumber.setText("Phone: "+m_pPrefsValues.getCountryDialingCode()+m_pPrefsValues.getMobileNo());
		}
		if(!m_pPrefsValues.getDateofBirth().equals("")) {
			// The stored date string is passed through DateUtil.dateBritish before display.
			dob.setText("Date of Birth: "+DateUtil.dateBritish(UserProfileActivity.this, m_pPrefsValues.getDateofBirth()));
		}
		// A cached bitmap is used when present. Otherwise the picture is fetched from
		// Config.server_url1 plus the customer's picture name, and that happens again on each
		// resume while the cache is empty.
		if(Globals.customerImage!=null) {
			userImage.setImageBitmap(Globals.customerImage);
		}else if (Globals.customerImage==null) {
			new ImageDownloaderTask((ImageView)findViewById(R.id.userImage)).execute(Config.server_url1+Globals.customer.getPicName());
		}
		
	}
	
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
	
	/**
	 * Actionbar asisgnment of edit profile button,so this button is used to perform the 
	 * event.It send the intent to register screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.edit_menu, menu);
		// The edit item is a custom action view. Its clicks do not reach onOptionsItemSelected, so
		// the listener is set on the button inside it.
		MenuItem item = menu.findItem(R.id.edit);
		View view = item.getActionView();
		Button btnEdit = (Button) view.findViewById(R.id.editButton);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserProfileActivity.this,RegisterAddActivity.class);
				// This extra marks the register screen as opened from this profile screen.
				intent.putExtra("view","userprofile");
				startActivity(intent);
			}
		});
		// Returning true makes the menu show.
		return true;
	}
}
