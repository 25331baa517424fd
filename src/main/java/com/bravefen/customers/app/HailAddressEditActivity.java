/*
 * One screen serves both addresses. The "view" extra is read once into isDropOff, and every later
 * step branches on that flag. onCreate fills the street and area text from the matching Globals
 * fields and preloads the current number with the cursor at its end. The Done button and the
 * keyboard's Done action both go through saveAndClose, which writes the trimmed text back to the
 * matching global.
 */
package com.bravefen.customers.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Globals;

/**
 * Edits the building number of the hail's pickup (extra "view" = "pickAddress") or drop-off
 * ("DropOffAddress") address; the street found on the map is shown above it. Done stores the
 * trimmed number in Globals.customerPickUpBuildingNumber or Globals.customerDropOffBuildingNumber
 * and closes the screen; the calling screen shows "number street" when it resumes. Back leaves
 * the number as it was.
 */
public class HailAddressEditActivity extends SherlockActivity implements View.OnClickListener {

	TextView textViewTitle, textViewStreet, textViewArea;
	EditText buildingNumber;
	Button btnDone;
	/**
	 * Set once in onCreate and read by saveAndClose, so a save always goes to the same address
	 * that was shown.
	 */
	boolean isDropOff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hail_address_edit);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		Bundle extras = getIntent().getExtras();
		// The literal is compared first, so a missing or null "view" value gives false without
		// throwing. Any value other than "DropOffAddress", including "pickAddress", means the
		// pickup address.
		isDropOff = extras != null && "DropOffAddress".equals(extras.getString("view"));

		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");

		textViewTitle = (TextView) findViewById(R.id.hailAddressTitle);
		textViewStreet = (TextView) findViewById(R.id.hailAddressStreet);
		textViewArea = (TextView) findViewById(R.id.hailAddressArea);
		buildingNumber = (EditText) findViewById(R.id.hailBuildingNumber);
		btnDone = (Button) findViewById(R.id.hailAddressDone);

		textViewTitle.setTypeface(fontRegular);
		textViewStreet.setTypeface(fontRegular);
		textViewArea.setTypeface(fontRegular);
		buildingNumber.setTypeface(fontRegular);
		btnDone.setTypeface(fontRegular);

		String number;
		if (isDropOff) {
			textViewTitle.setText("Drop-off Address");
			// A null global shows as empty text because it passes through textOf.
			textViewStreet.setText(textOf(Globals.customerChosenDestination));
			textViewArea.setText(textOf(Globals.customerChosenDestinationNeighborhood));
			number = Globals.customerDropOffBuildingNumber;
		} else {
			textViewTitle.setText("Pickup Address");
			textViewStreet.setText(textOf(Globals.customerPickUpLocationAddress));
			textViewArea.setText(textOf(Globals.customerPickUpLocationNeighborhood));
			number = Globals.customerPickUpBuildingNumber;
		}
		buildingNumber.setText(textOf(number));
		// Puts the cursor after the existing text, for example at position 3 for "12A".
		buildingNumber.setSelection(buildingNumber.getText().length());

		btnDone.setOnClickListener(this);
		// The keyboard's Done action saves the same way as the Done button.
		buildingNumber.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any other editor action returns false, so the default handling for it still
				// runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					saveAndClose();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only btnDone leads to a save through this listener.
		if (v == btnDone) {
			saveAndClose();
		}
	}

	private void saveAndClose() {
		// Because of the trim, a number made only of spaces is saved as empty and replaces the old
		// number.
		String number = buildingNumber.getText().toString().trim();
		if (isDropOff) {
			Globals.customerDropOffBuildingNumber = number;
		} else {
			Globals.customerPickUpBuildingNumber = number;
		}
		finish();
	}

	private static String textOf(String value) {
		// Maps null to empty, so the views and the preloaded number never receive null.
		return value == null ? "" : value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon acts as back: the number is not changed.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
