/*
 * Runs a three-step booking screen over a Google map: Where (pickup and drop-off), When (ASAP or a
 * picked date and time) and What (vehicle type, children and lead passenger). An address comes
 * either from typing, where a background search fills a list and a tapped row is checked by
 * postcode, or from moving the map, where the centre is looked up and shown in an info window. The
 * chosen addresses, coordinates, type and time are written to Globals fields. Once both fields
 * hold text, searchOperator asks the server for quotes and a background thread draws the route.
 * Every thread started here runs the one run() method, which picks its job from the flags isRoute,
 * isSearchForPostCode and isMapSelect and then posts to a Handler that updates the views on the
 * main thread.
 */
package com.bravefen.customers.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.bravefen.customers.Dao.IOperatorInfoDao;
import com.bravefen.customers.Dao.impl.OperatorInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.listadapter.PlaceListAdapter;
import com.bravefen.customers.model.OperatorInfo;
import com.bravefen.customers.reverseGeoCoder.AddressList;
import com.bravefen.customers.reverseGeoCoder.Converter;
import com.bravefen.customers.reverseGeoCoder.NearbyAddressList;
import com.bravefen.customers.util.DateUtil;
import com.bravefen.customers.util.ResizeAnimation;
import com.bravefen.customers.util.RouteDirection;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements Runnable so each `new Thread(this)` below runs run(), and which job it does depends
 * on the flags as they stand when run() reads them, not when the thread was created.
 */
