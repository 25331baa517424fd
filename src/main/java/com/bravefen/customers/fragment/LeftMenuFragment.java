/*
 * Builds the sliding menu as a ListView over a string list whose indexes match the MENU_
 * constants, and sends taps to the host HomeActivity. onCreateView fills the list and the adapter
 * and sets the click listener. onResume refreshes the login row's label from
 * Globals.customerLoggedIn. onMenuItemClick tells the host about the tap, then swaps in a new
 * fragment or starts login or logout.
 */
package com.bravefen.customers.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.globals.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding menu of HomeActivity. Each row's position is the number handed to
 * HomeActivity.switchContent with the row's page: 0 map, 1 booking manager, 2 settings,
 * 3 booking history, 4 contact us, 6 rate the app. Row 5 opens the login screen, or asks to log
 * out when the customer is logged in.
 */
public class LeftMenuFragment extends Fragment {

	/**
	 * Each value is both a row index in entries and the id passed to switchContent. The order of
	 * the entries.add calls in onCreateView must match these numbers, or a row opens the wrong
	 * page.
	 */
	private static final int MENU_HOME = 0;
	private static final int MENU_BOOKING_MANAGER = 1;
	private static final int MENU_SETTINGS = 2;
	private static final int MENU_BOOKING_HISTORY = 3;
	private static final int MENU_CONTACT_US = 4;
	private static final int MENU_LOGIN = 5;
	private static final int MENU_RATE = 6;

	ListView menuList;
	/**
	 * Final and reused: onCreateView clears it and refills it, so building the view again does not
	 * append a second set of rows.
	 */
	private final List<String> entries = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_left_menu, null);

		final Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/HelveticaNeue.ttf");

		entries.clear();
		entries.add("Home");
		entries.add("Booking Manager");
		entries.add("Settings");
		entries.add("Booking History");
		entries.add("Contact Us");
		entries.add(loginTitle());
		entries.add("Rate the App");

		// The subclass only sets the font. The base getView inflates or reuses the row, and
		// left_menu_row must produce a TextView or the cast throws.
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.left_menu_row, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTypeface(fontRegular);
				return row;
			}
		};

		menuList = (ListView) rootView.findViewById(R.id.leftMenuList);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuItemClick(position);
			}
		});

		return rootView;
	}

	/**
	 * The login row follows the login state, which may have changed while the menu was hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Only row 5 changes. For example, after logging in, the row reads "Log Out" the next
			// time the fragment resumes. The null check skips the refresh if no view has been
			// built yet.
			entries.set(MENU_LOGIN, loginTitle());
			adapter.notifyDataSetChanged();
		}
	}

	private String loginTitle() {
		return Globals.customerLoggedIn ? "Log Out" : "Log In";
	}

	/**
	 * Only a HomeActivity hosts the menu; in any other activity a click does nothing.
	 */
	private void onMenuItemClick(int position) {
		if (!(getActivity() instanceof HomeActivity)) {
			return;
		}
		HomeActivity home = (HomeActivity) getActivity();
		// The host is told about every tap before the switch, including the login row and
		// positions with no case.
		home.onBirdPressed(position);

		switch (position) {
		case MENU_HOME:
			home.switchContent(new MapPageFragment(), MENU_HOME);
			break;
		case MENU_BOOKING_MANAGER:
			home.switchContent(new BookingManagerFragment(), MENU_BOOKING_MANAGER);
			break;
		case MENU_SETTINGS:
			home.switchContent(new SettingsFragment(), MENU_SETTINGS);
			break;
		case MENU_BOOKING_HISTORY:
			home.switchContent(new BookingHistoryFragment(), MENU_BOOKING_HISTORY);
			break;
		case MENU_CONTACT_US:
			home.switchContent(new FeedbackFragment(), MENU_CONTACT_US);
			break;
		case MENU_LOGIN:
			// The flag is read again at click time, not taken from the row text, so the action
			// follows the current state even if the label is stale.
			if (Globals.customerLoggedIn) {
				home.gotoLogOut();
			} else {
				home.goLogin();
			}
			break;
		case MENU_RATE:
			home.switchContent(new RateFragment(), MENU_RATE);
			break;
		// A position with no case does nothing beyond the onBirdPressed call.
		default:
			break;
		}
	}
}
