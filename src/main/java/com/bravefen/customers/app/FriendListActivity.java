/*
 * Builds a list of name and email maps from the contacts provider once, in onCreate. The list is
 * shown with a SimpleAdapter, or the empty text replaces it when nothing was found. The friends
 * list is both the adapter's data and what the click handler reads, so a position in the view is
 * an index into it. Picking an entry passes on its trimmed address and finishes this screen, so
 * going back from the next screen skips this list.
 */
package com.bravefen.customers.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "select contact" way of asking a friend to be tracked: lists the phone's contacts that have
 * an email address, by name. Picking one opens EnterFriendEmailActivity with that address in its
 * "email" extra, where the request is sent, and closes this list. Without readable contacts an
 * empty message shows instead.
 */
public class FriendListActivity extends SherlockActivity {

	/**
	 * Keys of each friend map. The adapter binds KEY_NAME to friendName and KEY_EMAIL to
	 * friendEmail, and the click handler reads KEY_EMAIL.
	 */
	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";

	ListView listView;
	TextView emptyText;
	/**
	 * Filled only by loadContacts before the adapter is created, and not changed after that.
	 */
	private final List<Map<String, String>> friends = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		listView = (ListView) findViewById(R.id.friendList);
		emptyText = (TextView) findViewById(R.id.friendListEmpty);

		loadContacts();

		// An empty list also results from a refused or failed query, because loadContacts swallows
		// those errors.
		if (friends.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			SimpleAdapter adapter = new SimpleAdapter(this, friends, R.layout.friend_list_row,
					new String[] { KEY_NAME, KEY_EMAIL }, new int[] { R.id.friendName, R.id.friendEmail });
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FriendListActivity.this, EnterFriendEmailActivity.class);
				// position can index friends directly because the adapter shows the list unchanged
				// and in the same order.
				intent.putExtra("email", friends.get(position).get(KEY_EMAIL));
				startActivity(intent);
				// Finishing removes this list from the back stack, so back from the next screen
				// goes past it.
				finish();
			}
		});
	}

	/**
	 * One entry per email address, in name order; a contact without a name shows its address.
	 */
	private void loadContacts() {
		Cursor cursor = null;
		try {
			// No selection or arguments are given, so every email row is returned, sorted by
			// display name by the provider.
			cursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Email.DATA },
					null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			// If there is no cursor, nothing is added and the finally block still runs.
			if (cursor == null) {
				return;
			}
			int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			// getColumnIndex returns -1 for an absent column. The checks below then treat that
			// column's value as null.
			int emailColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
			while (cursor.moveToNext()) {
				String email = emailColumn >= 0 ? cursor.getString(emailColumn) : null;
				// Blank addresses are skipped. For example, "  " has a trimmed length of 0.
				if (email == null || email.trim().length() == 0) {
					continue;
				}
				String name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
				Map<String, String> friend = new HashMap<String, String>();
				// The fallback name is the address as read, before trimming. The stored email is
				// trimmed.
				friend.put(KEY_NAME, name == null || name.length() == 0 ? email : name);
				friend.put(KEY_EMAIL, email.trim());
				friends.add(friend);
			}
		} catch (RuntimeException e) {
			// No permission to read the contacts, or no contacts provider.
			Log.e("FriendList", "Contacts not readable: " + e.getMessage());
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including the early return and a caught
				// exception.
				cursor.close();
			}
		}
	}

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
