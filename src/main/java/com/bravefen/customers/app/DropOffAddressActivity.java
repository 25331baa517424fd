/*
 * Lets the customer pick a drop-off destination in two ways: by panning the map, whose centre is
 * turned into an address, or by typing text that is searched into a list of places, one of which
 * is then looked up by its reference. Each lookup runs on a new background thread through run().
 * run() picks its branch from the isMapSelect and isSearchForPostCode flags, then posts to one of
 * three Handlers that update the views on the main thread. Results are shared through the lat, lng
 * and addressList fields and through Globals, which onResume and the handlers read to show the
 * chosen address. Continue goes to PathActivity, or to RegistrationActivity when no user id is
 * stored.
 */
package com.bravefen.customers.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.listadapter.PlaceListAdapter;
import com.bravefen.customers.reverseGeoCoder.AddressList;
import com.bravefen.customers.reverseGeoCoder.Converter;
import com.bravefen.customers.reverseGeoCoder.NearbyAddressList;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.util.RouteDirection;

import java.util.List;

public class DropOffAddressActivity extends SherlockActivity implements
		Runnable, View.OnClickListener, GoogleMap.OnCameraChangeListener,
		GoogleMap.OnInfoWindowClickListener {

	View v = null;
	public static String pickAddress = "";
	public static String dropaddress = "";
	Location loc;
	/**
	 * Centre of the map as last set by onCameraChange, or the last known device location at start;
	 * the background lookups read these values.
	 */
	double lat = 0.0;
	double lng = 0.0;
	private int visibleTab = 0;
	CustomizeDialogOk customizeDialogok = null;

	ProgressDialog progressDialog;
	FrameLayout bottomLayout;
	ImageView imageView_CenterPoint;

	Button btnCrossBottom, btnContinue, btnSeeReviews, btnPopupOk;
	TextView titleText, loadingAddress;

	String viewType = "";
	String pickOrDropAddress = "";

	public GoogleMap map;
	LocationManager locationManager;
	int bottomLayoutHeight;
	LinearLayout searchLayout, progressWait, btnSearchMap,
			editaddress_button;
	ListView listView1;
	public EditText textViewDropoff;
	TextView pickupDeatult,dropoffDeafult, addressView,
			addressViewSecond;
	Bundle extras;

	Marker sourceMarkerIcon;
	PolylineOptions sourceToDestination;
	boolean isRoute = false;
	boolean isNearest = false;
	/**
	 * Mode flags read by run(): isMapSelect takes priority over isSearchForPostCode, and when
	 * neither is set the typed text is searched.
	 */
	boolean isMapSelect = false;
	boolean isSearchForPostCode = false;
	/**
	 * Filled from the tapped list row; addressDetailsFromRefKey reads reference on the background
	 * thread.
	 */
	String reference, addresses;

	String viewChange = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_dropoffaddress);
		
		m_pPrefsValues = new PrefsValues(this);
		
		// A stored user id above zero marks the customer as logged in; nothing here sets the flag
		// back to false.
		if(m_pPrefsValues.getUser_id()>0){
			Globals.customerLoggedIn=true;
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_navigation_bar_blank));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#777777'>ENTER DESTINATION</font>"));

		imageView_CenterPoint = (ImageView) findViewById(R.id.imageView_CenterPoint);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		progressWait = (LinearLayout) findViewById(R.id.progressWait);
		btnSearchMap = (LinearLayout) findViewById(R.id.btnSearchMap);
		editaddress_button = (LinearLayout) findViewById(R.id.editaddress_button);

		listView1 = (ListView) findViewById(R.id.listView1);

		pickupDeatult = (TextView) findViewById(R.id.pickupDeatult);
		dropoffDeafult = (TextView) findViewById(R.id.dropoffDeafult);

		addressView = (TextView) findViewById(R.id.addressView);
		addressViewSecond = (TextView) findViewById(R.id.addressViewSecond);
		
		textViewDropoff = (EditText) findViewById(R.id.textViewDropoff);
		btnCrossBottom = (Button) findViewById(R.id.btnCrossBottom);
		btnContinue = (Button) findViewById(R.id.btnContinue);
		
		fontSetting();
		onClickActionSetup();

		searchLayout.setVisibility(View.GONE);
		btnCrossBottom.setVisibility(View.GONE);
		btnContinue.setVisibility(View.VISIBLE);

		if (!pickOrDropAddress.equals("")) {

			btnContinue.setEnabled(false);
			btnContinue.setBackgroundColor(Color.parseColor("#7a7a7e"));

			addressView.setTextColor(Color.parseColor("#747474"));
			addressViewSecond.setTextColor(Color.parseColor("#D6D3D3"));

			addressView.setText("Update Pickup Location...");

			addressViewSecond.setText("Please wait...");
		}

		// Animating the camera here, or anywhere else in the class, fires onCameraChange, which
		// starts a reverse-geocode lookup for the new centre.
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setMyLocationEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setRotateGesturesEnabled(true);
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setAllGesturesEnabled(true);
		map.getUiSettings().setTiltGesturesEnabled(true);
		map.getUiSettings().setZoomGesturesEnabled(true);
		map.getUiSettings().setCompassEnabled(true);
		map.setOnCameraChangeListener(this);
		map.setOnInfoWindowClickListener(this);

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Tries the GPS fix first and falls back to the network provider; if both are null, lat
		// and lng stay 0.0 until the first onCameraChange.
		loc = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			loc = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (loc != null) {
			lat = loc.getLatitude();
			lng = loc.getLongitude();

			LatLng newpoin = new LatLng(lat, lng);
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(newpoin, 15));
		}

		

		textViewDropoff.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Stored in the field so nearestFromaddress can read the trimmed text later on the
				// worker thread.
				pickOrDropAddress = textViewDropoff.getText().toString()
						.trim();

				if (!pickOrDropAddress.equals("")) {

					// Cleared so run() takes the text-search branch instead of the map branch.
					isMapSelect = false;

					nearestAddressList();

					btnCrossBottom.setVisibility(View.VISIBLE);

				} else {

					// Emptying the box, including through the clear button, switches back to map
					// mode and re-centres on lat and lng.
					mapSelect();
				}
			}

		});
		
		
		// Calls HailClearByCustomerJsonDataToServer with an empty string; replies go to
		// m_OnSuccessMessageHandler, whose callbacks are all empty.
		HailDao m_hailDao = new HailDao(this, m_OnSuccessMessageHandler);
		m_hailDao.HailClearByCustomerJsonDataToServer("");

	}
	
	private void fontSetting() {

		Typeface fontLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");

		Typeface fontBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		dropoffDeafult.setTypeface(fontLight);
		textViewDropoff.setTypeface(fontLight);
		
		btnContinue.setTypeface(fontBold);

	}

	private void onClickActionSetup() {

		btnSearchMap.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		editaddress_button.setOnClickListener(this);
		btnCrossBottom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields wired in onClickActionSetup; any other
		// view is ignored.
		if (v == btnSearchMap) {
			mapSelect();
		} else if (v == btnContinue) {
			goPathActivity();
		}  else if (v == editaddress_button) {
			// When the edit screen returns, onResume redraws the address from the Globals it may
			// have changed.
			Intent intent = new Intent(this, HailAddressEditActivity.class);
			intent.putExtra("view", "DropOffAddress");
			startActivity(intent);
		} else if (v == btnCrossBottom) {
			// Setting empty text triggers afterTextChanged, which calls mapSelect, before the
			// button is hidden and the keyboard closed.
			textViewDropoff.setText("");

			btnCrossBottom.setVisibility(View.GONE);

			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textViewDropoff.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the search results, shows Continue and the centre pin, and moves the camera to lat and
	 * lng; that move in turn starts a map lookup through onCameraChange.
	 */
	private void mapSelect() {

		isMapSelect = true;
		searchLayout.setVisibility(View.GONE);
		btnContinue.setVisibility(View.VISIBLE);

		LatLng newpoin = new LatLng(lat, lng);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(newpoin, 15));

		imageView_CenterPoint.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Sets viewChange, then closes the screen without choosing a destination.
			viewChange = "when";
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Building number and street are joined by a space and trimmed, so an empty building
		// number with destination "High St" gives " High St", shown as "High St".
		String address = Globals.customerDropOffBuildingNumber + " "
				+ Globals.customerChosenDestination;

		addressView.setText(address.trim());
		addressViewSecond.setText(Globals.customerChosenDestinationNeighborhood);

	}

	private void nearestAddressList() {

		// Shows the results panel with a spinner and hides Continue until nearbyAddressesHandler
		// fills the list.
		searchLayout.setVisibility(View.VISIBLE);

		btnSearchMap.setVisibility(View.GONE);
		btnContinue.setVisibility(View.GONE);
		progressWait.setVisibility(View.VISIBLE);

		Thread thread = new Thread(this);
		thread.start();
	}

	public void sendRequest() {

		try {
			// Builds a red polyline, six pixels wide, from the booking's current position to its
			// destination, using the points returned by RouteDirection; any exception leaves
			// sourceToDestination as it was.
			LatLng source = new LatLng(Globals.customerBookingCurrentLatitude,
					Globals.customerBookingCurrentLongitude);

			LatLng destination = new LatLng(
					Globals.customerBookingDestinationLatitude,
					Globals.customerBookingDestinationLongitude);

			RouteDirection routeDirection = new RouteDirection(source, destination);

			List<LatLng> listCustomer = routeDirection.directions().getPoints();

			sourceToDestination = new PolylineOptions().width(6).color(
					Color.RED);

			for (int i = 0; i < listCustomer.size(); i++) {
				sourceToDestination.add(listCustomer.get(i));
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the main thread after a text search; it builds a new adapter from
	 * Globals.nearbyAddressListArray, so a failed search shows the previous list again.
	 */
	private Handler nearbyAddressesHandler = new Handler() {
		public void handleMessage(Message msg) {

			btnSearchMap.setVisibility(View.VISIBLE);

			progressWait.setVisibility(View.GONE);

			PlaceListAdapter adapter = new PlaceListAdapter(
					getApplicationContext(), Globals.nearbyAddressListArray,
					m_onClickRow);

			listView1 = (ListView) findViewById(R.id.listView1);
			listView1.setAdapter(adapter);

		}
	};

	/**
	 * Runs after a place-details lookup. It dismisses the dialog opened by m_onClickRow, so it
	 * relies on that dialog having been shown first.
	 */
	private Handler placeDetailsHandler = new Handler() {
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			searchLayout.setVisibility(View.GONE);

			btnContinue.setVisibility(View.VISIBLE);

			// Only when the tapped-row mode is still set; onCameraChange clears the flag if the
			// map moved in the meantime.
			if (isSearchForPostCode == true) {
				if (addressList != null) {

					LatLng newpoin = new LatLng(addressList.getLat(),
							addressList.getLng());
					// This camera move fires onCameraChange, which starts a map lookup that may
					// then overwrite the destination stored just below.
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(newpoin,
							15));

					Globals.customerDropOffBuildingNumber = "";
					Globals.customerChosenDestinationLatitude = addressList
							.getLat();
					Globals.customerChosenDestinationLongitude = addressList
							.getLng();

				}

				btnContinue.setEnabled(true);
				btnContinue.setBackgroundColor(Color.parseColor("#FF0000"));

				addressView.setTextColor(Color.parseColor("#000000"));
				addressViewSecond.setTextColor(Color.parseColor("#747474"));

				addressView.setText(Globals.customerChosenDestination);

				addressViewSecond
						.setText(Globals.customerChosenDestinationNeighborhood);
			}

		}
	};

	private PlaceListAdapter.OnClickRow m_onClickRow = new PlaceListAdapter.OnClickRow() {

		@Override
		public void onclick(NearbyAddressList nearbyAddressList) {

			// Sets the mode for run(); isMapSelect is already false here because typing cleared
			// it.
			isSearchForPostCode = true;
			reference = nearbyAddressList.getReference();

			addresses = nearbyAddressList.getAddresses();

			progressDialog = ProgressDialog.show(DropOffAddressActivity.this,
					"", "Please wait...");
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() is taken as the view holding the keyboard so it can be hidden
			// while the details load.
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Continue stays disabled and grey until placeDetailsHandler re-enables it once the
			// details arrive.
			btnContinue.setEnabled(false);
			btnContinue.setBackgroundColor(Color.parseColor("#7a7a7e"));

			addressView.setTextColor(Color.parseColor("#747474"));
			addressViewSecond.setTextColor(Color.parseColor("#D6D3D3"));

			addressView.setText("Update Pickup Location...");

			addressViewSecond.setText("Please wait...");

			// Each tap starts its own thread; the synchronized lookups keep two threads from
			// writing addressList at once.
			Thread thread = new Thread(DropOffAddressActivity.this);
			thread.start();
		}
	};

	// Background lookup for the current mode: map position, chosen place, or typed search text
	public void run() {

		// Runs on a worker thread, so it only calls the lookup and posts to a Handler; all view
		// changes happen in the handlers.
		if (isMapSelect == true) {
			mapAddressSearch();
			mapAddressHandler.sendEmptyMessage(0);
		} else if (isSearchForPostCode == true) {
			addressDetailsFromRefKey();
			placeDetailsHandler.sendEmptyMessage(0);
		} else {
			nearestFromaddress();
			nearbyAddressesHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Result of the last map or reference lookup, written on a worker thread and read by the
	 * handlers on the main thread.
	 */
	AddressList addressList;

	/**
	 * Reads lat/lng as last set by onCameraChange. A failed lookup leaves addressList null (no
	 * result), and mapAddressHandler still runs afterwards. The lookups run one at a time, so the
	 * last one to finish reads the newest position.
	 */
	private synchronized void mapAddressSearch() {

		try {
			addressList = new AddressList();
			Converter converter = new Converter(getApplicationContext());
			addressList = converter.AddressFromGeo(lat, lng);

		} catch (Exception e) {
			addressList = null;
		}
	}

	/**
	 * Resolves the tapped place's reference into an address with coordinates; any exception leaves
	 * addressList null, and placeDetailsHandler then skips the camera move.
	 */
	private synchronized void addressDetailsFromRefKey() {

		try {
			addressList = new AddressList();
			Converter converter = new Converter(getApplicationContext());
			addressList = converter.AddressFromReference(reference);

		} catch (Exception e) {
			addressList = null;
		}
	}

	/**
	 * The search uses the trimmed text captured in afterTextChanged. On failure, the list keeps
	 * its previous contents. The searches run one at a time, so the last one reads the newest text.
	 */
	private synchronized void nearestFromaddress() {

		try {

			Converter converter = new Converter(getApplicationContext());
			Globals.nearbyAddressListArray = converter
					.AddressToAddressList(pickOrDropAddress);

		} catch (Exception e) {

		}
	}
	
	/**
	 * Clears the tapped-row mode first, so a later thread that is not a map lookup falls through
	 * to the text search.
	 */
	private Handler mapAddressHandler = new Handler() {
		public void handleMessage(Message msg) {

			isSearchForPostCode = false;

			if (isMapSelect == true) {

				if (addressList != null) {

					Log.i("one", Globals.customerChosenDestination);
					Log.i("two", String.valueOf(addressList.getNeighborhood()));

					// Overwrites the chosen destination and its coordinates with the
					// reverse-geocoded result, and clears the building number so onResume shows
					// the street alone.
					Globals.customerChosenDestination = addressList.getAddresses();

					Globals.customerDropOffBuildingNumber = "";

					Globals.customerChosenDestinationNeighborhood = addressList
							.getNeighborhood();
					Globals.customerChosenDestinationLatitude = addressList.getLat();
					Globals.customerChosenDestinationLongitude = addressList.getLng();

				}
				
				btnContinue.setEnabled(true);
				btnContinue.setBackgroundColor(Color.parseColor("#FF0000"));

				addressView.setTextColor(Color.parseColor("#000000"));
				addressViewSecond.setTextColor(Color.parseColor("#747474"));

				addressView.setText(Globals.customerChosenDestination);

				// Second line source: with no result, the stored neighborhood is shown; otherwise
				// the result's neighborhood, falling back to its sublocality when that is null.
				if (addressList == null) {
					addressViewSecond.setText(Globals.customerChosenDestinationNeighborhood);
				} else if (addressList.getNeighborhood() != null) {
					addressViewSecond.setText(addressList.getNeighborhood());
				} else {
					addressViewSecond.setText(addressList.getSublocality());
				}
			}
		}
	};

	private void pickUpOrDestinationAddressSetup(String address) {

		// Stores the given text as the booking destination address in Globals.
		Globals.customerBookingDestinationAddress = address;

	}

	@Override
	public void onCameraChange(CameraPosition position) {

		// Cleared before the new lookup starts. mapAddressHandler reads null as "no result", keeps
		// the Globals destination already stored and shows its neighborhood.
		addressList = null;

		// Fires after every camera move, including the animations started in this class, so each
		// move starts one lookup thread.
		LatLng mapCenter = position.target;

		lat = mapCenter.latitude;
		lng = mapCenter.longitude;

		// Continue stays disabled while the new centre is resolved, and mapAddressHandler
		// re-enables it.
		btnContinue.setEnabled(false);
		btnContinue.setBackgroundColor(Color.parseColor("#7a7a7e"));

		addressView.setTextColor(Color.parseColor("#747474"));
		addressViewSecond.setTextColor(Color.parseColor("#D6D3D3"));

		addressView.setText("Update Pickup Location...");

		addressViewSecond.setText("Please wait...");

		// Forces run() into the map branch. The post-code flag is also cleared so
		// placeDetailsHandler's place-details path is not taken for this move.
		isMapSelect = true;

		if (isSearchForPostCode == true) {

			isSearchForPostCode = false;

		}

		Thread thread = new Thread(this);
		thread.start();

	}

	private void popUpLayout() {

		// Removes every marker and line, then drops a single marker at lat and lng and opens its
		// info window; it runs through mapCenterHandler on the main thread.
		map.clear();

		LatLng mapCenter = new LatLng(lat, lng);

		MarkerOptions marker = new MarkerOptions().position(mapCenter).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_icon_blank));
		Marker m = map.addMarker(marker);

		m.showInfoWindow();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}
	
	public HailDao.OnSuccessMessageHandler m_OnSuccessMessageHandler = new HailDao.OnSuccessMessageHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {

		}

		@Override
		public void onSuccessDriverLocationMessage(Boolean isSuccess, long id) 
		{

		}

		@Override
		public void onSuccessDriverInfoMessage(Boolean isSuccess, long id) 
		{

		}

	};
	
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) 
		{

		}
	};
	private PrefsValues m_pPrefsValues;
	/**
	 * Shows an OK dialog with the given title and message; the handler for its OK button does
	 * nothing.
	 */
	private void alertMessage(String msg,String title)
	{
		customizeDialogok = new CustomizeDialogOk(DropOffAddressActivity.this,m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}
	private Handler mapCenterHandler = new Handler() {
		public void handleMessage(Message msg) {

			popUpLayout();
		}
	};
	
	private void goPathActivity(){
		// A user id of zero or less sends the customer to registration instead of PathActivity.
		if(m_pPrefsValues.getUser_id()<=0)
		{
			Intent intent = new Intent(this,RegistrationActivity.class);
			startActivity(intent);
		}
		else
		{
		Intent intent = new Intent(this, PathActivity.class);
		startActivity(intent);
		}
		// The screen closes on both paths, so going back does not return here.
		finish();
	}
}
