/*
 * Displays the current customer's picture and name taken from Globals. onCreate only sets up the
 * action bar, finds the views and sets the font. onResume fills the name from Globals.customer and
 * prefers the bitmap in Globals.customerImage to starting an ImageDownloaderTask for the image
 * view.
 */
package com.bravefen.customers.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;

/**
 * Shows the customer's picture full size, with the name under it. The cached picture is used
 * when there is one; otherwise it is downloaded from Config.server_url1 + the picture name. A
 * customer without a picture sees the app icon.
 */
public class GalleryActivity extends SherlockActivity {

	ImageView imageView;
	TextView textViewName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		imageView = (ImageView) findViewById(R.id.galleryImage);
		textViewName = (TextView) findViewById(R.id.galleryName);
		textViewName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf"));
	}

	/**
	 * Refreshed on every resume, so a picture or name changed elsewhere shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		String firstName = Globals.customer.getFirstName();
		String lastName = Globals.customer.getLastName();
		// A null part becomes empty and the joined text is trimmed, so a customer with only a
		// first name shows no trailing space.
		textViewName.setText(((firstName == null ? "" : firstName) + " "
				+ (lastName == null ? "" : lastName)).trim());

		if (Globals.customerImage != null) {
			imageView.setImageBitmap(Globals.customerImage);
		} else {
			String picName = Globals.customer.getPicName();
			// If the picture name is null or empty, nothing is loaded and the view keeps the image
			// it already has.
			if (picName != null && picName.length() > 0) {
				// A new task starts on every resume for as long as Globals.customerImage stays
				// null.
				new ImageDownloaderTask(imageView).execute(Config.server_url1 + picName);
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
