/*
 * Loads advance bookings from the server and lists them. onCreate hides both layouts and asks
 * PreBookingDao for the list, passing it m_onSuccessAdvanceBookingMessageHandler. That callback
 * hides the progress bar, then either shows both layouts or binds Globals.preBookingList to the
 * list view. Tapping a row stores that booking in Globals.preBookingDetails and opens
 * PreBookingsCompletedDetails, which reads it from there.
 */
package com.bravefen.customers.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IAdvanceBookingDao;
import com.bravefen.customers.Dao.impl.PreBookingDao;
import com.bravefen.customers.customBadgeView.BadgeView;
import com.bravefen.customers.customListView.ListViewPreBookingListAdapter;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;
import com.bravefen.customers.model.PreBooking;

import java.util.ArrayList;
import java.util.List;

public class PreBookingManager extends SherlockActivity {

	private ListView listView1;
	BadgeView badge;
	ProgressBar progress_bar;
	LinearLayout framelayout1, framelayout2;
	private List<AdvanceBooking> CompleteList = new ArrayList<AdvanceBooking>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preebooking);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// The home button is enabled without the up caret, so the left_arrow icon acts as back.
		// Its tap reaches onOptionsItemSelected as android.R.id.home and finishes the screen.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bookingheader));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");
		framelayout1 = (LinearLayout) findViewById(R.id.layout1);
		framelayout2 = (LinearLayout) findViewById(R.id.layout2);
		listView1 = (ListView) findViewById(R.id.listView1);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		// Both layouts stay hidden until the server reply arrives, so only the progress bar shows
		// in the meantime.
		framelayout1.setVisibility(View.INVISIBLE);
		framelayout2.setVisibility(View.INVISIBLE);
		// The DAO reports through the handler rather than a return value. The handler field is set
		// by its initializer while the activity is built, before onCreate runs, so it is not null
		// here.
		IAdvanceBookingDao advanceBookingDao = new PreBookingDao(this,m_onSuccessAdvanceBookingMessageHandler);
		advanceBookingDao.receiveAdvanceBookingListJsonDataFromServer();

	}

	private PreBookingDao.OnSuccessAdvanceBookingMessageHandler m_onSuccessAdvanceBookingMessageHandler = new PreBookingDao.OnSuccessAdvanceBookingMessageHandler() {
		// An id of 0 shows both layouts. Any other id hides layout2 with GONE, so it takes no
		// space, and fills the list. The rows come from Globals.preBookingList, not from the
		// callback arguments.
		public void onSuccessAdvanceBookingMessage(Boolean isSuccess, long id) {

			progress_bar.setVisibility(View.INVISIBLE);
			// Any exception while switching layouts or building the adapter is caught and dropped.
			// The screen then keeps whatever visibility had been set before the exception.
			try {
				if (id == 0) {
					framelayout1.setVisibility(View.VISIBLE);
					framelayout2.setVisibility(View.VISIBLE);
				} else {
					framelayout1.setVisibility(View.VISIBLE);
					framelayout2.setVisibility(View.GONE);
					ListViewPreBookingListAdapter adapter = new ListViewPreBookingListAdapter(
							PreBookingManager.this,
							Globals.preBookingList,
							m_onClickListenerBookingListRow);
					listView1.setAdapter(adapter);

				}
			} catch (Exception e) {
			}

		}
	};

	private ListViewPreBookingListAdapter.OnClickListenerPreBookingListRow m_onClickListenerBookingListRow = new ListViewPreBookingListAdapter.OnClickListenerPreBookingListRow() {
		@Override
		public void OnClickRowAction(PreBooking preBooking, long id) {
			// The details screen takes its booking from this global in its own onCreate, so it
			// must be set before startActivity.
			Globals.preBookingDetails = preBooking;
			Intent intent = new Intent(PreBookingManager.this,PreBookingsCompletedDetails.class);
			startActivity(intent);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
