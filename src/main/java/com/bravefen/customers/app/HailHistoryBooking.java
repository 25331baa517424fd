/*
 * Builds the past-hails screen in onCreate, then asks the hail history Dao for the list and passes
 * it the reply handler field. When the reply arrives, the handler hides the spinner and copies the
 * non-null entries of the shared Globals.HailHistoryList. It then shows either the empty text or a
 * HailHistoryAdapter bound to that copy. The adapter reports row taps to the click listener field,
 * which opens a one-button details dialog. Both callbacks use views that onCreate finds, so they
 * can only run after onCreate.
 */
package com.bravefen.customers.app;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.Dao.IHailHistoryDao;
import com.bravefen.customers.Dao.impl.HailHistoryDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.customListView.HailHistoryAdapter;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.HailHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customer's past hails. The list is requested in onCreate; a progress spinner shows
 * until the server answers. Tapping a row shows that hail in full, since the rows shorten the
 * addresses.
 */
public class HailHistoryBooking extends SherlockActivity {

	private ListView listView;
	ProgressBar progressBar;
	LinearLayout listLayout;
	TextView emptyText, titleText;
	CustomizeDialogOk customizeDialogok = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hail_history_booking);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bookingheader));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");

		listLayout = (LinearLayout) findViewById(R.id.hailHistoryListLayout);
		listView = (ListView) findViewById(R.id.hailHistoryList);
		emptyText = (TextView) findViewById(R.id.hailHistoryEmpty);
		titleText = (TextView) findViewById(R.id.hailHistoryTitle);
		progressBar = (ProgressBar) findViewById(R.id.hailHistoryProgress);

		titleText.setTypeface(fontRegular);
		emptyText.setTypeface(fontRegular);

		// The DAO reports back through m_onSuccessMessageHandler, so that field must be
		// initialised before this call runs.
		IHailHistoryDao hailHistoryDao = new HailHistoryDao(this, m_onSuccessMessageHandler);
		hailHistoryDao.getHailInfoHistoryByCustomerId();
	}

	/**
	 * Field initialisers run during construction, before onCreate, so this handler exists when
	 * onCreate passes it to the Dao. Its body uses progressBar, listLayout, emptyText and
	 * listView, which are only set once onCreate has found them.
	 */
	private HailHistoryDao.OnSuccessMessageHandlerHailHistory m_onSuccessMessageHandler = new HailHistoryDao.OnSuccessMessageHandlerHailHistory() {
		// 0 means the customer has no hails; otherwise the rows are in Globals.HailHistoryList.
		@Override
		public void onSuccessMessage(Boolean val, long id) {
			// The spinner is hidden on every reply, so an empty answer never leaves it running.
			progressBar.setVisibility(View.GONE);

			// An entry the DAO could not read is null; it is left out.
			List<HailHistory> hails = new ArrayList<HailHistory>();
			// The adapter gets a copy of the shared list, so adding to or removing from
			// Globals.HailHistoryList later does not change the rows it holds.
			if (Globals.HailHistoryList != null) {
				for (HailHistory hail : Globals.HailHistoryList) {
					if (hail != null) {
						hails.add(hail);
					}
				}
			}

			// Either test shows the empty text. For example, id 0 does, and so do three entries
			// that are all null, because they leave hails empty even though the shared list had
			// items.
			if (id == 0 || hails.isEmpty()) {
				listLayout.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				// The adapter gets this activity as context and the click listener below, which it
				// calls with the tapped HailHistory.
				HailHistoryAdapter adapter = new HailHistoryAdapter(HailHistoryBooking.this, hails,
						m_onClickListenerBookingList);
				listView.setAdapter(adapter);
			}
		}
	};

	/**
	 * Each tap builds a new dialog and stores it in customizeDialogok, replacing any earlier one.
	 */
	private HailHistoryAdapter.OnClickListenerBookingList m_onClickListenerBookingList = new HailHistoryAdapter.OnClickListenerBookingList() {
		@Override
		public void OnClickRowAction(HailHistory hail, long action) {
			customizeDialogok = new CustomizeDialogOk(HailHistoryBooking.this, m_OnSuccessOkDialogHandler);
			customizeDialogok.setTitle("Hail " + hail.getHailId());
			// Values are joined by plain string concatenation, so a null address prints as "null"
			// and the amount appears just as its value prints, right after the currency symbol.
			customizeDialogok.setMessage("Date: " + hail.getHailDate()
					+ "\nFrom: " + hail.getCustomerCurrentAddress()
					+ "\nTo: " + hail.getCustomerDestinationAddress()
					+ "\nFare: " + Globals.currencySymbol + hail.getAmount()
					+ "\nPaid by: " + hail.getPaymentType());
			customizeDialogok.show();
		}
	};

	/**
	 * OK only closes the details; the list stays.
	 */
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon acts as back and just closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
