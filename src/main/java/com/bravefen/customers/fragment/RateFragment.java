/*
 * Sends the user to the app store listing for this app as soon as the fragment builds its view,
 * and shows a toast instead when no app on the device can open the store link.
 */
package com.bravefen.customers.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravefen.customers.app.R;

public class RateFragment extends Fragment {

	String packageName = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_faq, null);
		rateAndReview();
		return rootView;
	}

	private void rateAndReview() {
		packageName = getActivity().getPackageName();
		// Built from the running app's own package name, so the link points at whichever package
		// this build is installed as.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), " unable to find market app",
					Toast.LENGTH_LONG).show();
		}

	}

}