public class MakeBookingActivity extends SherlockActivity implements Runnable,
		View.OnClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener {
	// Main show hide layout
	TextView btnWhere, btnWhen, btnWhat;
	/**
	 * Bottom panel that layoutUp and layoutDown resize; it holds the "please wait" and live-quote
	 * panels, which the operator callback swaps.
	 */
	FrameLayout bottomLayout;
	LinearLayout layout_where, layout_when, layout_what;
	LinearLayout layoutPleaseWaitBottom, layoutLiveQuoteBottom;
	LinearLayout progressWait, searchLayout, btnSearchMap;

	ProgressDialog progressDialog;
	public GoogleMap map;
	int bottomLayoutHeight;
	LocationManager locationManager;
	/**
	 * Last known fix from GPS, else from the network provider; it stays null when neither has one,
	 * and then the camera is not moved at start.
	 */
	Location loc;

	public static String pickAddress = "";
	public static String dropaddress = "";

	// Animation effect intigration
	private int visibleTab = 0;
	Button btnCrossTop, btnCrossBottom;
	Button btnPopupOk, btnSeeReviews;
	// Popup window
	TextView loadingAddress, popUptext1, popUptext2, titleText,
			textLiveQuoteNumber, textCheapestCar, textClosestCar;
	LinearLayout popUpLayout1, btnPlus, btnMinus;
	
	//Tab items
	TextView pickupDeatult, dropoffDeafult;
	TextView btnLater, btnASAP;
	TextView textViewDate, textViewTime;
	EditText editTextLeadPassengerName, editTextLeadPassengerPhone, editTextLeadPassengerDescription, textChildrenNumber;
	
	//Opton vehicle select
	LinearLayout layoutSaloon, layoutEstate, layoutMpv, layoutEconomy,layoutLuxury;
	LinearLayout layoutTaxi, layoutLimo, layoutBike, layoutGreen,layoutBicycle;
	LinearLayout layoutSuv, layoutRickshaw, layoutScooter;
	
	/**
	 * Both are set from the tapped row in m_onClickRow: reference feeds AddressFromReference in
	 * run(), and addresses is the text stored once its postcode passes the coverage check.
	 */
	String addresses, reference;
	/**
	 * Start at the last known location (0.0 if there is none) and then follow the map centre in
	 * onCameraChange; mapAddressSearch, popUpLayout and mapSelect all read them.
	 */
	double lat, lng;
	/**
	 * Kept within 0 to 4 by the minus and plus buttons and copied into textChildrenNumber after
	 * each press.
	 */
	private int childrenNumber = 0;
	/**
	 * The info window view, inflated afresh on each getInfoWindow call.
	 */
	View v = null;
	/**
	 * Result of the latest reverse or reference lookup. Background threads and getInfoWindow write
	 * it, and the handlers and pickUpOrDestinationAddressSetup read it. onCameraChange sets it to
	 * null before each new map lookup.
	 */
	AddressList addressList;
	
	/**
	 * Date chosen in the picker or taken from the clock; mMonth is zero-based as Calendar gives
	 * it, so every formatted string adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * mHour is 0 to 23 and is turned into 12-hour text only for display.
	 */
	private int mHour;
	private int mMinutes;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	
	/**
	 * Replaced by a new dialog on each alertMessage call.
	 */
	CustomizeDialogOk customizeDialogok = null;
	
	Bundle extras;
	/**
	 * "BookingDetails" makes onResume load a stored booking into the booking globals; any other
	 * value leaves the globals as they are.
	 */
	String viewType = "";

	/**
	 * The views must all be found before fontSetting and onClickActionSetup run, because both use
	 * the fields directly. The map and its listeners are set up next, and the default date and
	 * time come last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_makebooking);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bar_blank));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>ADVANCED BOOK</font>"));
		
		// The "view" extra chooses whether onResume preloads a stored booking.
		extras = getIntent().getExtras();
		if (extras != null) {
			viewType = extras.getString("view");
		} else {
			viewType ="";
		}
		Globals.customerBookingCarType = ""; // each booking chooses its vehicle again

		//Layout field intigration
		layout_where = (LinearLayout) findViewById(R.id.layout_where);
		layout_when = (LinearLayout) findViewById(R.id.layout_when);
		layout_what = (LinearLayout) findViewById(R.id.layout_what);
		layoutPleaseWaitBottom = (LinearLayout) findViewById(R.id.layoutPleaseWaitBottom);
		layoutLiveQuoteBottom = (LinearLayout) findViewById(R.id.layoutLiveQuoteBottom);
		bottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);
		imageView_CenterPoint = (ImageView) findViewById(R.id.imageView_CenterPoint);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		progressWait = (LinearLayout) findViewById(R.id.progressWait);
		btnSearchMap = (LinearLayout) findViewById(R.id.btnSearchMap);
		bottomLayoutHeight = bottomLayout.getHeight();
		
		//=========Button filed intigration===========
		layoutLiveQuoteBottom.setVisibility(View.GONE);
		// Both bottom panels start hidden; searchOperator shows the please-wait panel and the
		// quote callback replaces it with the live-quote panel.
		layoutPleaseWaitBottom.setVisibility(View.GONE);
		//Top toggle tab button intigration
		btnWhere = (TextView) findViewById(R.id.btnWhere);
		btnWhen = (TextView) findViewById(R.id.btnWhen);
		btnWhat = (TextView) findViewById(R.id.btnWhat);
		
		//Addrss load listview
		listView1 = (ListView) findViewById(R.id.listView1);
		
		//Pick up address intigerate 
		pickupDeatult = (TextView)findViewById(R.id.pickupDeatult);
		textViewPickup = (EditText) findViewById(R.id.textViewPickup);
		btnCrossTop = (Button) findViewById(R.id.btnCrossTop);
		
		//Destineation addres intigerate
		dropoffDeafult = (TextView)findViewById(R.id.dropoffDeafult);
		textViewDropoff = (EditText) findViewById(R.id.textViewDropoff);
		btnCrossBottom = (Button) findViewById(R.id.btnCrossBottom);
		
		//bottom live view field
		textLiveQuoteNumber = (TextView) findViewById(R.id.textLiveQuoteNumber);
		textCheapestCar = (TextView) findViewById(R.id.textCheapestCar);
		textClosestCar = (TextView) findViewById(R.id.textClosestCar);
		
		//By later Date and time set
		btnASAP = (TextView) findViewById(R.id.btnASAP);
		btnLater = (TextView) findViewById(R.id.btnLater);
		
		//Tab innr: Options
		editTextLeadPassengerName = (EditText) findViewById(R.id.editTextLeadPassengerName);
		editTextLeadPassengerPhone = (EditText) findViewById(R.id.editTextLeadPassengerPhone);
		editTextLeadPassengerDescription = (EditText) findViewById(R.id.editTextLeadPassengerDescription);
		btnSeeReviews = (Button) findViewById(R.id.btnSeeReviews);
		
		//Pickup date time to advence bokking string
		textViewDate = (TextView) findViewById(R.id.textViewDate);
		textViewTime = (TextView) findViewById(R.id.textViewTime);
		
		// One row per vehicle type; each row's label TextView below is what onClick colours to
		// mark the choice.
		layoutSaloon = (LinearLayout) findViewById(R.id.layoutSaloon);
		layoutEstate = (LinearLayout) findViewById(R.id.layoutEstate);
		layoutMpv = (LinearLayout) findViewById(R.id.layoutMpv);
		layoutEconomy = (LinearLayout) findViewById(R.id.layoutEconomy);
		layoutLuxury = (LinearLayout) findViewById(R.id.layoutLuxury);
		layoutTaxi = (LinearLayout) findViewById(R.id.layoutTaxi);
		layoutLimo = (LinearLayout) findViewById(R.id.layoutLimo);
		layoutBike = (LinearLayout) findViewById(R.id.layoutBike);
		layoutGreen = (LinearLayout) findViewById(R.id.layoutGreen);
		layoutBike = (LinearLayout) findViewById(R.id.layoutBike);
		layoutSuv = (LinearLayout) findViewById(R.id.layoutSuv);
		layoutGreen = (LinearLayout) findViewById(R.id.layoutGreen);
		layoutBicycle = (LinearLayout) findViewById(R.id.layoutBicycle);
		layoutRickshaw = (LinearLayout) findViewById(R.id.layoutRickshaw);
		layoutScooter = (LinearLayout) findViewById(R.id.layoutScooter);
		
		saloonLevel = (TextView) findViewById(R.id.saloonLevel);
		estateLevel = (TextView) findViewById(R.id.estateLevel);
		mpvLevel = (TextView) findViewById(R.id.mpvLevel);
		economyLevel = (TextView) findViewById(R.id.economyLevel);
		luxuryLevel = (TextView) findViewById(R.id.luxuryLevel);
		taxiLevel = (TextView) findViewById(R.id.taxiLevel);
		limoLevel = (TextView) findViewById(R.id.limoLevel);
		bikeLevel = (TextView) findViewById(R.id.bikeLevel);
		greenLevel = (TextView) findViewById(R.id.greenLevel);
		bikeLevel = (TextView) findViewById(R.id.bikeLevel);
		suvLevel = (TextView) findViewById(R.id.suvLevel);
		greenLevel = (TextView) findViewById(R.id.greenLevel);
		bicycleLevel = (TextView) findViewById(R.id.bicycleLevel);
		rickshawLevel = (TextView) findViewById(R.id.rickshawLevel);
		scooterLevel = (TextView) findViewById(R.id.scooterLevel);
		
		// Every vehicle row starts hidden; only availableVehicle makes rows visible, for the names
		// the server's list holds.
		layoutSaloon.setVisibility(View.GONE);
		layoutEstate.setVisibility(View.GONE);
		layoutMpv.setVisibility(View.GONE);
		layoutEconomy.setVisibility(View.GONE);
		layoutLuxury.setVisibility(View.GONE);
		layoutTaxi.setVisibility(View.GONE);
		layoutLimo.setVisibility(View.GONE);
		layoutBike.setVisibility(View.GONE);
		layoutGreen.setVisibility(View.GONE);
		layoutBike.setVisibility(View.GONE);
		layoutSuv.setVisibility(View.GONE);
		layoutGreen.setVisibility(View.GONE);
		layoutBicycle.setVisibility(View.GONE);
		layoutRickshaw.setVisibility(View.GONE);
		layoutScooter.setVisibility(View.GONE);
		
		// Plus or minus button intigration
		btnMinus = (LinearLayout)findViewById(R.id.btnMinus);
		textChildrenNumber = (EditText)findViewById(R.id.textChildrenNumber);
		btnPlus = (LinearLayout)findViewById(R.id.btnPlus);
		
		// Must follow the findViewById calls above, since both methods use the view fields
		// straight away.
		fontSetting();
		onClickActionSetup();

		// hide and visable functions call
		layout_when.setVisibility(View.INVISIBLE);
		// Only the Where tab shows at start, matching visibleTab = 0 and the pressed Where button.
		layout_what.setVisibility(View.INVISIBLE);
		searchLayout.setVisibility(View.GONE);
		btnCrossTop.setVisibility(View.GONE);
		btnCrossBottom.setVisibility(View.GONE);

		// background image setup
		btnWhere.setBackgroundResource(R.drawable.btn_where_press_bg);
		// ASAP starts pressed, matching isAsap = true and the clock time set by
		// currentDateTimeSetting at the end of onCreate.
		btnASAP.setBackgroundResource(R.drawable.btn_asap_press_bg);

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
		// Camera moves drive the map-pick lookup in onCameraChange, and a tap on the info window
		// accepts the address through routePathDraw.
		map.setOnCameraChangeListener(this);
		map.setOnInfoWindowClickListener(this);

		//Call map center info window
		mapCenterInfoWindow();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first and the network provider is the fallback; the camera then goes to the
		// fix at zoom 15.
		loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc==null) {
		loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (loc!=null) {

			lat = loc.getLatitude();
			lng = loc.getLongitude();

			LatLng newpoin = new LatLng(lat, lng);
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(newpoin, 15));
		}

		// Fires for typing and also for setText from routePathDraw or the clear buttons. Non-empty
		// text typed while map-pick mode is off starts a nearby search. Empty text, or text set
		// while isMapSelect is true, switches back to picking on the map.
		textViewPickup.addTextChangedListener(new TextWatcher() {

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
				// Trimmed, so a field holding only spaces counts as empty and returns to map-pick
				// mode.
				pickOrDropAddress = textViewPickup.getText().toString().trim();
				if (!isMapSelect && !pickOrDropAddress.equals("")) {
					// Marks the pickup side, so the address picked from the resulting list is
					// stored as the pickup by pickUpOrDestinationAddressSetup.
					Globals.isPickUp = true;
					nearestAddressList();
					isMapSelect = false;
				} else {
					mapSelect();
				}

			}
		});

		// Same as the pickup watcher, except that Globals.isPickUp is set false so the result is
		// stored as the destination.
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
				pickOrDropAddress = textViewDropoff.getText().toString().trim();
				if (!isMapSelect && !pickOrDropAddress.equals("")) {
					Globals.isPickUp = false;
					nearestAddressList();
					isMapSelect = false;
				} else {
					mapSelect();
				}
			}
		});
		
		//Deafult date and time set from current date & time
		currentDateTimeSetting();
	}// Oncreate ends *********************

	/**
	 * Loads both fonts from assets on each call and applies them. The lead passenger name and
	 * phone are prefilled from Globals.customer only when a user is logged in and at least one
	 * name part is set; otherwise both fields are emptied.
	 */
	private void fontSetting() {
		// Font style
		Typeface fontLight = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLight.ttf");
		Typeface fontBold = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueBold.ttf");

		textLiveQuoteNumber.setTypeface(fontLight);
		textCheapestCar.setTypeface(fontLight);
		textClosestCar.setTypeface(fontLight);
		pickupDeatult.setTypeface(fontLight);
		textViewPickup.setTypeface(fontLight);
		dropoffDeafult.setTypeface(fontLight);
		textViewDropoff.setTypeface(fontLight);
		
		editTextLeadPassengerName.setTypeface(fontLight);
		editTextLeadPassengerPhone.setTypeface(fontLight);
		editTextLeadPassengerDescription.setTypeface(fontLight);
		btnSeeReviews.setTypeface(fontBold);
		
		textViewDate.setTypeface(fontLight);
		textViewTime.setTypeface(fontLight);
		
		if(Globals.customer.getFirstName() == null && Globals.customer.getLastName() == null){
			editTextLeadPassengerName.setText("");
			editTextLeadPassengerPhone.setText("");
		}else{
			if(Globals.isLoggedIn()){
				editTextLeadPassengerName.setText(Globals.customer.getFirstName() + " " + Globals.customer.getLastName());
				editTextLeadPassengerPhone.setText(Globals.customer.getMobileNo());
			}else{
				editTextLeadPassengerName.setText("");
				editTextLeadPassengerPhone.setText("");
			}
		}
	}

	/**
	 * Every listener is this activity, so all taps end up in the single onClick chain, which tells
	 * views apart by identity.
	 */
	private void onClickActionSetup() {
		// Button click actions
		btnWhen.setOnClickListener(this);
		btnWhere.setOnClickListener(this);
		btnWhat.setOnClickListener(this);
		btnSearchMap.setOnClickListener(this);

		//<<<<<<<<<<<<<Filter vehicle options OnClickListener setup>>>>>>>>>>>>>>>>>
		 layoutSaloon.setOnClickListener(this);
		  layoutEstate.setOnClickListener(this);
		  layoutMpv.setOnClickListener(this);
		  layoutEconomy.setOnClickListener(this);
		  layoutLuxury.setOnClickListener(this);
		  layoutTaxi.setOnClickListener(this);
		  layoutLimo.setOnClickListener(this);
		  layoutBike.setOnClickListener(this);
		  layoutGreen.setOnClickListener(this);
		  layoutBike.setOnClickListener(this);
		  layoutSuv.setOnClickListener(this);
		  layoutGreen.setOnClickListener(this);
		  layoutBicycle.setOnClickListener(this);
		  layoutRickshaw.setOnClickListener(this);
		  layoutScooter.setOnClickListener(this);
		//<<<<<<<<<<<<<<<<Filter vehicle options ends>>>>>>>>>>>>>>>>>>>>>>>>>>>>
		
		btnMinus.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
		
		btnCrossBottom.setOnClickListener(this);
		btnCrossTop.setOnClickListener(this);

		textViewPickup.setOnClickListener(this);
		textViewDropoff.setOnClickListener(this);

		layoutLiveQuoteBottom.setOnClickListener(this);
		
		
		btnASAP.setOnClickListener(this);
		btnLater.setOnClickListener(this);
		btnSeeReviews.setOnClickListener(this);
}

	
	/**
	 * visibleTab records the tab on show: 0 is Where, 1 is When, 2 is What. Its old value
	 * chooses the slide direction. When and What open only once both addresses have text.
	 */
	@Override
	public void onClick(View v) {
		// ================ Button actions under menu Tab ==============
		if (v == btnWhere) {

			// Where is always reachable. The tab being left slides out to the right and Where
			// slides in from the left side of the screen.
			layout_where.setVisibility(View.VISIBLE);
			layout_when.setVisibility(View.INVISIBLE);
			layout_what.setVisibility(View.INVISIBLE);
			if (visibleTab == 1) {
				layoutRightOut(layout_when);
				layoutRightIn(layout_where);
			} else if (visibleTab == 2) {
				layoutRightOut(layout_what);
				layoutRightIn(layout_where);
			}
			// Set after the animations because the old value chose their direction.
			visibleTab = 0;

			btnWhere.setBackgroundResource(R.drawable.btn_where_press_bg);
			btnWhen.setBackgroundResource(R.drawable.btn_when_upress_bg);
			btnWhat.setBackgroundResource(R.drawable.btn_what_unpress_bg);
			
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>ADVANCED BOOK</font>"));

		} else if (v == btnWhen) {
			// When section
			if(!textViewPickup.getText().toString().equals("") && !textViewDropoff.getText().toString().equals("")){
			// Reached only when both address fields hold text. Coming from Where, the panels slide
			// left; coming from What, they slide right.
			layout_where.setVisibility(View.INVISIBLE);
			layout_when.setVisibility(View.VISIBLE);
			layout_what.setVisibility(View.INVISIBLE);
			if (visibleTab == 0) {
				layoutLeftOut(layout_where);
				layoutLeftIn(layout_when);
			} else if (visibleTab == 2) {
				layoutRightOut(layout_what);
				layoutRightIn(layout_when);
			}
			visibleTab = 1;

			btnWhere.setBackgroundResource(R.drawable.btn_where_unpress_bg);
			btnWhen.setBackgroundResource(R.drawable.btn_when_press_bg);
			btnWhat.setBackgroundResource(R.drawable.btn_what_unpress_bg);
			
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>TIME & DATE</font>"));
			// Records the step, so the next tap on the live-quote panel moves on to What.
			viewChange = "when";
			}else{
				// No tab change happens here, so visibleTab and viewChange keep their old values.
				alertMessage("You have to enter a pick up and destination first.", "Oops!");
			}
		} else if (v == btnWhat) {
			// What section
			if(!textViewPickup.getText().toString().equals("") && !textViewDropoff.getText().toString().equals("")){
			layout_where.setVisibility(View.INVISIBLE);
			layout_when.setVisibility(View.INVISIBLE);
			layout_what.setVisibility(View.VISIBLE);
			if (visibleTab == 0) {
				layoutLeftOut(layout_where);
				layoutLeftIn(layout_what);
			} else if (visibleTab == 1) {
				layoutLeftOut(layout_when);
				layoutLeftIn(layout_what);
			}
			visibleTab = 2;

			btnWhat.setBackgroundResource(R.drawable.btn_what_press_bg);
			btnWhere.setBackgroundResource(R.drawable.btn_where_unpress_bg);
			btnWhen.setBackgroundResource(R.drawable.btn_when_upress_bg);
			
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>SELECT OPTIONS</font>"));
			// After this, the next tap on the live-quote panel opens the operator list, provided
			// quotes have arrived.
			viewChange = "what";
			}else{
				alertMessage("You have to enter a pick up and destination first.", "Oops!");
			}

		}
		
		//*****************Select vehicle options btn clicks*********************//
		else if(v == layoutSaloon){
			// Each vehicle branch gives its own label the highlight colour and every other label
			// black, sets the type string sent to the server, and asks for fresh quotes straight
			// away.
			saloonLevel.setTextColor(Color.parseColor("#f49207"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "SALOON";
			// Shows the please-wait panel until the operator callback answers for this type.
			searchOperator();
			
		}else if(v == layoutEstate){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#f49207"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "ESTATE";
			searchOperator();
		
		}else if(v == layoutMpv){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#f49207"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "MPV";
			searchOperator();
			
		}else if(v == layoutEconomy){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#f49207"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "ECONOMY";
			searchOperator();
			
		}else if(v == layoutLuxury){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#f49207"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "LUXURY";
			searchOperator();
			
		}else if(v == layoutTaxi){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#f49207"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "TAXI";
			searchOperator();
			
		}else if(v == layoutLimo){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#f49207"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "LIMO";
			searchOperator();
			
		}else if(v == layoutBike){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#f49207"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "MOTORBIKE";
			searchOperator();
			
		}else if(v == layoutGreen){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#f49207"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "GREEN";
			searchOperator();
		
		}else if(v == layoutSuv){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#f49207"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "SUV";
			searchOperator();
			
		}else if(v == layoutBicycle){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#f49207"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "BICYCLE";
			searchOperator();
			
		}else if(v == layoutRickshaw){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#f49207"));
			scooterLevel.setTextColor(Color.parseColor("#000000"));
			//Vehicle type set
			Globals.customerBookingCarType = "RICKSHAW";
			searchOperator();
			
		}else if(v == layoutScooter ){
			saloonLevel.setTextColor(Color.parseColor("#000000"));
			estateLevel.setTextColor(Color.parseColor("#000000"));
			mpvLevel.setTextColor(Color.parseColor("#000000"));
			economyLevel.setTextColor(Color.parseColor("#000000"));
			luxuryLevel.setTextColor(Color.parseColor("#000000"));
			taxiLevel.setTextColor(Color.parseColor("#000000"));
			limoLevel.setTextColor(Color.parseColor("#000000"));
			bikeLevel.setTextColor(Color.parseColor("#000000"));
			greenLevel.setTextColor(Color.parseColor("#000000"));
			suvLevel.setTextColor(Color.parseColor("#000000"));
			bicycleLevel.setTextColor(Color.parseColor("#000000"));
			rickshawLevel.setTextColor(Color.parseColor("#000000"));
			scooterLevel.setTextColor(Color.parseColor("#f49207"));
			//Vehicle type set
			Globals.customerBookingCarType = "SCOOTER";
			searchOperator();
			
		//**********Vehicle option select end ***************//
		}else if(v == btnMinus ){
			
			// Floors at 0: pressing minus at 0 leaves 0.
			if(childrenNumber != 0){
				childrenNumber--;
			}
			// The field text is what searchOperator parses as the children count, so it is always
			// rewritten as a plain number.
			textChildrenNumber.setText(String.valueOf(childrenNumber));
			
		}else if(v == btnPlus){
			// Caps at 4: pressing plus at 4 leaves 4, while pressing it at 3 gives 4.
			if(childrenNumber < 4){
				childrenNumber++;
			}
			textChildrenNumber.setText(String.valueOf(childrenNumber));
			
		}else if(v == btnCrossTop){
			// Emptying the field makes the watcher switch back to map-pick mode, since the trimmed
			// text is empty.
			textViewPickup.setText("");
			textViewPickup.setFocusableInTouchMode(true);
			textViewPickup.requestFocus();
			btnCrossTop.setVisibility(View.GONE);
			// Clearing the global stops routePathDraw from putting the old pickup back on the next
			// resume.
			Globals.customerBookingPickUpAddress  = "";
			// Removes the route line and markers along with any map pin.
			map.clear();
			
			// Collapses the bottom quote panel, because the quotes no longer match the addresses.
			layoutDown();

		}else if(v == btnCrossBottom){
			textViewDropoff.setText("");
			textViewDropoff.setFocusableInTouchMode(true);
			textViewDropoff.requestFocus();
			btnCrossBottom.setVisibility(View.GONE);
			Globals.customerBookingDestinationAddress = "";
			map.clear();
			
			layoutDown();

		}else if(v == textViewPickup){
			// Tapping a field chooses its side and shows the search list; map-pick mode is turned
			// off so that typing starts text searches.
			Globals.isPickUp = true;
			textViewPickup.setFocusableInTouchMode(true);
			textViewPickup.requestFocus();
			isMapSelect = false;
			searchLayout.setVisibility(View.VISIBLE);

		}else if(v == textViewDropoff){
			Globals.isPickUp = false;
			textViewDropoff.setFocusableInTouchMode(true);
			textViewDropoff.requestFocus();
			isMapSelect = false; 
			searchLayout.setVisibility(View.VISIBLE);
			
		}else if(v == btnSearchMap){
			// Goes back to picking by map; the list area is hidden and the centre pin shown.
			mapSelect();

		}else if(v == layoutLiveQuoteBottom){
			// Copies the option fields into Globals on every tap, then steps on according to
			// viewChange: null goes to When, "when" goes to What, and "what" opens the operator
			// list.
			Globals.BookingDescriptions = editTextLeadPassengerDescription.getText().toString();
			Globals.BookingLeadPassengerName = editTextLeadPassengerName.getText().toString();
			Globals.BookingLeadPassengerPhone = editTextLeadPassengerPhone.getText().toString();
			Globals.customerBookingChildrenSeat = textChildrenNumber.getText().toString();
			// viewChange is only ever assigned string literals, and equal literals are the same
			// interned object in Java, so the == checks below match them.
			if(viewChange == null){		
				layout_where.setVisibility(View.INVISIBLE);
				layout_when.setVisibility(View.VISIBLE);
				layout_what.setVisibility(View.INVISIBLE);
				if (visibleTab == 0) {
					layoutLeftOut(layout_where);
					layoutLeftIn(layout_when);
				} else if (visibleTab == 2) {
					layoutRightOut(layout_what);
					layoutRightIn(layout_when);
				}
				visibleTab = 1;

				btnWhere.setBackgroundResource(R.drawable.btn_where_unpress_bg);
				btnWhen.setBackgroundResource(R.drawable.btn_when_press_bg);
				btnWhat.setBackgroundResource(R.drawable.btn_what_unpress_bg);
				
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>TIME & DATE</font>"));
				viewChange = "when";
			}else if(viewChange=="when"){
				layout_where.setVisibility(View.INVISIBLE);
				layout_when.setVisibility(View.INVISIBLE);
				layout_what.setVisibility(View.VISIBLE);
				if (visibleTab == 0) {
					layoutLeftOut(layout_where);
					layoutLeftIn(layout_what);
				} else if (visibleTab == 1) {
					layoutLeftOut(layout_when);
					layoutLeftIn(layout_what);
				}
				visibleTab = 2;

				btnWhat.setBackgroundResource(R.drawable.btn_what_press_bg);
				btnWhere.setBackgroundResource(R.drawable.btn_where_unpress_bg);
				btnWhen.setBackgroundResource(R.drawable.btn_when_upress_bg);
				
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>SELECT OPTIONS</font>"));
				viewChange = "what";
			}else if(viewChange=="what"){
				// Globals.operatorInfoList is whatever the last quote callback stored, which is
				// null when no list came back.
				if(Globals.operatorInfoList != null){
					Intent intent = new Intent(this, BookingOperatorListActivity.class);
					startActivity(intent);
				}else{
					alertMessage("Please select your vehicle type.", "Warning!");
				}
			}
			
		}else if(v==btnASAP){
			// Returns to ASAP: the buttons are reset, the date and time fields are cleared and the
			// booking time becomes now.
			currentDateTimeSetting();	
			
		}else if(v==btnLater){
			// Later opens the date dialog, whose listener then opens the time dialog.
			isAsap = false;
			//View backgroud color change
			btnASAP.setBackgroundResource(R.drawable.btn_asap_unpress_bg);
			btnLater.setBackgroundResource(R.drawable.btn_later_press_bg);	
			showDialog(DATE_DIALOG_ID);
			
			
		}else if(v==btnSeeReviews){
			// Behaves exactly like the Later button.
			isAsap = false;
			//View backgroud color change
			btnASAP.setBackgroundResource(R.drawable.btn_asap_unpress_bg);
			btnLater.setBackgroundResource(R.drawable.btn_later_press_bg);	
			showDialog(DATE_DIALOG_ID);
		}

		// ==========Button actions under menu Tab End ==============
	}
	
	

	private void mapSelect() {
		// With isMapSelect set and isRoute cleared, camera moves start lookups of the map centre
		// in onCameraChange.
		isMapSelect = true;
		isRoute = false;
		searchLayout.setVisibility(View.GONE);
		// Goes to lat/lng, which is the last map centre or the starting location, at zoom 15.
		LatLng newpoin = new LatLng(lat, lng);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(newpoin, 15));
		imageView_CenterPoint.setVisibility(View.VISIBLE);
	}

	

	/**
	 * The four slide helpers only animate; the callers set visibility before calling them.
	 */
	private void layoutRightIn(LinearLayout layout) {
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		layout.startAnimation(fadeInAnimation);
	}

	private void layoutRightOut(LinearLayout layout) {
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		layout.startAnimation(fadeInAnimation);
	}

	private void layoutLeftIn(LinearLayout layout) {
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		layout.startAnimation(fadeInAnimation);
	}

	private void layoutLeftOut(LinearLayout layout) {
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		layout.startAnimation(fadeInAnimation);
	}

	/**
	 * Runs ResizeAnimation on the bottom panel over 300 ms; setFillAfter keeps the last frame once
	 * it ends. Called when an address is cleared.
	 */
	private void layoutDown() {
		ResizeAnimation animation = new ResizeAnimation(bottomLayout, 1,
				bottomLayout.getHeight(), false);
		animation.setDuration(300);
		animation.setFillAfter(true);
		bottomLayout.startAnimation(animation);
	}

	/**
	 * Same animation with 120 and true as its values; called when a quote search starts and again
	 * when quotes arrive.
	 */
	private void layoutUp() {
		ResizeAnimation animation = new ResizeAnimation(bottomLayout,
				bottomLayout.getHeight(), 120, true);
		animation.setDuration(300);
		animation.setFillAfter(true);
		bottomLayout.startAnimation(animation);
	}

	//Actionbar back button
	String viewChange = null;
	/**
	 * The home icon closes the screen; viewChange is set just before finish().
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
        	viewChange = "when";
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * When the screen was opened to show a stored booking, copies its pickup and destination into
	 * the booking globals. It then redraws the fields on every resume, including on return from
	 * the operator list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(viewType.equals("BookingDetails")){
			Globals.customerBookingPickUpAddress = Globals.advanceBookingList.getPick_address();
			Globals.customerBookingCurrentLatitude = Globals.advanceBookingList.getPickup_lat();
			Globals.customerBookingCurrentLongitude = Globals.advanceBookingList.getPickup_long();
			Globals.customerBookingDestinationLatitude = Globals.advanceBookingList.getDes_lat();
			Globals.customerBookingDestinationLongitude = Globals.advanceBookingList.getDes_long();
			Globals.customerBookingCurrentPostCode = Globals.advanceBookingList.getPick_postcode();
			Globals.customerBookingCarType = Globals.advanceBookingList.getCab_type();
			Globals.customerBookingDestinationAddress = Globals.advanceBookingList.getDes_address();
			// The car type is left empty, as onCreate leaves it, so a vehicle must be picked
			// again.
			Globals.customerBookingCarType = "";
		}
		
		// On each resume the fields are refilled from Globals and, if both hold text, quotes and a
		// route are requested again.
		routePathDraw();
	}
	
	private void routePathDraw(){
		// Addresses over 26 characters show their first 23 plus "...": a 30-character address
		// shows as 26 characters, while one of exactly 26 is shown whole.
		if(Globals.customerBookingPickUpAddress.length() > 0){
			if(Globals.customerBookingPickUpAddress.length() > 26){
				textViewPickup.setText(Globals.customerBookingPickUpAddress.substring(0, 23) + "...");
			}else{
				textViewPickup.setText(Globals.customerBookingPickUpAddress);	
			}
			
			// The clear button appears only once a pickup is stored, and focus moves on to the
			// drop-off field.
			btnCrossTop.setVisibility(View.VISIBLE);
			textViewDropoff.requestFocus();
		}
		if(Globals.customerBookingDestinationAddress.length() > 0){	
			if(Globals.customerBookingDestinationAddress.length() > 26){
				textViewDropoff.setText(Globals.customerBookingDestinationAddress.substring(0,23) + "...");
			}else{
				textViewDropoff.setText(Globals.customerBookingDestinationAddress);
			}
			
			btnCrossBottom.setVisibility(View.VISIBLE);
		}
		// Both sides of the || test the same thing, so this runs only when both the pickup and
		// drop-off fields contain text. The thread's job depends on the flags as run() reads them,
		// so searchOperator sets isRoute before the thread starts.
		if((!textViewPickup.getText().toString().equals("")&&!textViewDropoff.getText().toString().equals(""))
				||(!textViewPickup.getText().toString().equals("")&&!textViewDropoff.getText().toString().equals(""))){
			
			searchOperator();
			
			// Runs the route job because searchOperator has just set isRoute. sendRequest reads
			// coordinates from Globals, not from the field text.
			Thread thread = new Thread(this);
			thread.start();
		}
	}
	
	// State values
	public EditText textViewPickup, textViewDropoff;
	Marker sourceMarkerIcon;
	/**
	 * Trimmed text of the field last edited; the background text search reads it.
	 */
	String pickOrDropAddress = "";
	/**
	 * When set, run() draws the route ahead of every other job, and onCameraChange ignores camera
	 * moves.
	 */
	boolean isRoute = false;
	boolean isNearest = false;
	/**
	 * Starts true, so camera moves trigger lookups of the map centre before any field is tapped.
	 */
	boolean isMapSelect = true;
	/**
	 * Set by a row tap just before its thread starts, and cleared in placeDetailsHandler.
	 */
	boolean isSearchForPostCode = false;
	/**
	 * True for ASAP, false after Later; currentDateTimeSetting sets it back to true.
	 */
	boolean isAsap = true;
	
	private void nearestAddressList() {
		// Shows the list area with its spinner and hides the map button until
		// nearbyAddressesHandler restores them.
		searchLayout.setVisibility(View.VISIBLE);
		btnSearchMap.setVisibility(View.GONE);
		progressWait.setVisibility(View.VISIBLE);
		
		// Clearing isRoute lets run() reach the text search, but only if isSearchForPostCode and
		// isMapSelect are both false, since run() checks those first.
		isRoute = false;
		// Each keystroke that reaches here starts a new thread.
		Thread thread = new Thread(this);
		thread.start();
	}
	
	PolylineOptions sourceToDestination;
	/**
	 * Builds a red polyline, 6 pixels wide, from the points RouteDirection returns for the stored
	 * pickup and destination. On any exception sourceToDestination keeps its earlier value, which
	 * may be null, and routeHandler checks for that.
	 */
	public void sendRequest() {

		try {
			LatLng source = new LatLng(Globals.customerBookingCurrentLatitude, Globals.customerBookingCurrentLongitude);
			LatLng destination = new LatLng(Globals.customerBookingDestinationLatitude, Globals.customerBookingDestinationLongitude);

			RouteDirection routeDirection = new RouteDirection(source, destination);
			List<LatLng> listCustomer = routeDirection.directions().getPoints();

			// A new PolylineOptions is made only after the directions call succeeds, so a failed
			// request never leaves a half-filled line.
			sourceToDestination = new PolylineOptions().width(6).color(Color.RED);

			for (int i = 0; i < listCustomer.size(); i++) {
				sourceToDestination.add(listCustomer.get(i));
			}
		} catch (Exception e) {

		}
	}
	
	//==========Address list load==================
	ListView listView1;
	@Override
	public void run() {
		
		// Jobs are chosen in a fixed order: route, then reference lookup, then map-centre lookup,
		// then text search. Each one posts an empty message so that its Handler, created on the
		// main thread, updates the views there.
		if (isRoute) {
			sendRequest();
			routeHandler.sendEmptyMessage(0);
		} else if (isSearchForPostCode) {
			addressDetailsFromRefKey();
			placeDetailsHandler.sendEmptyMessage(0);
		} else if (isMapSelect) {
			mapAddressSearch();
			mapCenterHandler.sendEmptyMessage(0);
		} else {
			// load nearest address from textview
			nearestFromaddress();
			nearbyAddressesHandler.sendEmptyMessage(0);
		}
	}

	private void mapAddressSearch() {
		try {
			// If the converter throws, addressList stays this empty AddressList rather than the
			// earlier result.
			addressList = new AddressList();
			Converter converter = new Converter(getApplicationContext());
			addressList = converter.AddressFromGeo(lat, lng);
		} catch (Exception e) {

		}
	}
	
	private void addressDetailsFromRefKey() {
		try {
			// Same pattern as mapAddressSearch, looking up the address by the reference of the
			// tapped row.
			addressList = new AddressList();
			Converter converter = new Converter(getApplicationContext());
			addressList = converter.AddressFromReference(reference);
		} catch (Exception e) {
		}
	}

	/**
	 * On failure, Globals.nearbyAddressListArray keeps whatever it held before, and
	 * nearbyAddressesHandler lists that. The searches run one at a time, so the last one reads the
	 * newest text.
	 */
	private synchronized void nearestFromaddress() {
		try {
			Converter converter = new Converter(getApplicationContext());
			// The shared list is replaced only if the lookup returns; on an exception the old list
			// stays.
			Globals.nearbyAddressListArray = converter.AddressToAddressList (pickOrDropAddress);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Starts a quote request for Globals.customerBookingCarType and the stored pickup and
	 * destination. The reply arrives through m_onSuccessOperatorInfoMessageHandler.
	 */
	private void searchOperator(){
		try{
			// Hides the centre pin, since the addresses are now fixed.
			imageView_CenterPoint.setVisibility(View.GONE);
			// Set here so that a thread started next, as in routePathDraw, draws the route rather
			// than doing a lookup.
			isRoute = true;
			layoutPleaseWaitBottom.setVisibility(View.VISIBLE);
			layoutLiveQuoteBottom.setVisibility(View.GONE);
			
			searchLayout.setVisibility(View.GONE);
			// Resizes the bottom panel to show the please-wait panel.
			layoutUp();
			//************* Bottom Screen Setup ***************
			
			IOperatorInfoDao operatorInfo = new OperatorInfoDao(getApplicationContext(), m_onSuccessOperatorInfoMessageHandler);
			// The children count is parsed from the text field. Text that is not a number throws,
			// no request is sent, and the catch below reports no quotes in place of the "please
			// wait" panel.
			operatorInfo.getOperatorListByCabTypeFromServer(Globals.customerBookingCarType, 
														 Globals.customerBookingCurrentPostCode, 
														 Integer.parseInt(textChildrenNumber.getText().toString()), 
														 Globals.customerBookingCurrentLatitude,
														 Globals.customerBookingCurrentLongitude,
														 Globals.customerBookingDestinationLatitude,
														 Globals.customerBookingDestinationLongitude);
			
			
		}catch (Exception e) {
			// A failure goes through the same callback as an empty reply: it shows either the
			// remembered totals or "Quotes unavailable".
			m_onSuccessOperatorInfoMessageHandler.onSuccessMessage(false, null);
		}
		
	}
	
	/**
	 * Clears the map and places a blank-icon marker at the current centre. showInfoWindow makes
	 * the map call getInfoWindow, which does the address lookup for the popup.
	 */
	private void popUpLayout(){
		map.clear();
		
		LatLng mapCenter = new LatLng(lat, lng);
		
		MarkerOptions markerOptions = new MarkerOptions()
        .position(mapCenter)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_blank));
		
		Marker marker = map.addMarker(markerOptions);
		marker.showInfoWindow();
		
	}
	
	/**
	 * Pin at the map centre, shown in map-pick mode and hidden once quotes are requested.
	 */
	ImageView imageView_CenterPoint;
	

	/**
	 * Makes visible each vehicle row whose name exactly matches, case included, an entry in
	 * Globals.paramList. It never hides rows, and names with no matching branch are ignored.
	 */
	public void availableVehicle() {
		
		
		if(Globals.paramList != null){
			for (String paramLists : Globals.paramList) {
				if(paramLists.equals("SALOON")){
					layoutSaloon.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("LUXURY")){
					layoutLuxury.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("taxi")){
					layoutTaxi.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("ESTATE")){
					layoutEstate.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("MPV")){
					layoutMpv.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("ECONOMY")){
					layoutEconomy.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("LIMO")){
					layoutLimo.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("SUV")){
					layoutSuv.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("GREEN")){
					layoutGreen.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("BICYCLE")){
					layoutBicycle.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("MOTOR BIKE")){
					layoutBike.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("RICKSHAW")){
					layoutRickshaw.setVisibility(View.VISIBLE);
				}else if(paramLists.equals("SCOOTER")){
					layoutScooter.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	// Address Bar Level
	TextView saloonLevel, estateLevel, mpvLevel, economyLevel, luxuryLevel, taxiLevel, limoLevel, bikeLevel, greenLevel, suvLevel;
	TextView bicycleLevel, rickshawLevel, scooterLevel;
	
	/**
	 * Display strings for the date and time fields, built by dateTimeFormatFix.
	 */
	String mobileDate;
	String mobileTime;
	
	//Address popup text view
	private Handler mapCenterHandler = new Handler() {
		// Redraws the centre pin after the background lookup ends, so the info window is built
		// again.
		public void handleMessage(android.os.Message localMessage) {
			popUpLayout();
		}
	};
	
	//Nerby address list
	private Handler nearbyAddressesHandler = new Handler() {
		// Puts the map button back, stops the spinner and shows Globals.nearbyAddressListArray
		// with a new adapter whose row taps go to m_onClickRow.
		public void handleMessage(android.os.Message msg) {
			btnSearchMap.setVisibility(View.VISIBLE);
			progressWait.setVisibility(View.GONE);
			
			PlaceListAdapter adapter = new PlaceListAdapter(getApplicationContext(), Globals.nearbyAddressListArray, m_onClickRow);
			
			listView1 = (ListView) findViewById(R.id.listView1);
			listView1.setAdapter(adapter);
		}
	};
	
	//Map direction loader Handler
	private Handler routeHandler = new Handler() {
		// Leaves the map untouched when no polyline has ever been built. Otherwise it replaces
		// everything on the map with the route, a pickup marker and a destination marker, and
		// centres on the pickup at zoom 15.
		public void handleMessage(android.os.Message msg) {

			if (sourceToDestination != null) {
				map.clear();
				map.addPolyline(sourceToDestination);
				
				LatLng source = new LatLng(Globals.customerBookingCurrentLatitude, Globals.customerBookingCurrentLongitude);
				map.addMarker(new MarkerOptions().position(source).icon(BitmapDescriptorFactory.fromResource(R.drawable.source_marker_icon)));

				LatLng destination = new LatLng(Globals.customerBookingDestinationLatitude, Globals.customerBookingDestinationLongitude);
				map.addMarker(new MarkerOptions().position(destination).icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_marker_icon)));

				map.animateCamera(CameraUpdateFactory.newLatLngZoom(source, 15));
			}

		}
	};
	
	private Handler placeDetailsHandler = new Handler() {
		// Dismisses the dialog opened by the row tap and clears the flag, so later threads do not
		// repeat the reference lookup.
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			isSearchForPostCode = false;
			// With no postcode, nothing else happens: no address is stored and no message is
			// shown.
			if(addressList.getPostcode() != null){
				String opostCode = "";
				if (addressList.getPostcode() != null) {
					for (int i = 0; i < Globals.postCodeInfoList.size(); i++) {
						try {
							if (addressList.getPostcode().equals(Globals.postCodeInfoList.get(i).getPostCode())) {
								opostCode = addressList.getPostcode();
								break;
							}
						} catch (Exception e) {
							Log.e("Error", e.getMessage());
						}
					}
					
				}
				loadingAddress.setVisibility(View.GONE);
				// An address is accepted only when its postcode exactly matches one in
				// Globals.postCodeInfoList.
				if(opostCode.equals("")){
					alertMessage("This location is outside Cabhopper's coverage area", "Warning");
				}else{
					map.clear();
					// Stores the row's text with the looked-up coordinates on the side chosen by
					// Globals.isPickUp, then refills the fields and starts the quote and route
					// when both are set.
					pickUpOrDestinationAddressSetup(addresses);
					routePathDraw();
				}
			}
			
		}
	};

	private PlaceListAdapter.OnClickRow m_onClickRow = new PlaceListAdapter.OnClickRow() {
		@Override
		public void onclick(NearbyAddressList nearbyAddressList) {
			// Set before the thread starts, so run() takes the reference lookup branch.
			isSearchForPostCode = true;
			reference = nearbyAddressList.getReference();
			addresses = nearbyAddressList.getAddresses();
			progressDialog = ProgressDialog.show(MakeBookingActivity.this, "", "Please wait...");
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the window of the view that has focus.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			Thread thread = new Thread(MakeBookingActivity.this);
			thread.start();
		}
	};
	
	private OperatorInfoDao.OnSuccessOperatorInfoMessageHandler m_onSuccessOperatorInfoMessageHandler = new OperatorInfoDao.OnSuccessOperatorInfoMessageHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess, List<OperatorInfo> operatorInfoList) {
			// Stored even when null; the live-quote panel's What step checks it before opening the
			// operator list.
			Globals.operatorInfoList = operatorInfoList;
			if(operatorInfoList != null){
				layoutPleaseWaitBottom.setVisibility(View.GONE);
				layoutLiveQuoteBottom.setVisibility(View.VISIBLE);
			
				// The count is the size of the list the server returned, before any sorting.
				textLiveQuoteNumber.setText(String.valueOf(Globals.operatorInfoList.size()) + " Live Quote Available"); 
				
				//Cheap Car collect
				Collections.sort(operatorInfoList, new Comparator<OperatorInfo>() {
		            @Override
		            public int compare(OperatorInfo obj1, OperatorInfo obj2) {
		            	// The whole price is compared, pence too. Collections.sort is stable, so
		            	// equal prices keep their order from the server.
		            	return obj1.getPrice() < obj2.getPrice() ? -1 : obj1.getPrice() > obj2.getPrice() ? 1 : 0;
		            }
		        });
				
				// Shown in pounds and pence: 12.75 stays "12.75" and 8.0 becomes "8.00".
				textCheapestCar.setText("Cheapest Car: \u00a3"+
						String.format(Locale.UK, "%.2f", operatorInfoList.get(0).getPrice()));
				
				//Closest Car collect
				Collections.sort(operatorInfoList, new Comparator<OperatorInfo>() {
		            @Override
		            public int compare(OperatorInfo obj1, OperatorInfo obj2) {
		            	// Equal distances keep their price order.
		            	return obj1.getDistance() < obj2.getDistance() ? -1 : obj1.getDistance() > obj2.getDistance() ? 1 : 0;
		            }
		        });
				
				// Expects getTime() to be a whole number followed by " mins". "35 mins" gives 35,
				// which is over 20, so "35 mins" is shown; "12 mins" gives 12, so "20 mins" is
				// shown instead, and no shown value is under 20.
				String replaceTime = operatorInfoList.get(0).getTime().replaceAll(" mins", "");
				if(Integer.parseInt(replaceTime) >20){
					textClosestCar.setText("Closest Car: " + operatorInfoList.get(0).getTime());
				}else{
					textClosestCar.setText("Closest Car: 20 mins");
				}
				
				// Resizes the bottom panel now that the live-quote panel holds text.
				layoutUp();
			}else  if(Globals.operatorNumber != 0){
				layoutPleaseWaitBottom.setVisibility(View.GONE);
				layoutLiveQuoteBottom.setVisibility(View.VISIBLE);
			
				textLiveQuoteNumber.setText(Globals.operatorNumber + " Quotes Available !"); 
				textCheapestCar.setText("Cheapest Car: \u00a3 " + Globals.advancedCheapestCar);
				textClosestCar.setText("Closest Car: " + Globals.advancedClosestCar);
				
				availableVehicle();
				Globals.operatorNumber = 0;
			}else{
				layoutPleaseWaitBottom.setVisibility(View.GONE);
				layoutLiveQuoteBottom.setVisibility(View.VISIBLE);
			
				textLiveQuoteNumber.setText("Quotes unavailable."); 
				textCheapestCar.setText("none");
				textClosestCar.setText("none");
			}
		}
	};

	

	@Override
	public void onCameraChange(CameraPosition camPosition) {
		// Acts only in map-pick mode with no route pending, so the camera move made by
		// routeHandler starts no lookup.
		if (isMapSelect && !isRoute) {
			// Cleared so the popup never shows the address of the previous centre.
			addressList = null;
			LatLng center = camPosition.target;
			this.lat = center.latitude;
			this.lng = center.longitude;
			
			popUpLayout();
			// A new thread starts for each camera change; run() takes the map-centre branch unless
			// a row tap has set isSearchForPostCode.
			Thread t = new Thread(this);
			t.start();
		}
	}

	@Override
	public void onInfoWindowClick(final Marker marker) {
		// Accepts the address that getInfoWindow has already stored; the route and quotes start
		// only once both fields hold text.
		routePathDraw();
	}

	/**
	 * The adapter builds the whole window in getInfoWindow; getInfoContents is not used while
	 * getInfoWindow returns a view, which it does on every call.
	 */
	private void mapCenterInfoWindow() {
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			
			@Override
			public View getInfoWindow(final Marker marker) {
				// Inflated again on each call, and the popup fields are found again, so they
				// always refer to the window on show.
				v = getLayoutInflater().inflate(R.layout.map_center_info_window, null);
				
				popUptext1 = ((TextView) v.findViewById(R.id.pickupAddress1));
				popUptext2 = ((TextView) v.findViewById(R.id.pickupAddress2));
				btnPopupOk = ((Button) v.findViewById(R.id.btnOk));
				loadingAddress = ((TextView) v.findViewById(R.id.loadingAddress));
				popUpLayout1 = ((LinearLayout) v.findViewById(R.id.popUpLayout1));
				// Address lines stay hidden, with the loading text showing, until the lookup and
				// coverage check below have run.
				popUpLayout1.setVisibility(View.GONE);
				
				LatLng latLng = marker.getPosition();
				// This lookup runs on the main thread while the map builds the window.
				Converter converter = new Converter(MakeBookingActivity.this);
				
				try {
					// On failure addressList keeps its previous value, which is null right after a
					// camera change.
					addressList = converter.AddressFromGeo(latLng.latitude, latLng.longitude);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					String opostCode = "";
					Log.i("Adress List", String.valueOf(addressList == null ? null : addressList.getPostcode()));
					// A postcode counts as covered only if it exactly equals one in
					// Globals.postCodeInfoList. If it matches none, or there is no address or
					// postcode, opostCode stays empty and the OK button is hidden.
					if (addressList != null && addressList.getPostcode() != null) {
						for (int i = 0; i < Globals.postCodeInfoList.size(); i++) {
							if (addressList.getPostcode().equals(Globals.postCodeInfoList.get(i).getPostCode())) {
								opostCode = addressList.getPostcode();
								break;
							}
						}
					}
					
					popUpLayout1.setVisibility(View.VISIBLE);
					loadingAddress.setVisibility(View.GONE);
					// An empty opostCode means the address is not covered: the OK button is hidden
					// and a warning replaces the address lines.
					if(opostCode.equals("")){
						btnPopupOk.setVisibility(View.GONE);
						popUptext1.setText("You are outside of Cabhopper's");
						popUptext2.setText("coverage area");
					}else{
						btnPopupOk.setVisibility(View.VISIBLE);
						popUptext1.setText(addressList.getAddresses());
						if(addressList.getNeighborhood()!= null){
							popUptext2.setText(addressList.getNeighborhood());
						}else{
							popUptext2.setText(addressList.getSublocality());
						}
					}
					// Stores the text of both popup lines joined by a space, as shown, into
					// whichever side Globals.isPickUp selects; the outside-coverage warning is no
					// address and is not stored.
					if(!opostCode.equals("")){
						pickUpOrDestinationAddressSetup(popUptext1.getText().toString() + " " + popUptext2.getText().toString());
					}
										
				} catch (Exception e) {
				}
				
				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}
	
	/**
	 * Copies the coordinates in addressList and the given text into the pickup or destination
	 * globals, as Globals.isPickUp chooses. addressList must be non-null when this is called.
	 */
	private void pickUpOrDestinationAddressSetup(String address){
		if (Globals.isPickUp) {
			Globals.customerBookingCurrentLatitude = addressList.getLat();
			Globals.customerBookingCurrentLongitude = addressList.getLng();
			// Only the pickup side stores a postcode; searchOperator sends it with the quote
			// request.
			Globals.customerBookingCurrentPostCode = addressList.getPostcode();
			Globals.customerBookingPickUpAddress = address;
			
			Log.e("Pick Up", "true");
		} else {
			Log.e("Destination", "true");
			
			Globals.customerBookingDestinationLatitude = addressList.getLat();
			Globals.customerBookingDestinationLongitude = addressList.getLng();
			Globals.customerBookingDestinationAddress = address;
		}
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        // Stores the chosen date, hides the time field until a time is picked, then opens the time
        // dialog at once.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // Stays hidden until onTimeSet shows it, so a cancelled time dialog leaves no time
            // showing.
            textViewTime.setVisibility(View.GONE);
            updateDisplay();
            showDialog(TIME_DIALOG_ID);
        }
    };
    
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                // Stores the time and rebuilds both booking strings. When
                // DateUtil.dateCompareToMinutes returns 0 or less for the new value, it resets
                // everything to now and warns.
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mHour = hourOfDay;
                    mMinutes = minute;
                    updateDisplay();
                    textViewTime.setVisibility(View.VISIBLE);
                    if(DateUtil.dateCompareToMinutes(Globals.customerBookingDateTime)<=0){
                    	currentDateTimeSetting();
                    	alertMessage("You can't select previous date for booking.", "Booking Info");
                    }
                }
            };
            
    private void updateDisplay() {
    	dateTimeFormatFix();
        textViewDate.setText(mobileDate);
        textViewTime.setText(mobileTime);
        
    }
    
    /**
     * The Activity calls this only the first time each id is shown and then reuses that dialog, so
     * the values the pickers start with are those from their first showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
        	DatePickerDialog dpd = new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);
        	// Cancel on either picker returns the booking to ASAP at the current time.
        	dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					currentDateTimeSetting();
				}
			});
            return dpd;
        case TIME_DIALOG_ID:
        	TimePickerDialog tpd =  new TimePickerDialog(this,
                    mTimeSetListener, mHour, mMinutes, false);
        	tpd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					currentDateTimeSetting();
				}
			});
        	return tpd;
        }
        return null;
    }
    /**
     * Resets to ASAP: it empties the visible date and time fields but still fills both Globals
     * booking strings with the current clock time.
     */
    private void currentDateTimeSetting(){
    	isAsap = true;
    	//View backgroud color change
		btnASAP.setBackgroundResource(R.drawable.btn_asap_press_bg);
		btnLater.setBackgroundResource(R.drawable.btn_later_unpress_bg);
		
		textViewDate.setText("");
		textViewTime.setText("");
		// get the current date
        final Calendar c = Calendar.getInstance();
        // Month is Calendar's zero-based month; hour is 0 to 23.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinutes = c.get(Calendar.MINUTE);
        
        //Format fix
        dateTimeFormatFix();
        
    }
    
    private void dateTimeFormatFix(){
    	// Day and month go through DateUtil.checkDigit and are joined with slashes; the month
    	// shown is mMonth + 1.
    	mobileDate = DateUtil.checkDigit(mDay) + "/" + DateUtil.checkDigit(mMonth + 1) + "/" + mYear + " ";

        int hours = mHour;
        String timeSet = "";
        // Turns 0 to 23 into 12-hour text: 0 becomes 12 AM, 9 stays 9 AM, 12 is 12 PM and 14
        // becomes 2 PM.
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";
        
        // Minutes under 10 get a leading zero, so 5 shows as "05" and 14:05 shows as "2:05 PM".
        String minutes = "";
        if (mMinutes < 10)
            minutes = "0" + mMinutes;
        else
            minutes = String.valueOf(mMinutes);

        mobileTime = hours + ":" + minutes + " " + timeSet;
        
        // The Globals.customerBookingDateTime form has no zero padding: hour 14 and minute 5 give
        // "14:5:00".
        String date = mYear + "-" + (mMonth + 1) + "-" + mDay + " ";
        String aTime = mHour + ":" + mMinutes + ":00";
        
        // The phone format joins the display date and time, as shown in the two fields.
        Globals.customerBookingDateTime = date + aTime;   
        Globals.customerBookingDateTimePhoneFormat = mobileDate + mobileTime;
        
        Log.e("Booking Time", Globals.customerBookingDateTime);
    }
    
    /**
     * The OK dialog's handler takes no action, so closing an alert only dismisses it.
     */
    private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {
		
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
		}
	};
	/**
	 * Creates and shows a new OK dialog with the given title and message each time it is called.
	 */
	private void alertMessage(String msg, String title) {
		customizeDialogok = new CustomizeDialogOk(this, m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(msg);
		customizeDialogok.show();
	}
	
}// MakeBookingActivity ends here
