/*
 * Shows the operators held in Globals.operatorInfoList in a list and lets the user phone one of
 * them. Each row's book-now button calls back into this activity with that row's OperatorInfo,
 * which starts a direct call. The action-bar arrow closes the screen.
 */
package com.bravefen.customers.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.listadapter.ListViewOperatorListAdapter;
import com.bravefen.customers.model.OperatorInfo;

public class OperatorListActivity extends SherlockActivity {

	ListView listView1;
	TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operatorlist);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		listView1 = (ListView) findViewById(R.id.listView1);

		// The global list is handed to the adapter once, in onCreate.
		ListViewOperatorListAdapter adapter = new ListViewOperatorListAdapter(
				getApplicationContext(), Globals.operatorInfoList,
				m_onClickBookNowButton);
		listView1.setAdapter(adapter);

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

	/**
	 * Field initializers run at construction, before onCreate, so the adapter receives a non-null
	 * callback even though this field is declared below onCreate.
	 */
	private ListViewOperatorListAdapter.OnClickBookNowButton m_onClickBookNowButton = new ListViewOperatorListAdapter.OnClickBookNowButton() {

		@Override
		public void onclick(OperatorInfo operatorInfo) {

			try {
				// The number is trimmed and then prefixed, so " 0123 " gives "tel:0123".
				String number = "tel:" + operatorInfo.getTelephone().trim();
				// ACTION_CALL dials with no confirmation screen; any exception, such as one from a
				// null telephone, is caught and ignored, so the tap then does nothing.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
				startActivity(callIntent);
			} catch (Exception e) {
			}
		}
	};
}
