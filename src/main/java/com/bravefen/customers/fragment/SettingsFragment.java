/*
 * Presents the customer's settings hub: a name, a picture and four buttons that each open a
 * separate screen for profile, address, card account or PIN. onCreateView binds the views, applies
 * a font from the assets and creates the preferences and user-info DAO objects that onResume uses.
 * On each resume the fragment refreshes the shown name from preferences, shows the cached picture
 * or downloads it, and asks the server for the customer's address when none has been loaded.
 */
package com.bravefen.customers.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.app.AddressInfoActivity;
import com.bravefen.customers.app.CreditCardActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.app.UpdatePinActivity;
import com.bravefen.customers.app.UserProfileActivity;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;
import com.bravefen.customers.sharepreference.PrefsValues;

public class SettingsFragment extends Fragment implements View.OnClickListener{
	
	Button btnUserProfile, btnAddress, btnAccount, btnUpdatePin;
	ImageView userImage;
	TextView userName, textViewTitle;
	IUserInfoDao userInfoDao;
	private PrefsValues m_pPrefsValues;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_settings, null);
		
		Typeface fontRegular = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/HelveticaNeue.ttf");
		
		btnUserProfile = (Button)rootView.findViewById(R.id.btnUserProfile);
		btnAddress = (Button)rootView.findViewById(R.id.btnAddress);
		btnAccount = (Button)rootView.findViewById(R.id.btnAccount);
		btnUpdatePin = (Button)rootView.findViewById(R.id.btnUpdatePin);
		
		userImage = (ImageView)rootView.findViewById(R.id.userImage);
		
		userName =  (TextView)rootView.findViewById(R.id.userName);
		textViewTitle =  (TextView)rootView.findViewById(R.id.textViewTitle); 

		btnUserProfile.setTypeface(fontRegular);
		btnAddress.setTypeface(fontRegular);
		userName.setTypeface(fontRegular);
		textViewTitle.setTypeface(fontRegular);
		btnUpdatePin.setTypeface(fontRegular);
		
		btnUserProfile.setOnClickListener(this);
		btnAddress.setOnClickListener(this);
		btnUpdatePin.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		
		// Set here because onResume reads the name from it every time; onCreateView runs before
		// onResume, so it exists by then.
		m_pPrefsValues = new PrefsValues(getActivity());
		
		userInfoDao = new UserInfoDao(getActivity());
		return rootView;
	}
	@Override
	public void onClick(View v) {
		if (v == btnUserProfile) {
			Intent it = new Intent(getActivity(), UserProfileActivity.class);
			startActivity(it);
		}
		else if (v == btnAddress) {
			Intent it = new Intent(getActivity(), AddressInfoActivity.class);
			startActivity(it);
		}
		else if (v == btnAccount) {
			Intent it = new Intent(getActivity(), CreditCardActivity.class);
			startActivity(it);
		}
		else if (v == btnUpdatePin) {
			Intent it = new Intent(getActivity(), UpdatePinActivity.class);
			startActivity(it);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Read again on every resume, so a change to the stored first or last name shows when the
		// user comes back to this screen.
		userName.setText(m_pPrefsValues.getFirstName()+" "+m_pPrefsValues.getLastName(), TextView.BufferType.EDITABLE);
		if (Globals.customerImage != null) {
			userImage.setImageBitmap(Globals.customerImage);
		} else {
			// With no cached bitmap, the picture is fetched from the server base URL joined with
			// the customer's picture name. The target view is found through the activity's view
			// hierarchy, not through the userImage field.
			new ImageDownloaderTask((ImageView) getActivity()
					.findViewById(R.id.userImage))
					.execute(Config.server_url1 + Globals.customer
							.getPicName());

		}
		try {
			// Fetch the address from the server when it has not been loaded yet
			if(Globals.address.getFloorApartmentNo()==null){
				userInfoDao.GetCustomerAddressFromServer();
			}
		} catch (Exception e) {
			Log.e("AddressError",String.valueOf(e.getMessage()));
		}
	}

}
