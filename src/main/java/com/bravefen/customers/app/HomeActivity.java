/*
 * Runs the main map screen of a ride-hailing customer app. It shows the pickup point under the map
 * centre, geocodes typed or centred addresses, and draws nearby drivers and operators as
 * filterable markers. It also collects ride options in a dialog and then hands off to registration
 * or drop-off entry. Each camera change starts a worker thread (run) that geocodes into
 * addressList and then posts to handler on the UI thread, while a CurrentLocationDao request feeds
 * driverOperatorMarkerAdd. A java.util.Timer posts PerformBackgroundTask to the UI thread every 20
 * seconds, and much state is shared through static Globals fields, so the order of resume, camera
 * changes and dialog callbacks decides what a booking carries.
 */
package com.bravefen.customers.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.bravefen.customers.Dao.ICurrentLocationDao;
import com.bravefen.customers.Dao.IFriendTrackerDao;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.IOperatorInfoDao;
import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.CurrentLocationDao;
import com.bravefen.customers.Dao.impl.FriendTrackerDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.Dao.impl.OperatorInfoDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialog;
import com.bravefen.customers.customDialog.CustomizeDialogFriendTracker;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.fragment.LeftMenuFragment;
import com.bravefen.customers.fragment.MapPageFragment;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;
import com.bravefen.customers.listadapter.ListViewOperatorListAdapter;
import com.bravefen.customers.model.CurrentLocationDriverOperator;
import com.bravefen.customers.model.OperatorInfo;
import com.bravefen.customers.networkCheck.ConnectionDetector;
import com.bravefen.customers.reverseGeoCoder.AddressList;
import com.bravefen.customers.reverseGeoCoder.Converter;
import com.bravefen.customers.routepath.JsonParser;
import com.bravefen.customers.routepath.Parser;
import com.bravefen.customers.routepath.Route;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.splash.BravefenSplashScreenActivity;
import com.bravefen.customers.util.DateUtil;
import com.bravefen.customers.util.ResizeAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for every button, including those inside the vehicle-type
 * dialog, its own camera listener, its own worker Runnable for geocoding and its own seek bar
 * listener; onClick and onProgressChanged tell sources apart by comparing view references.
 */
public class HomeActivity extends SlidingFragmentActivity implements
		View.OnClickListener, GoogleMap.OnCameraChangeListener, Runnable,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * The single marker showing the tracked friend's latest position; driverMarkerAdd removes the
	 * old one before adding a new one.
	 */
	Marker driverIcon;

	/**
	 * Geocoding result written by the worker thread in run and read by handler on the UI thread
	 * after the worker sends its message; every lookup replaces the object rather than updating
	 * it.
	 */
	AddressList addressList;

	/**
	 * Latest point of the tracked friend; updatePath draws a segment from
	 * previousLastGeoPointInRoute to this point and then moves both forward.
	 */
	LatLng lastGeoPointInRoute;

	LatLng previousLastGeoPointInRoute;

	private GoogleMap map;

	/**
	 * Posts timer ticks back to the thread that created it; onResume replaces it with a new
	 * Handler before scheduling the timer again.
	 */
	Handler handler1 = new Handler();

	FrameLayout layoutBottom, setPickup, availableCar, LayoutHailButton;

	LinearLayout LayoutSearch, timerLayout1;

	ImageView imageView_CenterPoint;

	LocationManager locationManager;
	
	IUserInfoDao userInfoDao = new UserInfoDao(this);

	TextView btnSearch, addressView, addressViewSecond, lblRideNow,
			lblRideLater, textViewTaxiInLeft, textViewTaxiInRight,
			textViewTimerLeft, textViewTimerRight;

	Button btnContinueVehicleType;

	Button btnFinishTrackin;

	private Notification myNotification;

	private NotificationManager notificationManager;

	String other;

	/**
	 * Single instance whose execute runs on the UI thread through handler1 on every timer tick.
	 */
	PerformBackgroundTask performBackgroundTask = new PerformBackgroundTask();

	public LatLng lastMapCenter;

	/**
	 * Cancelled in onPause; a cancelled java.util.Timer cannot schedule again, so onResume assigns
	 * a fresh Timer before FriendTrackerThread schedules work on it.
	 */
	Timer timer = new Timer();

	EditText postcode;

	TimerTask doAsynchronousTask;

	LinearLayout btnBookNow, btnBookLater, btnEditAddress, operatorlistLayout;

	private Fragment mContent;

	public ListView listView1;

	ConnectionDetector cd;

	/**
	 * Text typed in the postcode field; convertGeo forward-geocodes it, and both search flows only
	 * start the worker when it is non-empty.
	 */
	public String inputAddress;

	Marker availableDriverOperatorMarker;

	String availableDriverOperatorMarkerId;

	/**
	 * Markers for drivers and operators from the last availability answer; driverOperatorMarkerAdd
	 * removes and clears them before drawing a new set, and the fleet filter toggles their
	 * visibility.
	 */
	private ArrayList<Marker> markersDriverOperator = new ArrayList<Marker>();

	/**
	 * Markers added by driverMarkerAdd for the tracked friend.
	 */
	private ArrayList<Marker> markersDriver = new ArrayList<Marker>();

	private LocationListener locationListener;

	/**
	 * Last known device location; null blocks both booking buttons and the info-window hail path,
	 * which offer the location settings dialog instead. Set from the location manager in onCreate
	 * and onResume and from mapUiUpdateReceiver.
	 */
	Location loc;

	CustomizeDialog customizeDialog = null;

	LatLng myLatLng;

	private long lastTouchTime = -1;

	private PrefsValues m_pPrefsValues;

	/**
	 * Tick counter for PerformBackgroundTask: the first tick raises it from 0 to 1 and every later
	 * tick hides setPickup, so the pickup hint lasts until the second tick, 20 seconds later. It
	 * is never reset, so after a resume the hint is hidden on the first tick.
	 */
	int move = 0;

	Menu optionsMenu;

	Typeface fontLight, fontRegular, fontBold;

	private boolean isFirstComputeScroll;
	private boolean isTouchEnded;

	/**
	 * True while a typed-address search is in flight: run then forward-geocodes and handler only
	 * moves the camera instead of writing the pickup address. onCameraChange sets it back to
	 * false.
	 */
	private boolean isSearchButton = false;

	Button btnLogout;

	double distance;

	/**
	 * Notification id, seeded from the hail id when the activity is constructed and raised by one
	 * after each notification; notificationMessage parses it as an int, so a value above
	 * Integer.MAX_VALUE would throw NumberFormatException there.
	 */
	private long MY_NOTIFICATION_ID = Globals.hail.getId();
	
	CustomizeDialogFriendTracker customizeDialogFriendTracker = null;
	
	public Boolean isFriendTrackAlert = false;
	
	/**
	 * Gates updatePath: true once a friend track is accepted and drawn, false when tracking is
	 * declined or cleared.
	 */
	public Boolean isUpdateFriendPath = false;

	/**
	 * Route polyline built off the UI thread by drawRoutePath and added to the map by
	 * drawpathhandler.
	 */
	PolylineOptions friendSourceToDestination;

	Boolean isInternetPresent = false;
	
	
	/**
	 * Spins the minute digits while a driver lookup is pending: 900000 ms is a 15 minute ceiling
	 * with a tick every 50 ms, started in onCameraChange and cancelled as soon as the availability
	 * answer arrives.
	 */
	CountdownTimers countdownTimers = new CountdownTimers(900000, 50);

	// vehicle layout
	Dialog myDialog = null;
		
	SeekBar seekBarLuggages, seekBarPassengers;
	
	LinearLayout btnMinus, btnPlus;
	
	EditText driverNote, textChildrenSeat, btnTips4;
	
	TextView btnCard, btnAcount, btnCash, btnCoupn, btnTips0, btnTips1,
			btnTips2, btnTips3, textViewluggageNumber,
			textViewPassengerNumber, textViewPayUsing;
	
	TextView textViewLuggage, textViewPassengers, textViewTipd, textViewVehicleType;
	
	CheckBox checkBoxWheel;
	
	LinearLayout cardLayout,coupnLayout;

	/**
	 * Seek bar progress is snapped to multiples of this value and divided by it, so every 10
	 * progress units count as one luggage item or passenger.
	 */
	int stepSize = 10;

	/**
	 * Tip chosen in the dialog: 0, 10, 15 or 20 from the preset buttons, or the number typed into
	 * btnTips4 when Continue is pressed.
	 */
	long tips = 0;

	/**
	 * Children seat count, kept between 0 and 4 by the minus and plus buttons; it is not reset
	 * when the dialog opens again.
	 */
	long childrenSeat = 0;

	/**
	 * Wheelchair flag as 1 or 0, copied from checkBoxWheel on each click.
	 */
	long isWheel = 0;

	Thread thread;

	/**
	 * Payment method sent with the hail: "card", "account" or "cash", set by the payment buttons.
	 */
	String paymentType = "card";

	/**
	 * carType is reset in showVehicleTypeLayout; hailToCar holds the comma-joined model list
	 * produced by listToString.
	 */
	String carType = "Black Cab", hailToCar;

	CustomizeDialogOk customizeDialogok = null;

	/**
	 * Marker ids of SALOON markers from the latest availability answer, cleared on each rebuild.
	 */
	List<String> mList = new ArrayList<String>();

	LinearLayout layoutTaxi, layoutSaloon, layoutLimo, layoutGreen,
			layoutLuxury, layoutEstate, layoutMpv, layoutAutorickshaw,
			layoutSuv, layoutEconomy, layoutBicycle, layoutMotorbike,
			layoutRickshaw, layoutScooter;

	ImageView taxi, limo, green, saloon, luxury, estate, mpv, autorickshaw,
			suv, economy, bicycle, motorbike, rickshaw, scooter;

	TextView taxiTitle, limoTitle, greenTitle, saloonTitle, luxuryTitle,
			estateTitle, mpvTitle, autorickshawTitle, suvTitle, economyTitle,
			bicycleTitle, motorbikeTitle, rickshawTitle, scooterTitle;

	ArrayList<String> removeList = new ArrayList<String>();

	/**
	 * Car models the customer is currently offered. driverOperatorMarkerAdd fills it with every
	 * non-empty model, the fleet filter shrinks and grows it, and findDriverId reads it to choose
	 * a driver. It can hold duplicates, which the filter removes all at once.
	 */
	ArrayList<String> car_model = new ArrayList<String>();

	/**
	 * Maps each drawn marker id to itself; rebuilt together with the markers.
	 */
	HashMap<String, String> markerIds = new HashMap<String, String>();

	/**
	 * Starts BackgroundLocationService; mapUiUpdateReceiver stops it again whenever it receives a
	 * position broadcast.
	 */
	public void initLocationService() {
		Intent intent = new Intent(this, BackgroundLocationService.class);
		startService(intent);
	}

	public void stopLocationService() {
		Intent intent = new Intent(this, BackgroundLocationService.class);
		stopService(intent);
	}

	/**
	 * Builds the screen in a fixed order. It restores the logged-in customer from preferences,
	 * sets up the sliding menu and fragments, and binds views and listeners. It then configures
	 * the map and its marker callbacks, centres on the last known location, starts location
	 * updates and asks the server for the hail state. Views are bound before the map and location
	 * callbacks are attached because those callbacks write to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_home);

		initLocationService();

		m_pPrefsValues = new PrefsValues(this);

		// A stored user id above zero means an earlier login; its profile fields are copied into
		// Globals.customer so later requests carry the customer id.
		if (m_pPrefsValues.getUser_id() > 0) {
			Globals.customerLoggedIn = true;
			Globals.customer.setId(m_pPrefsValues.getUser_id());
			Globals.customer.setName(m_pPrefsValues.getName());
			Globals.customer.setFirstName(m_pPrefsValues.getFirstName());
			Globals.customer.setLastName(m_pPrefsValues.getLastName());
			Globals.customer.setEmail(m_pPrefsValues.getEmail());
			Globals.customer.setDateofBirth(m_pPrefsValues.getDateofBirth());
			Globals.customer.setCountryDialingCode(m_pPrefsValues
					.getCountryDialingCode());
			Globals.customer.setMobileNo(m_pPrefsValues.getMobileNo());
			Globals.customer.setPicName(m_pPrefsValues.getPicName());
		}

		cd = new ConnectionDetector(getApplicationContext());

		// When the layout has no menu_frame, the menu is placed behind the content and the action
		// bar home icon is enabled to open it; otherwise an empty view goes behind and sliding is
		// turned off.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.top_navigation_bg));
			getSupportActionBar().setIcon(R.drawable.slider_btn_icon);
			getSupportActionBar().setTitle("");
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// set the Above View
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		if (mContent == null)
			mContent = new MapPageFragment();

		// set the Above View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_frame, new MapPageFragment()).commit();

		// set the Behind View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		// Overrides the full-screen touch mode set above, so swiping never opens the menu; it
		// opens only through toggle() from the home button in onOptionsItemSelected.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		fontLight = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLight.ttf");
		fontRegular = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue.ttf");
		fontBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf");

		// A failed lookup here is only logged and skips the rest of this block, leaving the later
		// fields in it unassigned.
		try {
			btnBookNow = (LinearLayout) findViewById(R.id.btnBookNow);
			btnBookLater = (LinearLayout) findViewById(R.id.btnBookLater);
			btnSearch = (TextView) findViewById(R.id.btnSearch);
			addressView = (TextView) findViewById(R.id.addressView);
			addressViewSecond = (TextView) findViewById(R.id.addressViewSecond);
			textViewTaxiInLeft = (TextView) findViewById(R.id.textViewTaxiInLeft);
			textViewTaxiInRight = (TextView) findViewById(R.id.textViewTaxiInRight);
			btnEditAddress = (LinearLayout) findViewById(R.id.editaddress_button);
			postcode = (EditText) findViewById(R.id.txtPostCode);
			layoutBottom = (FrameLayout) findViewById(R.id.layoutBottom);
			setPickup = (FrameLayout) findViewById(R.id.setPickup);
			// The pickup hint starts visible; PerformBackgroundTask hides it from its second tick
			// on.
			setPickup.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			Log.e("", e.getMessage());
		}

		textViewTimerLeft = (TextView) findViewById(R.id.textViewTimerLeft);
		textViewTimerRight = (TextView) findViewById(R.id.textViewTimerRight);

		btnFinishTrackin = (Button) findViewById(R.id.btnFinishTrackin);

		operatorlistLayout = (LinearLayout) findViewById(R.id.frameLayout2);
		LayoutSearch = (LinearLayout) findViewById(R.id.LayoutSearch);
		timerLayout1 = (LinearLayout) findViewById(R.id.timerLayout1);

		LayoutHailButton = (FrameLayout) findViewById(R.id.linearLayout1);
		imageView_CenterPoint = (ImageView) findViewById(R.id.imageView_CenterPoint);

		lblRideNow = (TextView) findViewById(R.id.lblRideNow);
		lblRideLater = (TextView) findViewById(R.id.lblRideLater);

		// The operator list stays hidden until m_onSuccessOperatorInfoMessageHandler receives a
		// non-null list.
		operatorlistLayout.setVisibility(View.GONE);

		// Browse Fleet layout

		availableCar = (FrameLayout) findViewById(R.id.availableCar);

		layoutTaxi = (LinearLayout) findViewById(R.id.layoutTaxi);
		layoutSaloon = (LinearLayout) findViewById(R.id.layoutSaloon);
		layoutLuxury = (LinearLayout) findViewById(R.id.layoutLuxury);
		layoutGreen = (LinearLayout) findViewById(R.id.layoutGreen);
		layoutLimo = (LinearLayout) findViewById(R.id.layoutLimo);
		layoutEstate = (LinearLayout) findViewById(R.id.layoutEstate);
		layoutMpv = (LinearLayout) findViewById(R.id.layoutmpv);
		layoutAutorickshaw = (LinearLayout) findViewById(R.id.layoutAutorickshaw);
		layoutSuv = (LinearLayout) findViewById(R.id.layoutsuv);
		layoutEconomy = (LinearLayout) findViewById(R.id.layouteconomy);
		layoutBicycle = (LinearLayout) findViewById(R.id.layoutbicycle);
		layoutMotorbike = (LinearLayout) findViewById(R.id.layoutmotorbike);
		layoutRickshaw = (LinearLayout) findViewById(R.id.layoutrickshaw);
		layoutScooter = (LinearLayout) findViewById(R.id.layoutscooter);

		// Every fleet entry starts hidden; driverOperatorMarkerAdd reveals and highlights only the
		// types present in an availability answer.
		availableCar.setVisibility(View.GONE);

		layoutTaxi.setVisibility(View.GONE);
		layoutSaloon.setVisibility(View.GONE);
		layoutLuxury.setVisibility(View.GONE);
		layoutGreen.setVisibility(View.GONE);
		layoutLimo.setVisibility(View.GONE);
		layoutEstate.setVisibility(View.GONE);
		layoutMpv.setVisibility(View.GONE);
		layoutAutorickshaw.setVisibility(View.GONE);
		layoutSuv.setVisibility(View.GONE);
		layoutEconomy.setVisibility(View.GONE);
		layoutBicycle.setVisibility(View.GONE);
		layoutMotorbike.setVisibility(View.GONE);
		layoutRickshaw.setVisibility(View.GONE);
		layoutScooter.setVisibility(View.GONE);

		// All fleet entries share listener, which branches on the clicked view id.
		layoutTaxi.setOnClickListener(listener);
		layoutSaloon.setOnClickListener(listener);
		layoutLuxury.setOnClickListener(listener);
		layoutGreen.setOnClickListener(listener);
		layoutLimo.setOnClickListener(listener);
		layoutEstate.setOnClickListener(listener);
		layoutMpv.setOnClickListener(listener);
		layoutAutorickshaw.setOnClickListener(listener);
		layoutSuv.setOnClickListener(listener);
		layoutEconomy.setOnClickListener(listener);
		layoutBicycle.setOnClickListener(listener);
		layoutMotorbike.setOnClickListener(listener);
		layoutRickshaw.setOnClickListener(listener);
		layoutScooter.setOnClickListener(listener);

		taxi = (ImageView) findViewById(R.id.taxi);
		saloon = (ImageView) findViewById(R.id.saloon);
		limo = (ImageView) findViewById(R.id.limo);
		green = (ImageView) findViewById(R.id.green);
		luxury = (ImageView) findViewById(R.id.luxury);
		estate = (ImageView) findViewById(R.id.estate);
		mpv = (ImageView) findViewById(R.id.mpv);
		autorickshaw = (ImageView) findViewById(R.id.autorickshaw);
		suv = (ImageView) findViewById(R.id.suv);
		economy = (ImageView) findViewById(R.id.economy);
		bicycle = (ImageView) findViewById(R.id.bicycle);
		motorbike = (ImageView) findViewById(R.id.motorbike);
		rickshaw = (ImageView) findViewById(R.id.rickshaw);
		scooter = (ImageView) findViewById(R.id.scooter);

		taxiTitle = (TextView) findViewById(R.id.taxiTitle);
		saloonTitle = (TextView) findViewById(R.id.saloonTitle);
		limoTitle = (TextView) findViewById(R.id.limoTitle);
		greenTitle = (TextView) findViewById(R.id.greenTitle);
		luxuryTitle = (TextView) findViewById(R.id.luxuryTitle);
		estateTitle = (TextView) findViewById(R.id.estateTitle);
		mpvTitle = (TextView) findViewById(R.id.mpvTitle);
		autorickshawTitle = (TextView) findViewById(R.id.autorickshawTitle);
		suvTitle = (TextView) findViewById(R.id.suvTitle);
		economyTitle = (TextView) findViewById(R.id.economyTitle);
		bicycleTitle = (TextView) findViewById(R.id.bicycleTitle);
		motorbikeTitle = (TextView) findViewById(R.id.motorbikeTitle);
		rickshawTitle = (TextView) findViewById(R.id.rickshawTitle);
		scooterTitle = (TextView) findViewById(R.id.scooterTitle);

		postcode.setTypeface(fontBold);
		addressView.setTypeface(fontBold);
		addressViewSecond.setTypeface(fontLight);
		lblRideNow.setTypeface(fontRegular);
		lblRideLater.setTypeface(fontRegular);

		// Clears any friend tracking id so no track is treated as active at start.
		Globals.friends.setTrack_id(0);
		LayoutHailButton.setVisibility(View.VISIBLE);
		imageView_CenterPoint.setVisibility(View.VISIBLE);
		LayoutSearch.setVisibility(View.VISIBLE);
		btnFinishTrackin.setVisibility(View.GONE);

		btnSearch.setOnClickListener(this);
		btnBookNow.setOnClickListener(this);
		btnBookLater.setOnClickListener(this);
		btnEditAddress.setOnClickListener(this);

		// The keyboard search action runs the same address search as btnSearch: it shows
		// placeholder text, hides the keyboard, starts the geocoding worker and marks search mode.
		postcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					handled = true;
					inputAddress = postcode.getText().toString();
					if (!inputAddress.equals("")) {
						btnEditAddress.setVisibility(View.INVISIBLE);
						addressView.setTextColor(Color.parseColor("#747474"));
						addressViewSecond
								.setTextColor(Color.parseColor("#D6D3D3"));
						addressView.setText("Update Pickup Location...");
						addressViewSecond.setText("Please wait...");

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(postcode.getWindowToken(),
								0);
						// The worker runs this activity's run(), which reports back through
						// handler.
						Thread thread1 = new Thread(HomeActivity.this);
						thread1.start();
						isSearchButton = true;
					}
				}
				return handled;
			}

		});

		SupportMapFragment mySupportMapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		map = mySupportMapFragment.getMap();
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setMyLocationEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);
		// Pads the map by 100 pixels at the bottom, which moves the controls and the visible
		// centre up from the bottom panel.
		map.setPadding(0, 0, 0, 100);

		map.getUiSettings().setRotateGesturesEnabled(true);
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setAllGesturesEnabled(true);
		map.getUiSettings().setTiltGesturesEnabled(true);
		map.getUiSettings().setCompassEnabled(true);

		// Every camera change reverse-geocodes the new centre and requests nearby drivers through
		// onCameraChange.
		map.setOnCameraChangeListener(this);

		// Returning true consumes the click, so the map only opens the info window and skips its
		// default camera move.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow();
				return true;
			}
		});

		map.setInfoWindowAdapter(new MyInfoWindowAdapter());

		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// The tapped marker's driver is looked up in markerHashMap, and its id becomes the
				// driver that findDriverId will choose.
				CurrentLocationDriverOperator driverInfo = markerHashMap
						.get(marker);
				Globals.driverId = driverInfo.getId();

				if (Globals.driverId > 0) {
					if (loc != null) {
						// With no remove or add value, listToString only de-duplicates car_model
						// into a comma list; a Black Cab driver is booked as "Taxi", anyone else
						// under their car model.
						hailToCar = listToString(car_model, null, null);
						if (driverInfo.getVehicleType().equals("Black Cab")) {
							Globals.hail.setVehicleType("Taxi");
						} else {
							Globals.hail.setVehicleType(driverInfo
									.getCarModel());
						}
						showVehicleTypeLayout();

					} else {
						customizeDialog = new CustomizeDialog(HomeActivity.this, m_onClickListenerHandler);
						customizeDialog.setTitle("Location Services");
						customizeDialog.setMessage("Google Maps needs access to your location. Please turn on Location Services.");
						customizeDialog.setCondition(3L, "Enable", "Cancel");
						customizeDialog.show();
					}
				}

			}
		});

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Uses the last GPS fix and falls back to the network fix; if both are missing, loc stays
		// null and booking prompts for location settings.
		loc = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (loc == null) {
			loc = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (loc != null) {
			double lat = loc.getLatitude();
			double lng = loc.getLongitude();
			LatLng newpoin = new LatLng(lat, lng);
			// Zoom 15 on the known location; when the animation ends, onCameraChange runs the
			// first address lookup.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(newpoin, 15));
		}

		listView1 = (ListView) findViewById(R.id.operator_list);

		locationListener = new GPSLocationListener();

		// GPS updates every 1000 ms or 10 m are requested only when that provider is on; network
		// updates are always requested with the same limits.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 10, locationListener);
		}

		locationManager.requestLocationUpdates(
		LocationManager.NETWORK_PROVIDER, 1000, 10,
		locationListener);

		// Fetches the customer's hail state; the reply handler only checks for a login on another
		// device.
		IHailDao hailDao = new HailDao(HomeActivity.this,
				m_OnSuccessMessageHandler);
		hailDao.ReceiveHailJsonDataFromServer(Globals.customer.getId());
	}

	/**
	 * Routes clicks from the main screen and from the vehicle-type dialog by comparing the view
	 * with stored references; the dialog fields stay null until getInputTag has run, so those
	 * branches only match after the dialog has been shown.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnSearch) {

			// Looks up the postcode field again and starts the same search as the keyboard action;
			// an empty field does nothing.
			postcode = (EditText) findViewById(R.id.txtPostCode);
			inputAddress = postcode.getText().toString();
			if (!inputAddress.equals("")) {
				btnEditAddress.setVisibility(View.INVISIBLE);
				addressView.setTextColor(Color.parseColor("#747474"));
				addressViewSecond.setTextColor(Color.parseColor("#D6D3D3"));
				addressView.setText("Update Pickup Location...");
				addressViewSecond.setText("Please wait...");

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(postcode.getWindowToken(), 0);
				Thread thread = new Thread(this);
				thread.start();
				isSearchButton = true;
			}
		}

		else if (v == btnBookNow) {
			// Booking now needs a network connection, the Globals.isServerAvailable flag and a
			// known location, checked in that order, each failing with its own message.
			cd = new ConnectionDetector(getApplicationContext());

			isInternetPresent = cd.isConnectingToInternet();

			if (isInternetPresent) {

				if (Globals.isServerAvailable) {

					if (loc != null) {

						// Adds "Taxi" to car_model, removes lowercase "taxi" from the
						// de-duplicated copy and stores the joined list as the hail's vehicle
						// type. For example, [taxi, SALOON, taxi] gives SALOON and Taxi in HashSet
						// order, and car_model itself keeps the appended "Taxi".
						hailToCar = listToString(car_model, "taxi", "Taxi");
						Globals.hail.setVehicleType(hailToCar);

						showVehicleTypeLayout();
					} else {
						customizeDialog = new CustomizeDialog(HomeActivity.this, m_onClickListenerHandler);
						customizeDialog.setTitle("Location Services");
						customizeDialog.setMessage("Google Maps needs access to your location. Please turn on Location Services.");
						customizeDialog.setCondition(3L, "Enable", "Cancel");
						customizeDialog.show();
					}
				} else {
					alertMessage("Wraning!",
							"There is some technical problem. Please try again later. Thanks");
				}
			} else {
				alertMessage("Wraning!", "No Internet Available");
			}

		}

		else if (v == btnEditAddress) {
			// Opens the pickup address editor; onResume then shows the edited address from
			// Globals.
			Intent intent = new Intent(this, HailAddressEditActivity.class);
			intent.putExtra("view", "pickAddress");
			startActivity(intent);
		}

		else if (v == btnBookLater) {

			cd = new ConnectionDetector(getApplicationContext());

			isInternetPresent = cd.isConnectingToInternet();

			if (isInternetPresent) {

				if (Globals.isServerAvailable) {

					if (loc != null) {
						Intent intent = new Intent(this,
								MakeBookingActivity.class);
						startActivity(intent);
					} else {
						customizeDialog = new CustomizeDialog(HomeActivity.this, m_onClickListenerHandler);
						customizeDialog.setTitle("Location Services");
						customizeDialog.setMessage("Google Maps needs access to your location. Please turn on Location Services.");
						customizeDialog.setCondition(3L, "Enable", "Cancel");
						customizeDialog.show();

					}
				} else {
					alertMessage("Wraning!",
							"There is some technical problem. Please try again later. Thanks");
				}
			} else {
				alertMessage("Wraning!", "No Internet Available");
			}

		} else if (v == btnCard) {
			// Card highlights itself, resets the others and records "card", then still shows a
			// not-available message; account does the same with "account", while cash shows no
			// message.
			cardLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_vehicletype_select_bg));

			btnCard.setBackgroundColor(Color.parseColor("#ffc600"));
			btnAcount.setBackgroundColor(Color.parseColor("#bebdbd"));
			btnCash.setBackgroundColor(Color.parseColor("#bebdbd"));

			coupnLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_vehicletype_unselect_bg));

			btnCoupn.setBackgroundColor(Color.parseColor("#bebdbd"));

			paymentType = "card";

			alertMessage("Warning!", "Service are not available ");
		} else if (v == btnAcount) {

			btnAcount.setBackgroundColor(Color.parseColor("#ffc600"));

			cardLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_vehicletype_unselect_bg));

			btnCard.setBackgroundColor(Color.parseColor("#bebdbd"));
			btnCash.setBackgroundColor(Color.parseColor("#bebdbd"));

			coupnLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_vehicletype_unselect_bg));

			btnCoupn.setBackgroundColor(Color.parseColor("#bebdbd"));

			paymentType = "account";

			alertMessage("Warning!", "Service are not available ");
		} else if (v == btnCash) {
			btnCash.setBackgroundColor(Color.parseColor("#ffc600"));

			cardLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_vehicletype_unselect_bg));

			btnCard.setBackgroundColor(Color.parseColor("#bebdbd"));
			btnAcount.setBackgroundColor(Color.parseColor("#bebdbd"));

			coupnLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_vehicletype_unselect_bg));

			btnCoupn.setBackgroundColor(Color.parseColor("#bebdbd"));

			paymentType = "cash";
		} else if (v == btnCoupn) {
			alertMessage("Warning!", "Service are not available ");
		} else if (v == btnTips0) {
			// Preset tips highlight one button and empty the custom field, so Continue does not
			// override the preset with a typed amount.
			tips = 0;
			btnTips0.setTextColor(Color.parseColor("#ffc600"));
			btnTips1.setTextColor(Color.parseColor("#000000"));
			btnTips2.setTextColor(Color.parseColor("#000000"));
			btnTips3.setTextColor(Color.parseColor("#000000"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
			btnTips4.setText("");
		} else if (v == btnTips1) {
			btnTips1.setTextColor(Color.parseColor("#ffc600"));
			btnTips2.setTextColor(Color.parseColor("#000000"));
			btnTips3.setTextColor(Color.parseColor("#000000"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
			btnTips0.setTextColor(Color.parseColor("#000000"));
			btnTips4.setText("");
			tips = 10;
		} else if (v == btnTips2) {
			btnTips2.setTextColor(Color.parseColor("#ffc600"));
			btnTips3.setTextColor(Color.parseColor("#000000"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
			btnTips0.setTextColor(Color.parseColor("#000000"));
			btnTips1.setTextColor(Color.parseColor("#000000"));
			btnTips4.setText("");
			tips = 15;
		} else if (v == btnTips3) {
			btnTips3.setTextColor(Color.parseColor("#ffc600"));
			btnTips4.setTextColor(Color.parseColor("#000000"));
			btnTips0.setTextColor(Color.parseColor("#000000"));
			btnTips1.setTextColor(Color.parseColor("#000000"));
			btnTips2.setTextColor(Color.parseColor("#000000"));
			btnTips4.setText("");
			tips = 20;
		} else if (v == btnTips4) {

		} else if (v == btnMinus) {
			// The count stays within 0 to 4 and the field is rewritten each time; for example,
			// pressing minus at 0 leaves 0.
			if (childrenSeat != 0) {
				childrenSeat = childrenSeat - 1;
			}

			textChildrenSeat.setText(String.valueOf(childrenSeat));
		} else if (v == btnPlus) {

			if (childrenSeat < 4) {
				childrenSeat = childrenSeat + 1;
			}

			textChildrenSeat.setText(String.valueOf(childrenSeat));
		} else if (v == checkBoxWheel) {
			if (checkBoxWheel.isChecked()) {
				isWheel = 1;
			} else {
				isWheel = 0;
			}
		} else if (v == btnContinueVehicleType) {

			// Continue copies the dialog into Globals.hail (note, tip, luggage, passengers,
			// children seats, wheelchair flag and payment type) and then chooses a driver.
			String note = driverNote.getText().toString();
			Globals.hail.setDriverNote(note);

			// A non-empty custom tip replaces the preset; text that is not a whole number is
			// logged and the previous tips value is kept, e.g. "5.5" leaves 15 if that preset was
			// chosen.
			other = btnTips4.getText().toString().trim();

			if (!other.equals("")) {
				try {
					tips = Long.valueOf(other.trim());
					Log.e("long", String.valueOf(tips) + " tips");
				} catch (NumberFormatException e) {
					Log.e("Error", e.getMessage());
				}
			}

			try {

				// The dialog is dismissed first, but its views keep their text, so they can still
				// be read below.
				myDialog.dismiss();

				// The label holds the count written by onProgressChanged, so parsing yields 0 or
				// more.
				Globals.hail.setLuggageNumber(Long
						.parseLong(textViewluggageNumber.getText().toString()));

				// A passenger count of 0 is sent as 1.
				if (textViewPassengerNumber.getText().toString().equals("0")) {
					Globals.hail.setPassengerNumber(Long.parseLong("1"));

				} else {
					Globals.hail.setPassengerNumber(Long
							.parseLong(textViewPassengerNumber.getText()
									.toString()));
				}

				Globals.hail.setTips(tips);
				Globals.hail.setChildrenSeat(childrenSeat);
				Globals.hail.setIsWheel(isWheel);
				Globals.hail.setPaymentType(paymentType);

				// Sets the hail's driver id, or leaves it 0 when no driver fits.
				findDriverId();
				
				// Without a stored user id the customer must register first; otherwise drop-off
				// address entry follows.
				if (Globals.hail.getDriverId() > 0) {
					if (m_pPrefsValues.getUser_id() <= 0) {
						Intent intent = new Intent(this,
								RegistrationActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this,
								DropOffAddressActivity.class);
						startActivity(intent);

					}
				} else {
					alertMessage("Hail info",
							"No driver available now. Please change your cab type!");
				}

			} catch (Exception e) {
				// A failed parse or lookup anywhere above is only logged, so no message appears
				// and no screen opens.
				Log.e("", e.getMessage());
			}

		}
	}

	/**
	 * Schedules PerformBackgroundTask with no initial delay and a 20000 ms period. The TimerTask
	 * runs on the timer's own thread, so it posts to handler1 to run execute on the UI thread, and
	 * any exception from execute is swallowed.
	 */
	private void FriendTrackerThread() {

		doAsynchronousTask = new TimerTask() {
			public void run() {
				handler1.post(new Runnable() {
					public void run() {
						try {
							performBackgroundTask.execute();
							Log.d("BGT FriendTracker", "BGT FriendTracker="
									+ (times++));
						} catch (Exception e) {
						}
					}
				});
			}
		};
		timer.schedule(doAsynchronousTask, 0, 20000);

	}

	/**
	 * Count of executed ticks, used only in log output.
	 */
	public static int times = 0;

	// Periodic check run on the UI thread by FriendTrackerThread
	public class PerformBackgroundTask {
		/**
		 * One timer tick. From the second tick it hides the pickup hint. On a login from another
		 * device it warns the customer and marks them logged out. It refreshes the hail from the
		 * server only while a hail primary id exists.
		 */
		public void execute() {

			if (move == 0) {
				move++;
			} else if (move == 1) {
				setPickup.setVisibility(View.GONE);
			}

			// The flag is cleared after handling, so the warning appears once per detection and
			// only while the customer was logged in.
			if (Globals.isAnotherLogin) {
				if (Globals.customerLoggedIn) {
					alertMessage("Oh Sorry!",
							"Logged in using another device.You have to login again");
				}

				Globals.isAnotherLogin = false;
				Globals.customerLoggedIn = false;
			}

			if (Globals.hail.getCustomerHailPrimaryId() > 0) {

				IHailDao hailDao = new HailDao(HomeActivity.this,
						m_OnSuccessMessageHandler);
				hailDao.ReceiveHailJsonDataFromServer(Globals.customer.getId());
			}
		}
	}

	/**
	 * Replies to friend tracking accept and decline requests are ignored.
	 */
	private FriendTrackerDao.OnSuccessFriendTrackerMessageHandler m_onSuccessFriendTrackerMessageHandler = new FriendTrackerDao.OnSuccessFriendTrackerMessageHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
		}
	};

	/**
	 * Dialog answers for friend tracking: "Yes" on id 1 accepts a track, id 2 ends it and id 3
	 * opens location settings; "No" on id 1 declines the track.
	 */
	private CustomizeDialog.OnClickListenerHandler m_onClickListenerHandler1 = new CustomizeDialog.OnClickListenerHandler() {
		@Override
		public void onClickListenerYes(long id) {
			if (id == 1) {
				// Accepting hides the search UI, tells the server, draws the route in the
				// background and centres on the friend's current position with a marker.
				imageView_CenterPoint.setVisibility(View.INVISIBLE);
				LayoutSearch.setVisibility(View.INVISIBLE);
				btnFinishTrackin.setVisibility(View.VISIBLE);

				IFriendTrackerDao friendTrackerDao = new FriendTrackerDao(
						getApplicationContext(),
						m_onSuccessFriendTrackerMessageHandler);
				friendTrackerDao.AcceptFriendTrackInfoFromServer();

				// drawRoutePath fetches directions over the network, so it runs off the UI thread,
				// and drawpathhandler adds the finished polyline on the UI thread.
				Thread drawthread = new Thread(new Runnable() {

					@Override
					public void run() {
						drawRoutePath();
						drawpathhandler.sendEmptyMessage(0);
					}
				});
				drawthread.start();

				lastGeoPointInRoute = new LatLng(
						Globals.friends.getTrack_current_lat(),
						Globals.friends.getTrack_current_long());

				map.animateCamera(CameraUpdateFactory.newLatLngZoom(
						lastGeoPointInRoute, 15));

				driverMarkerAdd(lastGeoPointInRoute);

				// From now on updatePath draws each new friend position.
				isUpdateFriendPath = true;

			}
			if (id == 2) {
				clearFriendTracker();

			}

			if (id == 3) {
				Intent gpsOptionsIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsOptionsIntent);

			}
		}

		@Override
		public void onClickListenerNo(long id) {
			if (id == 1) {
				// Declining clears Globals.friends, informs the server and restores the hail and
				// search controls.
				Globals.friends = null;
				isFriendTrackAlert = false;
				IFriendTrackerDao friendTrackerDao = new FriendTrackerDao(
						getApplicationContext(),
						m_onSuccessFriendTrackerMessageHandler);
				friendTrackerDao.DeclineFriendTrackInfoToServer();
				LayoutHailButton.setVisibility(View.VISIBLE);
				imageView_CenterPoint.setVisibility(View.VISIBLE);
				LayoutSearch.setVisibility(View.VISIBLE);
				btnFinishTrackin.setVisibility(View.GONE);
				isUpdateFriendPath = false;

			}
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage may touch the map;
	 * friendSourceToDestination is complete by then because drawRoutePath returns before the
	 * message is sent.
	 */
	private Handler drawpathhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			map.addPolyline(friendSourceToDestination);
		}
	};

	/**
	 * Requests a driving route from the friend's current position to the track destination and
	 * copies its points, in order, into a 6 pixel red polyline.
	 */
	private void drawRoutePath() {
		LatLng source = new LatLng(Globals.friends.getTrack_current_lat(),
				Globals.friends.getTrack_current_long());

		LatLng destination = new LatLng(Globals.friends.getTrack_dest_lat(),
				Globals.friends.getTrack_dest_long());

		Route friendRoute = directions(source, destination);

		// put points (latitude and longitude coordinates) included in the route
		List<LatLng> listPoint = friendRoute.getPoints();

		friendSourceToDestination = new PolylineOptions().width(6)
				.color(Color.RED);

		for (int i = 0; i < listPoint.size(); i++) {

			friendSourceToDestination.add(listPoint.get(i));

		}

	}

	/**
	 * Only runs during tracking. It computes a haversine-style value from the friend's position to
	 * the destination (6371 times the angle c), draws a blue segment from the previous to the
	 * current position and moves the marker. Below 5 it announces arrival by dialog and
	 * notification and then clears the tracker.
	 */
	private void updatePath() {
		if (isUpdateFriendPath) {
			double diffLat = Globals.friends.getFriend_current_latitude()
					- Globals.friends.getTrack_dest_lat();

			double diffLng = Globals.friends.getFriend_current_longitude()
					- Globals.friends.getTrack_dest_long();

			double a = Math.sin(diffLat / 2) * Math.sin(diffLat / 2)
					+ Math.cos(Globals.friends.getTrack_dest_lat())
					* Math.cos(Globals.friends.getFriend_current_latitude())
					* Math.sin(diffLng / 2) * Math.sin(diffLng / 2);

			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

			distance = 6371 * c;

			Log.e("Friend Distance", String.valueOf(distance));

			// Each call adds one segment, so the blue line grows point by point behind the friend.
			previousLastGeoPointInRoute = lastGeoPointInRoute;
			lastGeoPointInRoute = new LatLng(
					Globals.friends.getFriend_current_latitude(),
					Globals.friends.getFriend_current_longitude());
			PolylineOptions updateline = new PolylineOptions().width(6).color(
					Color.BLUE);
			updateline.add(previousLastGeoPointInRoute);
			updateline.add(lastGeoPointInRoute);
			map.addPolyline(updateline);

			driverMarkerAdd(lastGeoPointInRoute);

			if (distance < 5) {
				customizeDialogok = new CustomizeDialogOk(this,
						m_OnSuccessOkDialogHandler);
				customizeDialogok.setTitle("Friend Tracking");
				customizeDialogok
						.setMessage(Globals.friends.getTrack_name()
								+ " has reached  to destination without any problem!");
				customizeDialogok.show();

				notificationMessage(Globals.friends.getTrack_name()
						+ " has reached  to destination without any problem!");

				clearFriendTracker();

			}
		}
	}

	/**
	 * Ends tracking locally and on the server and restores the booking controls; map.clear removes
	 * every marker and line, driver markers included, until the next availability answer redraws
	 * them.
	 */
	private void clearFriendTracker() {
		Globals.friends = null;
		isFriendTrackAlert = false;
		IFriendTrackerDao friendTrackerDao = new FriendTrackerDao(
				getApplicationContext(), m_onSuccessFriendTrackerMessageHandler);
		friendTrackerDao.DeclineFriendTrackInfoToServer();
		LayoutHailButton.setVisibility(View.VISIBLE);
		imageView_CenterPoint.setVisibility(View.VISIBLE);
		LayoutSearch.setVisibility(View.VISIBLE);
		btnFinishTrackin.setVisibility(View.GONE);
		isUpdateFriendPath = false;
		map.clear();
	}

	/**
	 * Builds a directions query with origin and destination as "lat,lng" pairs in driving mode,
	 * e.g. origin=10.0,20.0&destination=10.5,20.5, and lets JsonParser fetch and parse it into a
	 * Route; callers run it off the UI thread.
	 */
	private Route directions(final LatLng start, final LatLng dest) {

		String jsonURL = Config.map_server_url + "api/directions/json?";
		StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(start.latitude);
		sBuf.append(',');
		sBuf.append(start.longitude);
		sBuf.append("&destination=");
		sBuf.append(dest.latitude);
		sBuf.append(',');
		sBuf.append(dest.longitude);
		sBuf.append("&sensor=true&mode=driving");

		Parser parser = new JsonParser(sBuf.toString());
		return parser.parse();
	}

	private void notificationMessage(String message) {
		// Posts a notification with sound and vibration that opens the splash screen activity with
		// "view" set to "search" and cancels itself when tapped.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		myNotification = new Notification(R.drawable.app_icon, "Notification!",
				System.currentTimeMillis());

		String notificationTitle = "Bravefen";

		Intent myIntent = new Intent(this,
				com.bravefen.customers.splash.BravefenSplashScreenActivity.class);
		myIntent.putExtra("view", "search");
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				HomeActivity.this, 0, myIntent, 0);

		myNotification.defaults |= Notification.DEFAULT_SOUND;
		myNotification.defaults |= Notification.DEFAULT_VIBRATE;
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		myNotification.extras.putCharSequence(Notification.EXTRA_TITLE, notificationTitle);
		myNotification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		myNotification.contentIntent = pendingIntent;

		// Each message uses the current id and then increments it, so several messages stay in the
		// tray side by side.
		notificationManager.notify(Integer.parseInt(String
				.valueOf(MY_NOTIFICATION_ID)), myNotification);

		MY_NOTIFICATION_ID++;
	}

	/**
	 * Runs on the UI thread after the geocoding worker finishes and does nothing while no location
	 * is known. A search result moves the camera, which starts another lookup through
	 * onCameraChange. A reverse-geocoded result becomes the pickup and current address in Globals
	 * and fills the address labels.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (loc != null) {

				if (isSearchButton) {
					if (addressList != null) {
						LatLng newpoin = new LatLng(addressList.getLat(),
								addressList.getLng());
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(
								newpoin, 15));
					}
				} else {
					Globals.customerCurrentLocationAddress = addressList
							.getAddresses();
					Globals.customerPickUpLocationAddress = addressList
							.getAddresses();

					Globals.customerPickUpLocationNeighborhood = addressList
							.getNeighborhood();
					// The building number is cleared because a new map-centre address replaces any
					// edited pickup.
					Globals.customerPickUpBuildingNumber = "";

					Globals.customer_pick_up_latitude = addressList.getLat();
					Globals.customer_pick_up_longitude = addressList.getLng();
					Globals.customerCurrentPostCode = addressList.getPostcode();

					btnEditAddress.setVisibility(View.VISIBLE);
					addressView.setTextColor(Color.parseColor("#000000"));
					addressViewSecond.setTextColor(Color.parseColor("#747474"));
					addressView.setText(Globals.customerCurrentLocationAddress);

					// The second label prefers the neighbourhood and falls back to the
					// sublocality.
					if (addressList.getNeighborhood() != null) {
						addressViewSecond.setText(addressList.getNeighborhood());
					} else {
						addressViewSecond.setText(addressList.getSublocality());
					}
				}

				try {

					// Looks up operators for the postcode currently stored in Globals; a failure
					// is ignored and the operator panel keeps its previous state.
					IOperatorInfoDao operatorInfo = new OperatorInfoDao(
							getApplicationContext(),
							m_onSuccessOperatorInfoMessageHandler);
					operatorInfo
							.ReceiveOperatorInfoJsonDataFromServer(Globals.customerCurrentPostCode);

				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * A non-null list fills the operator panel with a call button per operator; null hides the
	 * panel. Globals.operatorInfoList is replaced either way.
	 */
	private OperatorInfoDao.OnSuccessOperatorInfoMessageHandler m_onSuccessOperatorInfoMessageHandler = new OperatorInfoDao.OnSuccessOperatorInfoMessageHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess,
				List<OperatorInfo> operatorInfoList) {
			Globals.operatorInfoList = operatorInfoList;

			if (operatorInfoList != null) {

				operatorlistLayout.setVisibility(View.VISIBLE);
				ListViewOperatorListAdapter adapter = new ListViewOperatorListAdapter(
						getApplicationContext(), operatorInfoList,
						m_onClickBookNowButton);

				listView1.setAdapter(adapter);
			} else {
				operatorlistLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Dials the operator directly with ACTION_CALL; any exception, such as no activity able to
	 * place the call, is swallowed.
	 */
	private ListViewOperatorListAdapter.OnClickBookNowButton m_onClickBookNowButton = new ListViewOperatorListAdapter.OnClickBookNowButton() {

		@Override
		public void onclick(OperatorInfo operatorInfo) {
			try {

				String number = "tel:" + operatorInfo.getTelephone().trim();
				Intent callIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse(number));
				startActivity(callIntent);

			} catch (Exception e) {

			}

		}
	};

	/**
	 * Shared handler for CustomizeDialog. Id 1 is the logout confirmation: it clears the stored
	 * profile and restarts this activity. Id 3 is the location prompt and opens the system
	 * location settings. Cancel does nothing.
	 */
	private CustomizeDialog.OnClickListenerHandler m_onClickListenerHandler = new CustomizeDialog.OnClickListenerHandler() {
		@Override
		public void onClickListenerYes(long id) {
			if (id == 1) {
				Globals.customerLoggedIn = false;
				m_pPrefsValues.setUser_id(0);
				m_pPrefsValues.setFirstName("");
				m_pPrefsValues.setLastName("");
				m_pPrefsValues.setMobileNo("");
				m_pPrefsValues.setPicName("");

				Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			} else if (id == 3) {
				Intent gpsOptionsIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsOptionsIntent);
			}
		}

		@Override
		public void onClickListenerNo(long id) {
		}
	};

	/**
	 * Worker body started from the search flows and onCameraChange. convertGeo always runs first;
	 * in search mode it runs again, otherwise requestForAddress reverse-geocodes the map centre
	 * over its result. The empty message then hands addressList to handler on the UI thread.
	 */
	@Override
	public void run() {
		convertGeo();
		if (isSearchButton) {
			convertGeo();
		} else {
			requestForAddress();
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * addressList is set to an empty AddressList before the lookup, so if the lookup throws, the
	 * handler gets that empty object rather than the previous result.
	 */
	public void convertGeo() {
		try {
			Converter converter = new Converter(getApplicationContext());
			addressList = new AddressList();
			addressList = converter.AddressToGeo(inputAddress);
		} catch (Exception e) {
		}
	}

	/**
	 * Swaps the main fragment and adjusts menu items: screen 2 shows the logout item when logged
	 * in, while other screens hide item 1 and show item 0 only when logged out. It needs
	 * optionsMenu from onCreateOptionsMenu; before that the exception is caught and logged and no
	 * fragment is swapped. The menu closes 50 ms after the commit.
	 */
	public void switchContent(Fragment fragment, int num) {

		try {
			mContent = fragment;
			if (num == 2) {
				if (Globals.customerLoggedIn) {
					optionsMenu.getItem(1).setVisible(true);
					btnLogout.setVisibility(View.VISIBLE);
				} else {
					optionsMenu.getItem(0).setVisible(true);
					optionsMenu.getItem(1).setVisible(false);
				}
			} else {
				if (Globals.customerLoggedIn) {
					optionsMenu.getItem(0).setVisible(false);
				} else {
					optionsMenu.getItem(0).setVisible(true);
				}

				optionsMenu.getItem(1).setVisible(false);
			}

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_frame, fragment).commit();

			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					getSlidingMenu().showContent();
				}
			}, 50);
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}

	}

	public void onBirdPressed(int pos) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Keeps the menu for switchContent; item 0 is visible only when logged out and item 1 only
	 * when logged in. The logout button inside the logout item's action view starts invisible and
	 * asks for confirmation when tapped.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getSupportMenuInflater().inflate(R.menu.mainmenu, menu);

		if (Globals.customerLoggedIn) {
			optionsMenu.getItem(0).setVisible(false);
		} else {
			optionsMenu.getItem(1).setVisible(false);
		}

		btnLogout = (Button) menu.findItem(R.id.logout).getActionView()
				.findViewById(R.id.editButton);
		btnLogout.setVisibility(View.INVISIBLE);
		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLogOut();
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home icon opens or closes the sliding menu, profile opens GalleryActivity, and other
		// items get the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;

		case R.id.profile:
			Intent galleryIntent = new Intent(this, GalleryActivity.class);

			startActivity(galleryIntent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	public void gotoLogOut() {
		// Condition id 1 routes the "Yes" answer to the logout branch of m_onClickListenerHandler.
		customizeDialog = new CustomizeDialog(this, m_onClickListenerHandler);
		customizeDialog.setTitle("Logout");
		customizeDialog.setMessage("Are you sure you want to Logout?");
		customizeDialog.setCondition(1L, "Yes", "No");
		customizeDialog.show();
	}

	public void goLogin() {
		Intent Start = new Intent(this, LoginActivity.class);
		startActivity(Start);
	}

	/**
	 * Animates availableCar from its current height toward 80 over 300 ms; setFillAfter keeps the
	 * final frame.
	 */
	private void layoutUp() {

		ResizeAnimation animation = new ResizeAnimation(availableCar,
				availableCar.getHeight(), 80, true);

		animation.setDuration(300);

		animation.setFillAfter(true);

		availableCar.startAnimation(animation);

	}

	/**
	 * Each fix updates the customer position in Globals and sends it to the server; errors are
	 * ignored so updates keep arriving.
	 */
	private class GPSLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				try {
					
					Globals.customer_latitude = location.getLatitude();
					Globals.customer_longitude = location.getLongitude();
					Log.e("Current location:", String.valueOf(Globals.customer_latitude));

					userInfoDao.SendCustomerLocationJsonDataToServer(
							Globals.customer.getId(), location.getLatitude(), location.getLongitude());

				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Fires on map moves. With a connection it starts the digit spinner, shows placeholder address
	 * text and stores the new centre as the pickup point. It then starts the geocoding worker and
	 * requests nearby drivers for that centre. Without a connection nothing is requested and the
	 * labels keep their content. The search flag is cleared afterwards, so only the camera move
	 * caused by a search counts as a search.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		cd = new ConnectionDetector(getApplicationContext());

		isInternetPresent = cd.isConnectingToInternet();
		try {

			if (isInternetPresent) {
				countdownTimers.start();
				textViewTaxiInLeft.setText("Get a Taxi in");
				textViewTaxiInRight.setText("minutes");
				timerLayout1.setVisibility(View.VISIBLE);
				textViewTaxiInRight.setVisibility(View.VISIBLE);

				btnEditAddress.setVisibility(View.INVISIBLE);
				addressView.setTextColor(Color.parseColor("#747474"));
				addressViewSecond.setTextColor(Color.parseColor("#D6D3D3"));
				addressView.setText("Update Pickup Location...");
				addressViewSecond.setText("Please wait...");

				LatLng center = position.target;

				Globals.customer_pick_up_latitude = center.latitude;
				Globals.customer_pick_up_longitude = center.longitude;

				thread = new Thread(this);
				thread.start();

				ICurrentLocationDao currentLocationDao = new CurrentLocationDao(
						getApplicationContext(),
						m_onSuccessCurrentLocationMessageHandler);
				currentLocationDao.getAvailableDriverAndCustomer(
						center.latitude, center.longitude);
			}

			if (isSearchButton) {
				isSearchButton = false;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Stops the periodic timer, all location updates and the receiver while the screen is hidden;
	 * onResume restarts the timer, GPS updates and the receiver.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();
		locationManager.removeUpdates(locationListener);
		if (mapUiUpdateReceiver != null) {
			unregisterReceiver(mapUiUpdateReceiver);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mapUiUpdateReceiver != null) {
			registerReceiver(mapUiUpdateReceiver, mapUiUpdateIntent);
		}
	}

	/**
	 * Handles a forced logout signalled through the hail status and refreshes the hail state and
	 * pickup labels. It then restarts the 20 second timer and GPS updates and re-reads the last
	 * known location, asking for location settings when none exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Globals.hail.getCurrentStatus() != null) {
			// The status is consumed by setting it to an empty string, so the warning shows once.
			if (Globals.hail.getCurrentStatus().equals("logOut")) {
				Globals.hail.setCurrentStatus("");

				if (Globals.customerLoggedIn) {
					alertMessage("Oh Sorry!",
							"Logged in using another device.You have to login again");
				}
				Globals.customerLoggedIn = false;
			}
		}

		try {

			IHailDao hailDao = new HailDao(HomeActivity.this,
					m_OnSuccessMessageHandler);
			hailDao.ReceiveHailJsonDataFromServer(Globals.customer.getId());

			// The space before the address is removed by trim when the building number is empty,
			// e.g. "" and "X" give "X".
			String pickUpAddress = Globals.customerPickUpBuildingNumber + " "
					+ Globals.customerPickUpLocationAddress;
			addressView.setText(pickUpAddress.trim());
			addressViewSecond
					.setText(Globals.customerPickUpLocationNeighborhood);

			// A cancelled Timer throws IllegalStateException on schedule, so each resume needs a
			// new Timer.
			handler1 = new Handler();

			timer = new Timer();
			FriendTrackerThread();

			// onPause removed all updates, so GPS updates are requested again here at 30000 ms or
			// 20 m; the network updates from onCreate are not requested again.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 30000, 20, locationListener);
			loc = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null) {
				loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (loc == null) {
				customizeDialog = new CustomizeDialog(HomeActivity.this, m_onClickListenerHandler);
				customizeDialog.setTitle("Location Services");
				customizeDialog.setMessage("Google Maps needs access to your location. Please turn on Location Services.");
				customizeDialog.setCondition(3L, "Enable", "Cancel");
				customizeDialog.show();
			}
		} catch (Exception e) {
		}

		if (mapUiUpdateReceiver != null) {
			registerReceiver(mapUiUpdateReceiver, mapUiUpdateIntent);
		}
	}

	/**
	 * mapUiUpdateReceiver is registered for this action; positions arrive as double extras "lat"
	 * and "lon".
	 */
	IntentFilter mapUiUpdateIntent = new IntentFilter("com.map.ui");

	/**
	 * On a position broadcast it stores the position as myLatLng and loc, with missing extras read
	 * as 0. It centres the map at zoom 15, which starts an address lookup through onCameraChange,
	 * and stops BackgroundLocationService.
	 */
	BroadcastReceiver mapUiUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			myLatLng = new LatLng(intent.getDoubleExtra("lat", 0),
					intent.getDoubleExtra("lon", 0));

			loc = new Location("android.location.Location");
			loc.setLatitude(intent.getDoubleExtra("lat", 0));
			loc.setLongitude(intent.getDoubleExtra("lon", 0));

			map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15));

			stopLocationService();
		}

	};

	/**
	 * Only the hail reply matters here: if the server reported a login elsewhere, a logged-in
	 * customer is warned and marked logged out, and the flag is reset.
	 */
	public HailDao.OnSuccessMessageHandler m_OnSuccessMessageHandler = new HailDao.OnSuccessMessageHandler() {
		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {

			if (Globals.isAnotherLogin) {
				if (Globals.customerLoggedIn) {
					alertMessage("Oh Sorry!",
							"Logged in using another device.You have to login again");
				}

				Globals.isAnotherLogin = false;
				Globals.customerLoggedIn = false;
			}
		}

		@Override
		public void onSuccessDriverLocationMessage(Boolean isSuccess, long id) {
		}

		@Override
		public void onSuccessDriverInfoMessage(Boolean isSuccess, long id) {
		}
	};

	/**
	 * Handles the availability answer for the map centre. Id 0 disables Book Now; any other id
	 * enables it and is also read as a waiting time in seconds, shown in whole minutes above 200
	 * and as a fixed 3 minutes otherwise. A non-null list redraws all driver and operator markers;
	 * null shows a no-taxis message.
	 */
	private CurrentLocationDao.OnSuccessCurrentLocationMessageHandler m_onSuccessCurrentLocationMessageHandler = new CurrentLocationDao.OnSuccessCurrentLocationMessageHandler() {

		@Override
		public void onSuccessMessage(
				List<CurrentLocationDriverOperator> currentLocationDriverOperatorList,
				long id) {
			if (id == 0) {
				btnBookNow.setEnabled(false);
			} else {
				btnBookNow.setEnabled(true);
			}

			// The spinner stops before the real minutes are written, or its next tick would
			// overwrite them.
			countdownTimers.cancel();

			try {

				if (id > 200) {
					String time1;
					// Integer division gives whole minutes, e.g. id 450 gives 7; the first two
					// characters of checkDigit's text fill the two digit views.
					int time = (int) id / 60;
					if (time < 3) {
						time1 = "minute";
					} else {
						time1 = "minutes";
					}

					textViewTaxiInLeft.setText("Get a Taxi in");
					textViewTaxiInRight.setVisibility(View.VISIBLE);
					timerLayout1.setVisibility(View.VISIBLE);

					textViewTimerLeft.setText(DateUtil.checkDigit(time)
							.subSequence(0, 1));
					textViewTimerRight.setText(DateUtil.checkDigit(time)
							.subSequence(1, 2));

					textViewTaxiInRight.setText(time1);
				} else {
					String time1;
					// At 200 seconds or less the display always shows 3 minutes.
					int time = 3;
					if (time < 3) {
						time1 = "minute";
					} else {
						time1 = "minutes";
					}

					textViewTaxiInLeft.setText("Get a Taxi in");
					textViewTaxiInRight.setVisibility(View.VISIBLE);
					timerLayout1.setVisibility(View.VISIBLE);

					textViewTimerLeft.setText(DateUtil.checkDigit(time)
							.subSequence(0, 1));
					textViewTimerRight.setText(DateUtil.checkDigit(time)
							.subSequence(1, 2));

					textViewTaxiInRight.setText(time1);
				}

				if (currentLocationDriverOperatorList != null) {

					availableCar.setVisibility(View.VISIBLE);

					driverOperatorMarkerAdd(currentLocationDriverOperatorList);
				} else {
					textViewTaxiInLeft.setText("Sorry, No Taxis Available Right Now");
					textViewTaxiInRight.setVisibility(View.GONE);
					timerLayout1.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
		}
	};

	/**
	 * Keeps one friend marker on the map: every marker added here before is removed, then one is
	 * added at the new point.
	 */
	private void driverMarkerAdd(LatLng newpoin) {

		for (int i = 0; i < markersDriver.size(); i++) {
			markersDriver.get(i).remove();
		}

		driverIcon = map.addMarker(new MarkerOptions().position(newpoin).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.driver_marker)));
		markersDriver.add(driverIcon);

	}

	List<CurrentLocationDriverOperator> shownDrivers = new ArrayList<CurrentLocationDriverOperator>();

	/**
	 * Rebuilds everything derived from one availability answer. It removes the old markers, clears
	 * the lookup maps and the car model list, then adds one marker per driver whose vehicle type
	 * and car model match a known branch. Each matched model also reveals and highlights its fleet
	 * entry, so the filter only reacts to types present in the answer.
	 */
	private void driverOperatorMarkerAdd(
			List<CurrentLocationDriverOperator> currentLocationDriverOperatorList) {

		for (int i = 0; i < markersDriverOperator.size(); i++) {
			markersDriverOperator.get(i).remove();
		}
		// each answer replaces the last one's markers and models
		markersDriverOperator.clear();
		markerHashMap.clear();
		markerIds.clear();
		mList.clear();
		car_model.clear();
		shownDrivers.clear();

		for (int i = 0; i < currentLocationDriverOperatorList.size(); i++) {
			availableDriverOperatorMarker = null;
			shownDrivers.add(currentLocationDriverOperatorList.get(i));

			// Every non-empty model is offered in car_model, including models that no branch below
			// draws.
			if (!currentLocationDriverOperatorList.get(i).getCarModel()
					.equals("")) {
				if (currentLocationDriverOperatorList.get(i).getCarModel() != null) {
					car_model.add(currentLocationDriverOperatorList.get(i)
							.getCarModel());

				}
			}

			LatLng newpoin = new LatLng(currentLocationDriverOperatorList.get(i)
					.getLat(), currentLocationDriverOperatorList.get(i).getLng());


			if (currentLocationDriverOperatorList.get(i).getVehicleType()
					.equals("Black Cab")) {

				// Any Black Cab reveals the taxi entry, but only model "taxi" gets a marker and
				// the selected state.
				layoutTaxi.setVisibility(View.VISIBLE);
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("taxi")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.black_cab_marker)));

					layoutTaxi.setVisibility(View.VISIBLE);
					taxi.setImageResource(R.drawable.texi_selected);
					taxiTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutTaxi.setSelected(true);
				}
			}

			if (currentLocationDriverOperatorList.get(i).getVehicleType()
					.equals("Minicab")) {
				// Minicab models are matched by exact uppercase strings; a model in another case
				// gets no marker.
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("SALOON")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.saloon_marker)));

					mList.add(availableDriverOperatorMarker.getId());
					layoutSaloon.setVisibility(View.VISIBLE);

					saloon.setImageResource(R.drawable.saloon_selected);
					saloonTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutSaloon.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("LUXURY")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.luxuy_marker)));

					layoutLuxury.setVisibility(View.VISIBLE);

					luxury.setImageResource(R.drawable.luxury_selected);
					luxuryTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutLuxury.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("LIMO")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.limo_marker)));

					layoutLimo.setVisibility(View.VISIBLE);

					limo.setImageResource(R.drawable.limo_selected);
					limoTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutLimo.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("ESTATE")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.estate_marker)));

					layoutEstate.setVisibility(View.VISIBLE);

					estate.setImageResource(R.drawable.estate_selected);
					estateTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutEstate.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("GREEN")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.green_marker)));

					layoutGreen.setVisibility(View.VISIBLE);

					green.setImageResource(R.drawable.green_selected);
					greenTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutGreen.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("MPV")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.mpv_marker)));

					layoutMpv.setVisibility(View.VISIBLE);

					mpv.setImageResource(R.drawable.mpv_selected);
					mpvTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutMpv.setSelected(true);
				}

				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("ECONOMY")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.economy_marker)));

					layoutEconomy.setVisibility(View.VISIBLE);

					economy.setImageResource(R.drawable.economy_selected);
					economyTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutEconomy.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("SUV")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.suv_marker)));

					layoutSuv.setVisibility(View.VISIBLE);

					suv.setImageResource(R.drawable.suv_selected);
					suvTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutSuv.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("BICYCLE")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.bicycle_marker)));

					layoutBicycle.setVisibility(View.VISIBLE);

					bicycle.setImageResource(R.drawable.bicycle_selected);
					bicycleTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutBicycle.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("MOTORBIKE")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.motorbike_marker)));

					layoutMotorbike.setVisibility(View.VISIBLE);

					motorbike.setImageResource(R.drawable.motorbike_selected);
					motorbikeTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutMotorbike.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("RICKSHAW")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.rickshaw_marker)));

					layoutRickshaw.setVisibility(View.VISIBLE);

					rickshaw.setImageResource(R.drawable.rickshaw_selected);
					rickshawTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutRickshaw.setSelected(true);
				}
				if (currentLocationDriverOperatorList.get(i).getCarModel()
						.equals("SCOOTER")) {
					availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
							.position(newpoin).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.scooter_marker)));

					layoutScooter.setVisibility(View.VISIBLE);

					scooter.setImageResource(R.drawable.scooter_selected);
					scooterTitle.setTextColor(Color.parseColor("#FCAF17"));
					layoutScooter.setSelected(true);
				}
			}

			// Operators get their own icon whatever their model.
			if (currentLocationDriverOperatorList.get(i).getVehicleType()
					.equals("operator")) {
				availableDriverOperatorMarker = map.addMarker(new MarkerOptions()
						.position(newpoin).icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.operator_marker)));
			}

			// Only drawn markers enter markerHashMap, so every marker in markersDriverOperator has
			// a driver entry for the filter loops and the info window.
			if (availableDriverOperatorMarker == null) {
				continue; // a type and model that no branch above draws
			}
			availableDriverOperatorMarkerId = availableDriverOperatorMarker
					.getId();
			markersDriverOperator.add(availableDriverOperatorMarker);
			markerHashMap.put(availableDriverOperatorMarker,
					currentLocationDriverOperatorList.get(i));
			markerIds.put(availableDriverOperatorMarker.getId(),
					availableDriverOperatorMarker.getId());

		}

	}

	/**
	 * Links each drawn marker to its driver or operator record; read by the info window adapter,
	 * info window clicks and the fleet filter.
	 */
	HashMap<Marker, CurrentLocationDriverOperator> markerHashMap = new HashMap<Marker, CurrentLocationDriverOperator>();

	/**
	 * Fills the map's default info window frame with the driver's name, rating and picture, found
	 * through markerHashMap.
	 */
	private class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		TextView name, hail;

		RatingBar rating;

		public MyInfoWindowAdapter() {

		}

		@Override
		public View getInfoContents(Marker marker) {

			View v = getLayoutInflater().inflate(R.layout.marker_infowindow,
					null);

			CurrentLocationDriverOperator driver = markerHashMap.get(marker);

			hail = (TextView) v.findViewById(R.id.hail);
			name = (TextView) v.findViewById(R.id.name);
			rating = (RatingBar) v.findViewById(R.id.rating);

			// The rating arrives as text and is parsed to a float, e.g. "4.5" gives 4.5 stars.
			rating.setRating(Float.parseFloat(driver.getRating()));

			name.setTypeface(fontBold);

			hail.setTypeface(fontBold);

			name.setText(driver.getDriverName());

			if (driver.getDriverImg() != null) {
				// The picture path is appended to Config.server_url1 and downloaded in the
				// background into driverPic.
				new ImageDownloaderTask((ImageView) v
						.findViewById(R.id.driverPic))
						.execute((Config.server_url1 + driver.getDriverImg()));
			}
			// Returning the view containing InfoWindow contents
			return v;

		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the map's default window frame around the view from
			// getInfoContents.
			return null;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Reverse-geocodes the pickup coordinates stored by onCameraChange on the worker thread; if
	 * the lookup throws, addressList keeps what convertGeo left there.
	 */
	public void requestForAddress() {
		Converter converter = new Converter(getApplicationContext());

		converter.lat = Globals.customer_pick_up_latitude;

		converter.lng = Globals.customer_pick_up_longitude;
		try {
			addressList = converter.GeoToAddress();
		} catch (Exception e) {

		}

	}

	/**
	 * Appends add to list itself when given, de-duplicates through a HashSet, removes remove from
	 * the copy when given and joins with commas. Order follows the HashSet, and an empty result
	 * gives "". For example, [A, A, B] with neither value gives "A,B" or "B,A".
	 */
	public String listToString(ArrayList<String> list, String remove, String add) {

		StringBuilder result = new StringBuilder();

		
		
		if (add != null) {
			list.add(add);
		}
		
		 HashSet<String> hashSet = new HashSet<String>(list);
		 List<String> uniqueList = new ArrayList<String>(hashSet);

		 
		if (remove != null) {
			uniqueList.remove(remove);
		}

		for (String string : uniqueList) {

			result.append(string);

			result.append(",");
		}

		// Drops the trailing comma.
		return result.length() > 0 ? result.substring(0, result.length() - 1)
				: "";
	}

	/**
	 * Shows a one-button dialog whose answer goes to m_OnSuccessOkDialogHandler.
	 */
	private void alertMessage(String title, String message) {
		customizeDialogok = new CustomizeDialogOk(this,
				m_OnSuccessOkDialogHandler);
		customizeDialogok.setTitle(title);
		customizeDialogok.setMessage(message);
		customizeDialogok.show();
	}

	/**
	 * Only id 3 acts: it clears the stored profile, restarts this activity and marks the customer
	 * logged out.
	 */
	private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler() {

		@Override
		public void onSuccessMessage(Boolean isSuccess, long id) {
			if (id == 3) {
				m_pPrefsValues.setUser_id(0);
				m_pPrefsValues.setFirstName("");
				m_pPrefsValues.setLastName("");
				m_pPrefsValues.setMobileNo("");
				m_pPrefsValues.setPicName("");
				Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				Globals.customerLoggedIn = false;
			}
		}
	};
	
	
	/**
	 * Opens the ride options as a full-width sheet and binds its views. The tip highlight starts
	 * on zero and the hail's payment type is reset to "card", while tips, seats and wheelchair
	 * values keep what the last dialog left.
	 */
	private void showVehicleTypeLayout() {
		myDialog = new Dialog(this, R.style.ActionSheetTheme);

		myDialog.setContentView(R.layout.activity_vehicletype);

		myDialog.show();
		myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		getInputTag();

		btnTips0.setTextColor(Color.parseColor("#ffc600"));
		Globals.hail.setPaymentType("card");
		carType = "Black Cab";
	}

	/**
	 * Must run after myDialog's content is set, because every view is found inside the dialog; the
	 * activity listens to all of them, so onClick and onProgressChanged handle the dialog.
	 */
	public void getInputTag() {
		seekBarLuggages = (SeekBar) myDialog.findViewById(R.id.seekBarLuggages);
		seekBarPassengers = (SeekBar) myDialog
				.findViewById(R.id.seekBarPassengers);

		textViewluggageNumber = (TextView) myDialog
				.findViewById(R.id.textViewluggageNumber);
		textViewPassengerNumber = (TextView) myDialog
				.findViewById(R.id.textViewPassengerNumber);

		driverNote = (EditText) myDialog
				.findViewById(R.id.driverNote);
		
		cardLayout = (LinearLayout) myDialog
				.findViewById(R.id.cardLayout0);
		coupnLayout = (LinearLayout) myDialog
				.findViewById(R.id.coupnLayout);

		textViewVehicleType = (TextView) myDialog
				.findViewById(R.id.textViewVehicleType);
		textViewPayUsing = (TextView) myDialog
				.findViewById(R.id.textViewPayUsing);
		textViewLuggage = (TextView) myDialog.findViewById(R.id.textViewLuggage);
		textViewPassengers = (TextView) myDialog.findViewById(R.id.textViewPassengers);
		textViewTipd = (TextView) myDialog.findViewById(R.id.textViewTipd);
		
		
		checkBoxWheel = (CheckBox) myDialog.findViewById(R.id.checkBoxWheel);

		btnContinueVehicleType = (Button) myDialog
				.findViewById(R.id.btnContinue);

		btnTips0 = (TextView) myDialog.findViewById(R.id.btnTips0);
		btnTips1 = (TextView) myDialog.findViewById(R.id.btnTips1);
		btnTips2 = (TextView) myDialog.findViewById(R.id.btnTips2);
		btnTips3 = (TextView) myDialog.findViewById(R.id.btnTips3);
		btnTips4 = (EditText) myDialog.findViewById(R.id.btnTips4);

		// Touching the custom tip field clears the preset highlight, and returning false lets the
		// field still take focus; tips keeps the preset until Continue parses the typed amount.
		btnTips4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnTips0.setTextColor(Color.parseColor("#000000"));
				btnTips1.setTextColor(Color.parseColor("#000000"));
				btnTips2.setTextColor(Color.parseColor("#000000"));
				btnTips3.setTextColor(Color.parseColor("#000000"));
				return false;
			}
		});

		btnMinus = (LinearLayout) myDialog.findViewById(R.id.btnMinus);

		btnPlus = (LinearLayout) myDialog.findViewById(R.id.btnPlus);

		textChildrenSeat = (EditText) myDialog
				.findViewById(R.id.textChildrenSeat);

		btnCard = (TextView) myDialog.findViewById(R.id.btnCard);
		btnAcount = (TextView) myDialog.findViewById(R.id.btnAcount);
		btnCash = (TextView) myDialog.findViewById(R.id.btnCash);
		btnCoupn = (TextView) myDialog.findViewById(R.id.btnCoupn);

		textViewVehicleType.setTypeface(fontLight);
		textViewPayUsing.setTypeface(fontLight);
		textViewLuggage.setTypeface(fontLight);
		textViewPassengers.setTypeface(fontLight);
		textViewTipd.setTypeface(fontLight);
		btnTips0.setTypeface(fontLight);
		btnTips1.setTypeface(fontLight);
		btnTips2.setTypeface(fontLight);
		btnTips3.setTypeface(fontLight);
		btnTips4.setTypeface(fontLight);
		
		btnContinueVehicleType.setTypeface(fontBold);

		btnCard.setOnClickListener(this);
		btnAcount.setOnClickListener(this);
		btnCash.setOnClickListener(this);
		btnCoupn.setOnClickListener(this);
		btnTips0.setOnClickListener(this);
		btnTips1.setOnClickListener(this);
		btnTips2.setOnClickListener(this);
		btnTips3.setOnClickListener(this);
		btnTips4.setOnClickListener(this);

		btnMinus.setOnClickListener(this);
		btnPlus.setOnClickListener(this);

		btnContinueVehicleType.setOnClickListener(this);

		checkBoxWheel.setOnClickListener(this);

		seekBarLuggages.setOnSeekBarChangeListener(this);
		seekBarPassengers.setOnSeekBarChangeListener(this);
	}

	/**
	 * Snaps to whole steps and shows the count: progress 37 gives 37 / 10 = 3 by integer division,
	 * set back as 30 and shown as "3". setProgress calls this method again with 30, which is
	 * already snapped, so it settles.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// snap the progress down to a multiple of stepSize
		int snappedProgress = Math.round(progress / stepSize) * stepSize;
		seekBar.setProgress(snappedProgress);

		// now we want the actual key value so we divide by
		// stepSize again
		snappedProgress = snappedProgress / stepSize;

		String value = String.valueOf(snappedProgress);

		if (seekBar == seekBarLuggages) {
			textViewluggageNumber.setText(value);
		} else if (seekBar == seekBarPassengers) {
			textViewPassengerNumber.setText(value);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Picks one driver from Globals.currentLocationDriverList: the driver tapped in an info window
	 * when Globals.driverId is above 0, otherwise the first whose model is still in car_model. The
	 * match's id, position and vehicle type go into Globals.hail, and the match is removed from
	 * the list so a later call picks another. For example, with driverId 0, car_model [SALOON] and
	 * drivers [LIMO, SALOON], the second is chosen.
	 */
	public void findDriverId() {
		int j = -1;

		CurrentLocationDriverOperator currentLocationDriverOperator = new CurrentLocationDriverOperator();
		Globals.hail.setDriverId(0); // none found: no driver available

		for (int i = 0; i < Globals.currentLocationDriverList.size(); i++) {

			currentLocationDriverOperator = Globals.currentLocationDriverList
					.get(i);
			// the driver whose info window was tapped, else the first of a chosen type
			if (Globals.driverId > 0 ? currentLocationDriverOperator.getId() != Globals.driverId
					: !car_model.contains(currentLocationDriverOperator.getCarModel())) {
				continue;
			}
			Globals.hail.setDriverId(currentLocationDriverOperator.getId());
			Globals.hail.setDriverCurrentLocationLatitude(currentLocationDriverOperator
					.getLat());
			Globals.hail.setDriverCurrentLocationLongitude(currentLocationDriverOperator
					.getLng());
			Globals.hail.setCarType(currentLocationDriverOperator
					.getVehicleType());

			j = i;
			break;
		}
		// Removing the chosen driver keeps a repeated Continue from booking the same one.
		if (j >= 0) {
			Globals.currentLocationDriverList.remove(j);
		}
	}

	/**
	 * Per-type filter state: 0 means markers of that type are shown and offered, 1 means hidden;
	 * these values are not reset between availability answers.
	 */
	int taxiState = 0;
	int saloonState = 0;
	int luxuryState = 0;
	int limoState = 0;
	int greenState = 0;
	int estateState = 0;
	int mpvState = 0;
	int economyState = 0;
	int suvState = 0;
	int bicycleState = 0;
	int motorbikeState = 0;
	int rickshawState = 0;
	int scooterState = 0;

	/**
	 * Fleet filter: a click only acts on an entry that driverOperatorMarkerAdd marked selected.
	 * The first click hides that model's markers and removes every copy of it from car_model. The
	 * next click shows them and adds the model once, so findDriverId and booking follow the
	 * visible types.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.layoutTaxi) {
				boolean taxiSelect = layoutTaxi.isSelected();
				if (taxiSelect) {
					if (taxiState == 0) {

						taxi.setImageResource(R.drawable.texi_normal);
						taxiTitle.setTextColor(Color.parseColor("#000000"));

						// remove returns false once no copy is left, so the loop also removes
						// duplicates.
						while (car_model.remove("taxi"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("taxi")) {
								marker.setVisible(false);
							}
						}

						taxiState = 1;
					} else {
						taxiState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("taxi")) {
								marker.setVisible(true);
							}
						}

						taxi.setImageResource(R.drawable.texi_selected);
						taxiTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("taxi");
					}
				}
			}

			if (v.getId() == R.id.layoutSaloon) {
				boolean saloonSelect = layoutSaloon.isSelected();

				if (saloonSelect) {
					if (saloonState == 0) {
						saloon.setImageResource(R.drawable.saloon_normal);
						saloonTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("SALOON"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("SALOON")) {
								marker.setVisible(false);
							}
						}

						saloonState = 1;
					} else {
						saloonState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("SALOON")) {
								marker.setVisible(true);
							}
						}

						saloon.setImageResource(R.drawable.saloon_selected);
						saloonTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("SALOON");
					}
				}
			}

			if (v.getId() == R.id.layoutLuxury) {
				boolean luxurySelect = layoutLuxury.isSelected();
				if (luxurySelect) {
					if (luxuryState == 0) {
						luxury.setImageResource(R.drawable.luxury_normal);
						luxuryTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("LUXURY"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("LUXURY")) {
								marker.setVisible(false);
							}
						}

						luxuryState = 1;
					} else {
						luxuryState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("LUXURY")) {
								marker.setVisible(true);
							}
						}

						luxury.setImageResource(R.drawable.luxury_selected);
						luxuryTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("LUXURY");
					}
				}
			}

			if (v.getId() == R.id.layoutLimo) {
				boolean limoSelect = layoutLimo.isSelected();
				if (limoSelect) {
					if (limoState == 0) {
						limo.setImageResource(R.drawable.limo_normal);
						limoTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("LIMO"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("LIMO")) {
								marker.setVisible(false);
							}
						}

						limoState = 1;
					} else {
						limoState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("LIMO")) {
								marker.setVisible(true);
							}
						}

						limo.setImageResource(R.drawable.limo_selected);
						limoTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("LIMO");

					}
				}
			}

			if (v.getId() == R.id.layoutGreen) {

				boolean greenSelect = layoutGreen.isSelected();
				if (greenSelect) {
					if (greenState == 0) {
						green.setImageResource(R.drawable.green_nromal);
						greenTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("GREEN"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("GREEN")) {
								marker.setVisible(false);
							}
						}

						greenState = 1;
					} else {
						greenState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("GREEN")) {
								marker.setVisible(true);
							}
						}

						green.setImageResource(R.drawable.green_selected);
						greenTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("GREEN");
					}
				}
			}

			if (v.getId() == R.id.layoutEstate) {
				boolean estateSelect = layoutEstate.isSelected();
				if (estateSelect) {
					if (estateState == 0) {
						estate.setImageResource(R.drawable.estate_normal);
						estateTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("ESTATE"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("ESTATE")) {
								marker.setVisible(false);
							}
						}

						estateState = 1;
					} else {
						estateState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("ESTATE")) {
								marker.setVisible(true);
							}
						}

						estate.setImageResource(R.drawable.estate_selected);
						estateTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("ESTATE");
					}
				}
			}

			if (v.getId() == R.id.layoutmpv) {
				boolean mpvSelect = layoutMpv.isSelected();
				if (mpvSelect) {

					if (mpvState == 0) {
						mpv.setImageResource(R.drawable.mpv_normal);
						mpvTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("MPV"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("MPV")) {
								marker.setVisible(false);
							}
						}

						mpvState = 1;
					} else {
						mpvState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("MPV")) {
								marker.setVisible(true);
							}
						}

						mpv.setImageResource(R.drawable.mpv_selected);
						mpvTitle.setTextColor(Color.parseColor("#FCAF17"));
						car_model.add("MPV");
					}
				}
			}

			if (v.getId() == R.id.layouteconomy) {
				boolean economySelect = layoutEconomy.isSelected();
				if (economySelect) {
					if (economyState == 0) {
						economy.setImageResource(R.drawable.economy_normal);
						economyTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("ECONOMY"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("ECONOMY")) {
								marker.setVisible(false);
							}
						}

						economyState = 1;
					} else {
						economyState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("ECONOMY")) {
								marker.setVisible(true);
							}
						}

						economy.setImageResource(R.drawable.economy_selected);
						economyTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("ECONOMY");
					}
				}
			}

			if (v.getId() == R.id.layoutsuv) {
				boolean suvSelect = layoutSuv.isSelected();
				if (suvSelect) {
					if (suvState == 0) {

						suv.setImageResource(R.drawable.suv_normal);
						suvTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("SUV"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("SUV")) {
								marker.setVisible(false);
							}
						}

						suvState = 1;
					} else {
						suvState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("SUV")) {
								marker.setVisible(true);
							}
						}

						suv.setImageResource(R.drawable.suv_selected);
						suvTitle.setTextColor(Color.parseColor("#FCAF17"));
						car_model.add("SUV");
					}
				}
			}

			if (v.getId() == R.id.layoutbicycle) {
				boolean bicycleSelect = layoutBicycle.isSelected();
				if (bicycleSelect) {
					if (bicycleState == 0) {
						bicycle.setImageResource(R.drawable.bicycle_normal);
						bicycleTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("BICYCLE"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("BICYCLE")) {
								marker.setVisible(false);
							}
						}

						bicycleState = 1;
					} else {
						bicycleState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("BICYCLE")) {
								marker.setVisible(true);
							}
						}

						bicycle.setImageResource(R.drawable.bicycle_selected);
						bicycleTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("BICYCLE");
					}
				}
			}

			if (v.getId() == R.id.layoutmotorbike) {
				boolean motorbikeSelect = layoutMotorbike.isSelected();
				if (motorbikeSelect) {
					if (motorbikeState == 0) {
						motorbike.setImageResource(R.drawable.motorbike_normal);
						motorbikeTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("MOTORBIKE"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("MOTORBIKE")) {
								marker.setVisible(false);
							}
						}

						motorbikeState = 1;
					} else {
						motorbikeState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("MOTORBIKE")) {
								marker.setVisible(true);
							}
						}

						motorbike.setImageResource(R.drawable.motorbike_selected);
						motorbikeTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("MOTORBIKE");
					}
				}
			}

			if (v.getId() == R.id.layoutrickshaw) {
				boolean rickshawSelect = layoutRickshaw.isSelected();
				if (rickshawSelect) {
					if (rickshawState == 0) {
						rickshaw.setImageResource(R.drawable.rickshaw_normal);
						rickshawTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("RICKSHAW"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("RICKSHAW")) {
								marker.setVisible(false);
							}
						}

						rickshawState = 1;
					} else {
						rickshawState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("RICKSHAW")) {
								marker.setVisible(true);
							}
						}

						rickshaw.setImageResource(R.drawable.rickshaw_selected);
						rickshawTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("RICKSHAW");
					}
				}
			}

			if (v.getId() == R.id.layoutscooter) {
				boolean scooterSelect = layoutScooter.isSelected();
				if (scooterSelect) {
					if (scooterState == 0) {
						scooter.setImageResource(R.drawable.scooter_normal);
						scooterTitle.setTextColor(Color.parseColor("#000000"));

						while (car_model.remove("SCOOTER"))
							;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("SCOOTER")) {
								marker.setVisible(false);
							}
						}

						scooterState = 1;
					} else {
						scooterState = 0;

						for (Marker marker : markersDriverOperator) {
							CurrentLocationDriverOperator driver = markerHashMap
									.get(marker);
							if (driver.getCarModel().equals("SCOOTER")) {
								marker.setVisible(true);
							}
						}

						scooter.setImageResource(R.drawable.scooter_selected);
						scooterTitle.setTextColor(Color.parseColor("#FCAF17"));

						car_model.add("SCOOTER");
					}
				}
			}

		}
	};

	/**
	 * Spins the timer digits: every tick writes the same digit to both timer views, cycling 0 to
	 * 9, until cancelled or 15 minutes pass.
	 */
	class CountdownTimers extends CountDownTimer {

		int tickCount = 0;

		public CountdownTimers(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		} // onFinish()

		@Override
		public void onTick(long millisUntilFinished) {
			// tickCount is kept between starts, so a restart continues from the last digit.
			textViewTimerLeft.setText(String.valueOf(tickCount));
			textViewTimerRight.setText(String.valueOf(tickCount));
			tickCount++;

			// Wrapping at 10 keeps each view to a single digit.
			if (tickCount == 10)
				tickCount = 0;

			int r = tickCount % 2;

		} // onTick

	} // CountDownTimer
}
