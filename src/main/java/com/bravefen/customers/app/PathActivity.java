/*
 * Runs the customer's side of a taxi hail on a map: it sends a new hail or resumes one, then
 * follows the status held in Globals.hail through price confirmation, driver approach, trip and
 * payment. Status changes arrive two ways: from an 8-second Timer poll that calls hailStatusCheck
 * on the main thread, and from HailDao callbacks into m_OnSuccessMessageHandler. Both paths use
 * the same one-shot boolean flags, so each dialog or screen opens once. Routes are fetched on a
 * worker thread by run and sendRequest and drawn by handler1, while driver location replies extend
 * a blue trail through UpdatePath. When the trip completes, a receipt dialog lets the customer
 * raise the tip, pick a payment type and, for cash, finish payment.
 */
package com.bravefen.customers.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.Dao.impl.UserInfoDao;
import com.bravefen.customers.customDialog.CustomizeDialog;
import com.bravefen.customers.customDialog.CustomizeDialogFriendTracker;
import com.bravefen.customers.customDialog.CustomizeDialogOk;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.imageLoader.ImageDownloaderTask;
import com.bravefen.customers.model.CurrentLocationDriverOperator;
import com.bravefen.customers.routepath.JsonParser;
import com.bravefen.customers.routepath.Parser;
import com.bravefen.customers.routepath.Route;
import com.bravefen.customers.splash.BravefenSplashScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself is the route-fetching worker, OnMarkerClickListener
 * so the driver marker opens driver details, and OnClickListener so the driver panel and every
 * payment dialog view report to one onClick dispatcher.
 */
public class PathActivity extends SherlockActivity implements Runnable, OnMarkerClickListener, OnClickListener {

	/**
	 * Taken from the MapFragment in onCreate; every polyline and marker in this class is added to
	 * it.
	 */
	private GoogleMap map;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Last known fix, from GPS or else the network provider; onCreate and onResume overwrite it.
	 */
	Location location;
	/**
	 * Set once the price dialog or the PriceConfirmActivity screen has been shown, so later polls
	 * and callbacks in DriverSendPrice do not open it again.
	 */
	boolean isPriceAlert = false;
	/**
	 * Guards DriverReachActivity so it starts once; the callback path sets it before starting the
	 * screen, the poll path after.
	 */
	boolean isDriverReach = false;
	/**
	 * Guards showPaymentReceiptLayout so a status that stays TRIP_COMPLETED over many polls builds
	 * the receipt dialog only once.
	 */
	boolean isHailTripCompleted = false;
	/**
	 * Set when the id -2 callback has shown its Journey Complete or Hail cancel dialog; later -2
	 * callbacks show nothing.
	 */
	boolean isHailCancelAlert = false;
	boolean customerTripStartPointDrawn = false;
	/**
	 * False until UpdatePath has received its first driver position; that first point only anchors
	 * the trail, and later positions draw segments from it.
	 */
	boolean driverJourneyStartPointDrawn = false;
	/**
	 * Set when driver info has been handled; while false, the started-journey branches keep asking
	 * HailDao for driver information.
	 */
	boolean driverToCustomerRoutePathDrawn = false;
	/**
	 * Stage flags for sendRequest: red is the customer-to-destination route, green is the
	 * driver-to-customer route, and a stage is retried on the next run until its flag is set.
	 */
	boolean isRedPath = false;
	boolean isGreenPath = false;
	
	boolean isTripStart = false;
	boolean isTripFinish = false;
	/**
	 * Makes the driver panel, marker and green-route thread start only on the first successful
	 * driver info reply.
	 */
	boolean isDriverInfo = false;
	/**
	 * Counts poll ticks across all instances; it is only written to the log.
	 */
	public static int times = 0;
	/**
	 * Both start at 0, so the registration in onCreate asks for every GPS fix with no time or
	 * distance threshold; onResume registers with its own 30000 ms and 10 m.
	 */
	long locationUpdateTime = 0;
	float locationUpdateDistance = 0;
	
	
	
	/**
	 * Position of the customer marker placed in onCreate.
	 */
	LatLng newpoin;
	FrameLayout driverInfoLayout;
	RelativeLayout lookingForaCabLayout;
	TextView textViewFoundNearby;
	//LOCALNOTIFICATION
		private NotificationManager notificationManager;
		private Notification myNotification;
		/**
		 * Starts from the hail id when the activity is constructed and goes up by one per
		 * notification, so each notification gets its own id.
		 */
		private long MY_NOTIFICATION_ID = Globals.hail.getId();
	//LOCALNOTIFICATION
	ProgressDialog progressDialog;
	Button btnContinue,btnCall;
	Thread thread;
	/**
	 * Both polylines are built on the worker thread by sendRequest and only added to the map on
	 * the main thread by handler1.
	 */
	PolylineOptions customerToDestination;	
	PolylineOptions driverToCustomer;	
	/**
	 * The newest and the previous driver positions; each UpdatePath call after the first draws the
	 * segment between them.
	 */
	LatLng lastGeoPointInRoute;
	LatLng previousLastGeoPointInRoute;
	//TextViews
	TextView driverName,driverPhone,driverETA,btnEdit,tipsOK,btnAcount,btnCard,btnCash,btnCoupn,totalAmount,amountAndTips,tipsError;
	TextView btnTips0,btnTips1,btnTips2,btnTips3,btnTips4;
	LinearLayout editLayout,viewLayout,coupnLayout,cardLayout;
	Typeface fontLight,fontBold;
	/**
	 * Every marker ever added by driverMarkerAdd; each is removed from the map before a new one is
	 * added, so one driver marker is visible while the list keeps the old ones.
	 */
	private ArrayList<Marker> markersDriver = new ArrayList<Marker>();
	/**
	 * Id of the newest driver marker, matched in onMarkerClick.
	 */
	String driverMarkerId;
	EditText etTips;
	Marker driverIcon;
	ImageView driverImage;
	Dialog myDialog=null;
	/**
	 * Percentage-style tip value read by tipsSelect to pick which tip button to highlight.
	 */
	long tips=0;
	/**
	 * One of card, cash or account once chosen; paymentTypeButtonSelect and sendRequestToServer
	 * act only on those three lower-case values.
	 */
	String paymentType="";
	/**
	 * Created with the activity on the main thread, so Runnables posted here from the Timer thread
	 * can touch views and dialogs.
	 */
	final android.os.Handler handler = new android.os.Handler();
	TimerTask doAsynchronousTask;
	PerformBackgroundTask performBackgroundTask = new PerformBackgroundTask();
	/**
	 * Drives the polling; once cancelled, a java.util.Timer throws IllegalStateException on any
	 * further schedule, so polling cannot be restarted on this instance.
	 */
	Timer timer = new Timer();
	//dialogs
	CustomizeDialog customizeDialog = null;
	CustomizeDialogOk customizeDialogok = null;
	CustomizeDialogFriendTracker customizeDialogFriendTracker = null;
	/**
	 * Re-sends after a failed send or a driver decline; both paths share this count and stop
	 * retrying when it reaches 3.
	 */
	long sendHailCount = 0;
	//dialogs
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         // Locked to portrait, so rotation does not rebuild the activity and lose the flags, timer
         // and threads.
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         setContentView(R.layout.activity_routing_path);
         getSupportActionBar().setDisplayHomeAsUpEnabled(false);
 		 getSupportActionBar().setHomeButtonEnabled(true);
         getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bar_blank));
         getSupportActionBar().setIcon(R.drawable.left_arrow);
         getSupportActionBar().setTitle(Html.fromHtml("<font color='#777777'>FINDING TAXI</font>"));
         // The map fragment must be in activity_routing_path; every map call below depends on this
         // lookup.
         map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
         map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
         map.setOnMarkerClickListener(this);
         map.setMyLocationEnabled(true);
         map.getUiSettings().setZoomControlsEnabled(false);
	 	 map.getUiSettings().setRotateGesturesEnabled(true);
	 	 map.getUiSettings().setScrollGesturesEnabled(true);
	 	 
	 	  
	 	 
	 	 map.getUiSettings().setAllGesturesEnabled(true);
	 	 
	 	 map.getUiSettings().setTiltGesturesEnabled(true);
	 	 map.getUiSettings().setZoomGesturesEnabled(true);
	 	 //fonts initialization
	 	 Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
	  	 //fonts initialization
	 	 driverInfoLayout = (FrameLayout) findViewById(R.id.layoutDriverInfo);
	 	 lookingForaCabLayout = (RelativeLayout) findViewById(R.id.lookingForaCabLayout);
	 	 btnCall = (Button) findViewById(R.id.btnCall);
		 driverName = (TextView) findViewById(R.id.textName);
		 driverPhone  = (TextView) findViewById(R.id.textPhone);
		 driverETA  = (TextView) findViewById(R.id.textETA);
		 textViewFoundNearby  = (TextView) findViewById(R.id.textViewFoundNearby);
		 driverImage  = (ImageView) findViewById(R.id.driver_image);
		 
		 // The driver panel stays hidden until onSuccessDriverInfoMessage fills it in.
		 driverInfoLayout.setVisibility(View.GONE);
		
		 btnCall.setTypeface(fontRegular);
		 driverName.setTypeface(fontRegular);
		 driverPhone.setTypeface(fontRegular);
		 driverETA.setTypeface(fontRegular);
		 
	 	 //location code start
			 locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		        // Without a LocationManager only a toast is shown, and the rest of the setup
		        // inside the else branch is skipped.
		        if ( locationManager == null )
		                Toast.makeText( this, "Location Manager Not Available", Toast.LENGTH_SHORT ).show();
		        else {
		                // getting last known location from GPS, falling back to the network provider
		                location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
		                if ( location == null )
		                        location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
		                
		                if ( location != null ) {
		                	double lat =  location.getLatitude();
		                	double lng =  location.getLongitude();
		             		Globals.customer_latitude = lat;
		             		Globals.customer_longitude = lng;
		                   
		                    // Chooses a point from hail state, but the assignment that follows
		                    // replaces it, so the camera and marker always use the device's own
		                    // fix.
		                    if(Globals.hail.getCustomerHailPrimaryId() > 0){
		                    	if(!Globals.hail.getCurrentStatus().equals("JustHailed")){
		                    		newpoin = new LatLng(Globals.hail.getCustomerCurrentLocationLatitude(), Globals.hail.getCustomerCurrentLocationLongitude());
		                    	}
		                    }else{
		                    	newpoin = new LatLng(Globals.customer_pick_up_latitude, Globals.customer_pick_up_longitude);
		                    }
		             		newpoin = new LatLng(lat, lng);
		             		// Zoom 15 centred on the device fix.
		             		map.animateCamera(CameraUpdateFactory.newLatLngZoom(newpoin, 15));  
		             		map.addMarker(new MarkerOptions()
		        			.position(newpoin)
		        			.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_default_icon)));
		                }	
		                
		             	
		         // The same listener object is later removed in onPause and registered again in
		         // onResume.
		         locationListener = new GPSLocationListener();
		        locationManager.requestLocationUpdates(
			                LocationManager.GPS_PROVIDER, 
			                locationUpdateTime,
			                locationUpdateDistance, 
			              locationListener);
		
		        // Tapping anywhere on the driver panel goes through onClick to DriverInfoActivity.
		        driverInfoLayout.setOnClickListener(this);
		        //location code end
		        btnCall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
		 				 // Builds a tel: URI from the driver's trimmed number, e.g. a number with
		 				 // a trailing space still dials; ACTION_CALL places the call directly, and
		 				 // any exception, such as a missing number, is swallowed.
		 				 String number = "tel:"+Globals.driver.getMobileNo().trim();
		 		         Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
		 		         startActivity(callIntent);
						}catch(Exception e){
							
						}
					}
				});
		     
		       
		        // framelayout animation code start
		        ImageView gyroView0 = (ImageView)findViewById(R.id.frameImage);
		        // The frame animation drawable is set as background and started so the
		        // looking-for-a-cab image animates while the hail waits.
		        gyroView0.setBackgroundResource(R.drawable.frame_animation);
		        AnimationDrawable gyroAnimation0 = (AnimationDrawable) gyroView0.getBackground();
		        gyroAnimation0.start();
		        // framelayout animation code end
		        
		        textViewFoundNearby.setVisibility(View.GONE);
		        
		       
		        // A positive primary id means a hail already exists, so the screen resumes it
		        // instead of sending a new one.
		        if(Globals.hail.getCustomerHailPrimaryId() > 0)
		        {
		        	// Only a JustHailed hail keeps the looking-for-a-cab panel; any later status
		        	// hides it.
		        	if(!Globals.hail.getCurrentStatus().equals("JustHailed")){
		        		lookingForaCabLayout.setVisibility(View.GONE);
		        	}
		        	// Resuming mid-journey fetches driver info first if the green route is not
		        	// drawn, then the driver location so the trail and marker appear at once.
		        	if(Globals.hail.getCurrentStatus().equals("HailTripStarted")){
		        		lookingForaCabLayout.setVisibility(View.GONE);
		    			
			        	if(!driverToCustomerRoutePathDrawn) {
		    				IHailDao hailDao = new HailDao(this, m_OnSuccessMessageHandler);
		    				hailDao.ReceiveDriverInformationJsonDataFromServer();
		    			}
		    				IHailDao hailDao = new HailDao(this, m_OnSuccessMessageHandler);
		    				hailDao.ReceiveDriverLocationJsonDataFromServer(Globals.driver.getId());
		    				getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>DRIVER COMING</font>"));
			        }
		    		// Starts the 8-second poll and a route thread; that first run builds the red
		    		// customer route.
		    		backGroundThread();
		            thread=  new Thread(this);
				    thread.start();
		        }
		        else{
		        	// No hail exists yet, so a fresh one is sent; polling starts later from the -1
		        	// callback once the hail has a primary id.
		        	SendHail();
		        }
		        }
	 }
	 
	 
		private void backGroundThread(){
			// The Timer runs its task on its own thread, so each tick only posts the real work to
			// the main-thread handler.
			doAsynchronousTask = new TimerTask() {            
			      @Override
			      public void run() {
			          handler.post(new Runnable() {
			              @SuppressWarnings("unchecked")
			              public void run() {       
			              try {
			                  // Any exception from a tick is swallowed, so one failing poll does
			                  // not stop the next one 8 seconds later.
			                  performBackgroundTask.execute();
			                  Log.d("BGT", "BGT=" + PathActivity.times++);
			              } catch (Exception e) {
			              }
			              }
			          });
			      }
			  };
			  // Delay 0 makes the first check run at once, then every 8000 ms until timer.cancel.
			  timer.schedule(doAsynchronousTask, 0, 8000); //execute every 8 seconds
			  
		}
		 
		/**
		 * Called on the main thread for each poll tick; it does nothing while customerHailStatus
		 * is NONE, for example after a decline or cancel reset it.
		 */
		public class PerformBackgroundTask {
			public void execute() {
					 if(!Globals.customerHailStatus.equals(Constants.CUSTOMER_HAIL_STATUS_NONE)){
						 hailStatusCheck();
						 // Compares against the literal status text and hides the searching panel
						 // on every tick while a price is pending.
						 if(Globals.hail.getCurrentStatus().equals("DriverSendPrice")){
		           			 lookingForaCabLayout.setVisibility(View.GONE);
						 }
		           		 Log.i("Thread", "Yes I am Thread");
		           		 Log.i("STatus", Globals.hail.getCurrentStatus());
					 }
			}
		}
		 
		 
		/**
		 * Only runs while customerHailStatus is NONE; it flips the status to HAILED first, so a
		 * second call during the same hail sends nothing.
		 */
		private void SendHail() {
			
			if(Globals.customerHailStatus.equals(Constants.CUSTOMER_HAIL_STATUS_NONE)) {
				
				Globals.customerHailStatus = Constants.CUSTOMER_HAIL_STATUS_HAILED;
				
				Globals.hail.setCustomerId(Globals.customer.getId());
				
				// The hail takes the pickup and destination chosen on earlier screens, held in
				// Globals.
				Globals.hail.setCustomerCurrentLocationLatitude(Globals.customer_pick_up_latitude);
				Globals.hail.setCustomerCurrentLocationLongitude(Globals.customer_pick_up_longitude);
				Globals.hail.setCustomerDestinationLocationLatitude(Globals.customerChosenDestinationLatitude);
				Globals.hail.setCustomerDestinationLocationLongitude(Globals.customerChosenDestinationLongitude);
				// A Black Cab hail sends an empty destination address; otherwise the address is
				// built, e.g. building 12, street High St and area Soho give 12 High St, Soho, and
				// the area part is left off when null.
				if(Globals.hail.getCarType().equals("Black Cab")){
					Globals.hail.setCustomerDestinationAddress("");
				} else {
					if(Globals.customerChosenDestinationNeighborhood!=null) {
						Globals.hail.setCustomerDestinationAddress(Globals.customerDropOffBuildingNumber + " " + Globals.customerChosenDestination + ", " + Globals.customerChosenDestinationNeighborhood);	
					} else {
						Globals.hail.setCustomerDestinationAddress(Globals.customerDropOffBuildingNumber + " " + Globals.customerChosenDestination);
					}
				}
				Globals.hail.setCurrentStatus(Constants.CUSTOMER_HAIL_STATUS_HAILED);
				// A positive driverId means a specific driver was picked, so the hail goes to that
				// driver and driverId is reset to 0, making any later re-send a general one.
				if(Globals.driverId > 0) {
					IHailDao hailDao = new HailDao(this, m_OnSuccessMessageHandler);
					hailDao.sendCustomerHailJsonDataForDirectHail(Globals.hail,Globals.driverId);
					Globals.driverId = 0;
				} else {
					IHailDao hailDao = new HailDao(this, m_OnSuccessMessageHandler);
					hailDao.SendCustomerHailJsonDataToServer(Globals.hail);
				}
				// The route thread's first run builds the red customer-to-destination route from
				// the coordinates just stored in the hail.
				thread = new Thread(this);
		        thread.start();
			}
			
		}
		 
		/**
		 * Builds a sound-and-vibrate notification that cancels itself when tapped and opens the
		 * splash screen with view=search, clearing activities above it.
		 */
		private void notificationMessage(String message) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			myNotification = new Notification(R.drawable.app_icon, "Notification!", System.currentTimeMillis());
			String notificationTitle = "CabiApp";
			Intent intent = new Intent(this, BravefenSplashScreenActivity.class);
			intent.putExtra("view", "search");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			myNotification.defaults |= Notification.DEFAULT_SOUND;
			myNotification.defaults |= Notification.DEFAULT_VIBRATE;
			myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			myNotification.extras.putCharSequence(Notification.EXTRA_TITLE, notificationTitle);
			myNotification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
			myNotification.contentIntent = pendingIntent;
			// The long id is turned into an int through its decimal text, so an id beyond the int
			// range makes parseInt throw NumberFormatException.
			notificationManager.notify(Integer.parseInt(String.valueOf(MY_NOTIFICATION_ID)), myNotification);
			MY_NOTIFICATION_ID++;
		}
		 
		/**
		 * Callback target for every HailDao call made with it; its id argument selects the case,
		 * and after the id checks it also runs the same status dispatch as the poll.
		 */
		public HailDao.OnSuccessMessageHandler m_OnSuccessMessageHandler = new HailDao.OnSuccessMessageHandler(){
			@Override
			public void onSuccessMessage(Boolean isSuccess, long id) {
				// With -1 and an existing primary id, polling starts. With no primary id, the hail
				// is re-sent to the next matching driver; SendHail's send plus three re-sends
				// means the fourth -1 reply falls back to the operator list, or to a No Cabs
				// dialog when that list is empty.
				if (id == -1) {
					if(Globals.hail.getCustomerHailPrimaryId() > 0) {
						backGroundThread();
				   } else {
					   if (sendHailCount < 3) {
							findDriverId();
							IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);	
							hailDao.SendCustomerHailJsonDataToServer(Globals.hail);
							sendHailCount++;
						} else {
							
							if(Globals.operatorInfoList.size() > 0) {
								Intent intent = new Intent(PathActivity.this, OperatorListActivity.class);
								startActivity(intent);
							} else {
								customizeDialogok = new CustomizeDialogOk(PathActivity.this, m_OnSuccessOkDialogHandler);
								customizeDialogok.setTitle("No Cabs Available");
								customizeDialogok.setMessage("All driver are busy now. Please try later!");
								customizeDialogok.show();
							}
						}
				   }
				}
				
				// Shows Journey Complete when isTripFinish is set, otherwise Hail cancel, and only
				// the cancel case stops polling.
				if (id == -2) {
					if (!isHailCancelAlert) {
						if(isTripFinish){
							customizeDialogok = new CustomizeDialogOk(PathActivity.this, m_OnSuccessOkDialogHandler);
				     		customizeDialogok.setTitle("Journey Complete");
				     		customizeDialogok.setMessage("Thanks for using our service!");
				     		customizeDialogok.show();
				     		isHailCancelAlert = true;
						}else {	
							customizeDialogok = new CustomizeDialogOk(PathActivity.this, m_OnSuccessOkDialogHandler);
				     		customizeDialogok.setTitle("Hail cancel");
				     		customizeDialogok.setMessage("Hail proccess has been canceled. If you need please contact with admin!");
				     		customizeDialogok.show();
				     		isHailCancelAlert = true;
				     		
				     		timer.cancel();
						}
					}
				}
				// This status dispatch runs after the id checks whatever the id was, so any reply
				// through this handler can act on the current hail status.
				if (Constants.CUSTOMER_HAIL_STATUS_DRIVER_SENDPRICE.equals(Globals.hail.getCurrentStatus())) {
					if(!isPriceAlert) {
						customizeDialog = new CustomizeDialog(PathActivity.this, m_onClickListenerHandler);
				     	customizeDialog.setTitle("Journey Details");
				     	
				     	// Meter pricing asks for a plain accept or decline in condition 2; any
				     	// other payment type hands the price to PriceConfirmActivity.
				     	if (Globals.hail.getPaymentType().equals("Meter")) {
				     		customizeDialog.setMessage("Price will be determined by Meter reading only.");
				     		customizeDialog.setCondition(2, "Accept", "Decline");
				     		customizeDialog.show();
				     	} else {
				     		Intent intent = new Intent(PathActivity.this, PriceConfirmActivity.class);
				     		startActivity(intent);
				     	}
				     	textViewFoundNearby.setVisibility(View.VISIBLE);
				     	isPriceAlert = true;
					}
				}  
				else if (Constants.CUSTOMER_HAIL_STATUS_JOURNEY_STARTED.equals(Globals.hail.getCurrentStatus())) {
					if(!driverToCustomerRoutePathDrawn) {
	    				IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
	    				hailDao.ReceiveDriverInformationJsonDataFromServer();
	    			}
	    			
	    				// Asked on every callback in this status; each reply lands in
	    				// onSuccessDriverLocationMessage and extends the trail.
	    				IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
	    				hailDao.ReceiveDriverLocationJsonDataFromServer(Globals.driver.getId());
				}
				else if(Constants.CUSTOMER_HAIL_STATUS_DRIVER_REACHED.equals(Globals.hail.getCurrentStatus())){
					if(!isDriverReach) {
						isDriverReach = true;
						Intent intent = new Intent(PathActivity.this, DriverReachActivity.class);
						startActivity(intent);
					}
					
				}  else if (Constants.CUSTOMER_HAIL_STATUS_TRIP_STARTED.equals(Globals.hail.getCurrentStatus())) {
					if (!isTripStart) {
				     	customizeDialog = new CustomizeDialog(PathActivity.this, m_onClickListenerHandler);
				     	customizeDialog.setTitle("Friend Tracking");
				     	customizeDialog.setMessage("Do you want to be tracked to you friends?");
				     	customizeDialog.setCondition(4, "Yes", "No");
				     	customizeDialog.show();
			     		isTripStart = true;
					}
				} else if(Constants.CUSTOMER_HAIL_STATUS_TRIP_COMPLETED.equals(Globals.hail.getCurrentStatus())) {
					if(!isHailTripCompleted) {
						isHailTripCompleted = true;
						showPaymentReceiptLayout();
					}
			     	
				} else if (Constants.CUSTOMER_HAIL_STATUS_DRIVER_DECLINE.equals(Globals.hail.getCurrentStatus())){
					// The declined hail is cleared on the server before a new one is built, and
					// the retry uses the next driver left in the list by findDriverId.
					IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
					hailDao.HailClearByCustomerJsonDataToServer("");
					// Handled once per decline: the re-sent hail is a fresh, just-hailed one.
					Globals.hail.setCurrentStatus(Constants.CUSTOMER_HAIL_STATUS_HAILED);
					if ( sendHailCount < 3) {
						findDriverId();
						hailDao.SendCustomerHailJsonDataToServer(Globals.hail);
						sendHailCount++;
					} else {
						if(Globals.operatorInfoList.size() > 0) {
							Intent intent = new Intent(PathActivity.this, OperatorListActivity.class);
							startActivity(intent);
						} else {
							customizeDialogok = new CustomizeDialogOk(PathActivity.this, m_OnSuccessOkDialogHandler);
							customizeDialogok.setTitle("Hail cancel");
							customizeDialogok.setMessage("Driver has decline your hail. Please try later!");
							customizeDialogok.show();
							timer.cancel();
						}
					}
				}
				
			}
			
			@Override
			public void onSuccessDriverLocationMessage(Boolean isSuccess, long id) {
				UpdatePath();
			}
			
			@Override
			public void onSuccessDriverInfoMessage(Boolean isSuccess, long id) {
		
				
				// Id 1 ends the hail locally: the global status and primary id are reset so the
				// next screen does not resume it, polling stops and the activity closes.
				if(id == 1) {
		     		Globals.customerHailStatus = Constants.CUSTOMER_HAIL_STATUS_NONE;
		     		Globals.hail.setCustomerHailPrimaryId(0);
		     		timer.cancel();
		     		finish();
				} else {
					
					if (!isDriverInfo) {
						Log.i("Yes", "I got it");
						driverInfoLayout.setVisibility(View.VISIBLE);
						driverName.setText(Globals.driver.getFirstName()+" "+Globals.driver.getLastName());
						driverPhone.setText("PHONE: "+ Globals.driver.getMobileNo());
						// ETA text comes from the hail's time field, which
						// pushNotificationDataStore fills from the server's time value.
						driverETA.setText("ETA: "+ Globals.hail.getTime());
						
						if(Globals.driver.getPicture()!= null) {
							// The picture path is appended to the server base URL and loaded into
							// the panel's image view in the background.
							new ImageDownloaderTask((ImageView) findViewById(R.id.driver_image)).execute(Config.server_url1 + Globals.driver.getPicture());
						}
						// Second start of this Runnable. Because isRedPath was set by the first
						// run, this one normally builds the green driver-to-customer route.
						thread = new Thread(PathActivity.this);
				        thread.start();
				        driverToCustomerRoutePathDrawn = true;
				        // Places the driver marker at the hail's stored driver position before any
				        // live location reply arrives.
				        driverMarkerAdd(Globals.hail.getDriverCurrentLocationLatitude(), Globals.hail.getDriverCurrentLocationLongitude());
						isDriverInfo = true;
					}
					
					
				}
			}
		};
		@Override 
		public void onResume(){
			super.onResume();
			// Re-registers GPS updates every 30 s or 10 m; registering the same listener again
			// replaces the earlier request.
			locationManager.requestLocationUpdates(
				                LocationManager.GPS_PROVIDER, 
				                30000,
				                10,
				              locationListener);
			location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			if ( location == null ){
				location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			}
			// With no fix from either provider, condition 3 offers to open the system location
			// settings.
			if ( location == null ) {
				customizeDialog = new CustomizeDialog(PathActivity.this, m_onClickListenerHandler);
				customizeDialog.setTitle("Location Services");
				customizeDialog.setMessage("Please enable a My Location source in system settings!");
				customizeDialog.setCondition(3, "Yes", "No");
				customizeDialog.show();
			}
		}
	 
		@Override
		public void onPause(){
			super.onPause();
			// onResume registers the listener again
			locationManager.removeUpdates(locationListener);
		}

		@Override
		public void onDestroy(){
			super.onDestroy();
			// Stops polling so no ticks post work to a destroyed activity; the route thread is not
			// stopped here.
			timer.cancel();
		}
		/**
		 * The first call with known driver coordinates draws a zero-length line at that point and
		 * places the marker; each later call draws one segment. For positions A, B, C the lines
		 * are A to A, A to B, then B to C.
		 */
		private void UpdatePath() {
			
			if(!driverJourneyStartPointDrawn){
				if(Globals.driver_latitude!=null && Globals.driver_longitude!=null){
					// Driver coordinates are kept as strings in Globals and parsed here; text that
					// is not a number makes parseDouble throw.
					LatLng Point = new LatLng(Double.parseDouble(Globals.driver_latitude),Double.parseDouble(Globals.driver_longitude));
						PolylineOptions updateline = new PolylineOptions()
		  				.width(6).color(Color.BLUE);
		  				updateline.add(Point);
		  				updateline.add(Point);
		  				map.addPolyline(updateline);        	                	
		  				lastGeoPointInRoute = Point;
		  				driverJourneyStartPointDrawn = true;
			             
			             
		                
	    				
	    				driverMarkerAdd(Double.parseDouble(Globals.driver_latitude), Double.parseDouble(Globals.driver_longitude));

		              }
			}else{
					 previousLastGeoPointInRoute = lastGeoPointInRoute;
					 lastGeoPointInRoute = new LatLng(Double.parseDouble(Globals.driver_latitude),Double.parseDouble(Globals.driver_longitude));
					 PolylineOptions updateline = new PolylineOptions()
					 .width(6).color(Color.BLUE);
					 updateline.add(previousLastGeoPointInRoute);
					 updateline.add(lastGeoPointInRoute);
					 map.addPolyline(updateline); 
					 
					 driverMarkerAdd(Double.parseDouble(Globals.driver_latitude), Double.parseDouble(Globals.driver_longitude));
				}
			
		}
		
		/**
		 * Runs on each new fix: it stores the customer position globally and sends it to the
		 * server, swallowing any exception such as a missing customer.
		 */
		private class GPSLocationListener implements LocationListener {
			 
		        public void onLocationChanged( Location location ){
		                //Location Changing
		                if ( location != null ) {
		                	try{
		                	Globals.customer_latitude = location.getLatitude();
		                	Globals.customer_longitude = location.getLongitude();
		                	// Changing these fields does not alter the active registration; they
		                	// are only read when onCreate registers.
		                	locationUpdateTime = 30000;
		 		         	locationUpdateDistance = 10;
		 		         	IUserInfoDao userInfoDao = new UserInfoDao(PathActivity.this);
		                    userInfoDao.SendCustomerLocationJsonDataToServer(Globals.customer.getId(), Globals.customer_latitude, Globals.customer_longitude);
				    		}
		                	catch(Exception e){
		                		
		                	}
		    			}
		        }
		 
		        public void onProviderDisabled( String provider ){
		                //not using currently
		        }
		 
		        public void onProviderEnabled( String provider ){
		                //not using currently
		        }
		 
		        public void onStatusChanged( String provider, int status, Bundle extras ){
		                //not using currently
		        }
		}
		
		/**
		 * Builds a directions query from the map server base URL, e.g. start 51.5,-0.12 gives
		 * origin=51.5,-0.12, with driving mode, and returns whatever JsonParser.parse produces; it
		 * is called only from sendRequest on the worker thread.
		 */
		private Route directions(final LatLng start, final LatLng dest) {
			  String jsonURL = Config.map_server_url + "api/directions/json?";
			  final StringBuffer sBuf = new StringBuffer(jsonURL);
			  sBuf.append("origin=");
			  sBuf.append(start.latitude);
			  sBuf.append(',');
			  sBuf.append(start.longitude);
			  sBuf.append("&destination=");
			  sBuf.append(dest.latitude);
			  sBuf.append(',');
			  sBuf.append(dest.longitude);
			  sBuf.append("&sensor=true"); 
			  sBuf.append("&mode=driving");
			  final Parser parser = new JsonParser(sBuf.toString());
			  return parser.parse();
		 }
	
		/**
		 * A first back press opens the cancel confirmation and is consumed; repeated key events
		 * from a held key fall through to the default handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			   boolean handled = false;
			   if (keyCode == KeyEvent.KEYCODE_BACK
			     && event.getRepeatCount() == 0) {
				   alertMessage();
				   handled = true;
			   } else {
			    handled = super.onKeyDown(keyCode, event);
			   }
			   return handled;
		}
		
		
		public void sendRequest() {
			try{
		    	
		    	// Each run advances one stage. The first builds the red customer-to-destination
		    	// route and sets isRedPath; a later run builds the green driver-to-customer
		    	// route. If a lookup throws, its flag stays false and the next run retries the
		    	// same stage.
		    	if(!isRedPath){
					// Uses the coordinates stored in the hail, so SendHail or a resumed hail must
					// have filled them before the thread runs.
					LatLng customerCurrentLocation = new LatLng(Globals.hail.getCustomerCurrentLocationLatitude(),Globals.hail.getCustomerCurrentLocationLongitude());
					LatLng customerChosenDestinationGeoPoint = new LatLng(Globals.hail.getCustomerDestinationLocationLatitude(), Globals.hail.getCustomerDestinationLocationLongitude());
					Route routeCustomer = directions(customerCurrentLocation, customerChosenDestinationGeoPoint);
					final List<LatLng> listCustomer = routeCustomer.getPoints();
					// Route points are added in order, giving one red polyline from the customer
					// to the destination.
					customerToDestination = new PolylineOptions().width(6).color(Color.RED);
			    	for (int i = 0; i < listCustomer.size(); i++) {
			    		customerToDestination.add(listCustomer.get(i));
					}
			    	isRedPath=true;
			    	
			  
		    }else if(!isGreenPath){
			    		
			    	    		LatLng customerCurrentLocationGeoPoint = new LatLng(Globals.hail.getCustomerCurrentLocationLatitude(),Globals.hail.getCustomerCurrentLocationLongitude());
			    	    		// The driver position comes from the hail, set by findDriverId or
			    	    		// by pushNotificationDataStore, and the route runs from driver to
			    	    		// customer.
			    	    		LatLng driverCurrentLocationGeoPoint = new LatLng(Globals.hail.getDriverCurrentLocationLatitude(),Globals.hail.getDriverCurrentLocationLongitude());
								Route routeDriver = directions(driverCurrentLocationGeoPoint, customerCurrentLocationGeoPoint);
								final List<LatLng> listDriver = routeDriver.getPoints();
								 driverToCustomer = new PolylineOptions().width(6).color(Color.GREEN);
						    	for (int i = 0; i < listDriver.size(); i++) {
						    		driverToCustomer.add(listDriver.get(i));
								}
						    	isGreenPath=true;
			    	    	
		    	}
		        
			}catch(Exception e){
				
			}
	    }
		@Override
		  public void run() {
			  // Runs on a worker thread; after the network work it sends an empty message so the
			  // polylines are added on the main thread.
			  sendRequest();
		        handler1.sendEmptyMessage(0);
		  }
		
		/**
		 * Created on the main thread with the activity; each message adds every polyline built so
		 * far, so the red route is added again when the green one is ready.
		 */
		private Handler handler1 = new Handler() {
			  @Override
			  public void handleMessage(Message msg) {
			    
				 if(customerToDestination!=null){
					  map.addPolyline(customerToDestination);
			    	}
				  
				  if(driverToCustomer!=null){
					  map.addPolyline(driverToCustomer);
			    	}
			    
			  }
		};
		private void driverMarkerAdd(double lat, double longi){
			
			// Removes every earlier driver marker from the map before the new one is added,
			// keeping one visible.
			for(int i = 0 ; i<markersDriver.size(); i++){  
				  markersDriver.get(i).remove();
			}
		    LatLng newpoin = new LatLng(lat, longi);
		    driverIcon = map.addMarker(new MarkerOptions()
   			.position(newpoin)
   			.icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_marker))
   			);
		    // The new marker's id is stored so onMarkerClick can recognise it.
		    driverMarkerId = driverIcon.getId();
		    markersDriver.add(driverIcon);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			if(marker.getId().equals(driverMarkerId)){
				Intent intent = new Intent(PathActivity.this, DriverInfoActivity.class);
				startActivity(intent);
			}
			// Returning true for every marker consumes the click, so the map never centres on a
			// marker or opens its info window.
			return true;
		}
		
		
		 @Override
		 public boolean onCreateOptionsMenu(Menu menu) {
	       getSupportMenuInflater().inflate(R.menu.cancel_menu, menu);
	       MenuItem cancel = menu.findItem(R.id.cancel);
	       // The cancel item uses a custom action view, so its click is caught on the inner button
	       // rather than through onOptionsItemSelected.
	       Button btnCancel = (Button)cancel.getActionView().findViewById(R.id.cancelButton);
	       btnCancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					alertMessage();		
				}
	       });
	       
	       return true;
		 }
		 /**
		  * Moves the layout up by its own height, e.g. 300 px gives a final offset of -300.
		  * fillAfter keeps it there after the 800 ms animation.
		  */
		 private void layoutUp(RelativeLayout layout) {
				TranslateAnimation animation = new TranslateAnimation(0,0,0,-layout.getHeight());
				animation.setDuration(800);
				animation.setFillAfter(true);
				layout.startAnimation(animation);
				// The layout is set visible while it slides up, and fillAfter keeps it in the
				// moved position.
				layout.setVisibility(View.VISIBLE);
	 }
	
		 public void alertMessage() {
			 // Condition 1 ties the Yes answer to the cancel flow in m_onClickListenerHandler.
			 customizeDialog = new CustomizeDialog(PathActivity.this, m_onClickListenerHandler);
			 customizeDialog.setTitle("Alert");
			 customizeDialog.setMessage("This will cancel your request. Are you sure?");
			 customizeDialog.setCondition(1, "Yes", "No");
			 customizeDialog.show();
		}
		 
		public void alertMessageConstruct(String title, String msg) {
			// The OK dialog reports back through m_OnSuccessOkDialogHandler, whose id 1 closes
			// this activity.
			customizeDialogok = new CustomizeDialogOk(PathActivity.this, m_OnSuccessOkDialogHandler);
			customizeDialogok.setTitle(title);
			customizeDialogok.setMessage(msg);
			customizeDialogok.show();
		}
		
		public void findDriverId() {
			CurrentLocationDriverOperator currentLocationDriverOperator = new CurrentLocationDriverOperator();
			int selectedIndex = -1;
			// The first driver that fits wins. Any takes the first driver and then changes the
			// hail's car type to that driver's vehicle type, so later retries look only for that
			// type; e.g. for a list of Saloon then Black Cab with Any, Saloon is chosen and the
			// next retry needs a Saloon.
			loop:for (int i=0; i<Globals.currentLocationDriverList.size(); i++ ) {
				currentLocationDriverOperator = Globals.currentLocationDriverList.get(i);	
				if (Globals.hail.getCarType().equals("Any")) {
					Globals.hail.setDriverId(currentLocationDriverOperator.getId());
					Globals.hail.setDriverCurrentLocationLatitude(currentLocationDriverOperator.getLat());
					Globals.hail.setDriverCurrentLocationLongitude(currentLocationDriverOperator.getLng());
					Globals.hail.setCarType(currentLocationDriverOperator.getVehicleType());
					selectedIndex = i;
					break loop;
				} else if (Globals.hail.getCarType().equals(currentLocationDriverOperator.getVehicleType())) {
					Globals.hail.setDriverId(currentLocationDriverOperator.getId());
					Globals.hail.setDriverCurrentLocationLatitude(currentLocationDriverOperator.getLat());
					Globals.hail.setDriverCurrentLocationLongitude(currentLocationDriverOperator.getLng());
					Globals.hail.setCarType(currentLocationDriverOperator.getVehicleType());
					selectedIndex = i;
					break loop;
				}
			}
			// Takes the chosen driver out of the list so the next retry does not pick the same
			// driver again; with no match the list stays as it is.
			if (selectedIndex >= 0)
				Globals.currentLocationDriverList.remove(selectedIndex);	
		}
		 
	/**
	 * Condition ids set by each dialog: 1 is cancel confirmation, 2 is meter price accept, 3 is
	 * location settings and 4 is friend tracking.
	 */
	private CustomizeDialog.OnClickListenerHandler m_onClickListenerHandler = new CustomizeDialog.OnClickListenerHandler(){
			@Override
			public void onClickListenerYes(long id) {
				if (id == 1) {
					try {
						// Cancel hands over to BookingCancelActivity with view=viaHail and closes
						// this screen so back does not return to the hail.
						Intent intent = new Intent(PathActivity.this, BookingCancelActivity.class);
						intent.putExtra("view", "viaHail");
						startActivity(intent);
						finish();
					} catch (Exception e) {
						
					}
				}
				if (id == 2) {
					try {
						IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
						// Accepting sends the price-accept status with the pickup point and slides
						// the searching panel out of view.
						hailDao.AcceptHailPriceByCustomerJsonDataToServer(Globals.hail.getCustomerHailPrimaryId(), Constants.CUSTOMER_HAIL_STATUS_PRICE_ACCEPT, Globals.customer_pick_up_latitude, Globals.customer_pick_up_longitude);
						layoutUp(lookingForaCabLayout);
					} catch (Exception e) {
						
					}
				}
				if (id == 3) {
					Intent viewIntent =  new Intent(
			        		  Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			        startActivity(viewIntent);
				}
				if (id == 4) {
					// Friend tracking is answered with a warning dialog only.
					alertMessageConstruct("Warning!","Tracking not available now");
				}
				
			}
			@Override
			public void onClickListenerNo(long id) {
				if (id == 2) {
					try {
						IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
						// Declining sends the decline for this hail and driver, resets the local
						// status to NONE and leaves, so no poll acts on the dropped hail.
						hailDao.DeclineHailByCustomerJsonDataToServer(Globals.hail.getCustomerHailPrimaryId(), Globals.hail.getDriverId());
						Globals.customerHailStatus = Constants.CUSTOMER_HAIL_STATUS_NONE;
						driverToCustomerRoutePathDrawn = false;
						timer.cancel();
						finish();
					} catch (Exception e) {
						
					}
				}
			}
		 };
		 private CustomizeDialogOk.OnSuccessOkDialogHandler m_OnSuccessOkDialogHandler = new CustomizeDialogOk.OnSuccessOkDialogHandler(){
				
				@Override
				public void onSuccessMessage(Boolean isSuccess, long id) {
					// Id 1 resets the hail status and closes the screen; id 2 sends the
					// trip-started status through the same accept call used for prices.
					if (id == 1) {
			     		Globals.customerHailStatus = Constants.CUSTOMER_HAIL_STATUS_NONE;
			     		finish();
					}
					if (id == 2){
						IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
						hailDao.AcceptHailPriceByCustomerJsonDataToServer(Globals.hail.getCustomerHailPrimaryId(), Constants.CUSTOMER_HAIL_STATUS_TRIP_STARTED, Globals.customer_pick_up_latitude, Globals.customer_pick_up_longitude);
					}
				}
		};

		private CustomizeDialogFriendTracker.OnClickListenerHandlerFriendTracker m_onClickListenerHandlerFriendTracker = new CustomizeDialogFriendTracker.OnClickListenerHandlerFriendTracker(){
			
			@Override
			public void onClickListenerYes(long id) {
				// Id 1 opens entry of a friend's email and id 2 opens the friend list.
				if (id == 1) {
					Intent intent = new Intent(PathActivity.this, EnterFriendEmailActivity.class);
					startActivity(intent);
				}
				if (id == 2) {
					Intent intent = new Intent(PathActivity.this, FriendListActivity.class);
					startActivity(intent);
				}
			}
		 };
		
		/**
		 * Expects a JSON object whose hail array has the hail as its first element; the fields are
		 * copied into Globals.hail in order.
		 */
		public void pushNotificationDataStore(String message){
			try {
				 JSONObject jsonObj = new JSONObject(message);
				 JSONArray hailArray = jsonObj.getJSONArray("hail");
				 JSONObject hailObj = hailArray.getJSONObject(0);
				 if (hailObj != null) {
					 Globals.hail.setId(hailObj.getLong("id"));
					 Globals.hail.setCustomerId(hailObj.getLong("customerid"));
					 // A driverid key holding the text null leaves both driver ids unchanged.
					 if (hailObj.has("driverid")) {
						if (!hailObj.getString("driverid").equals("null")) {
							Globals.hail.setDriverId(hailObj.getLong("driverid"));
							Globals.driver.setId(hailObj.getLong("driverid"));
						}
					 }
					 Globals.hail.setCustomerCurrentLocationLatitude(hailObj.getDouble("customer_cur_loc_lat"));
					 Globals.hail.setCustomerCurrentLocationLongitude(hailObj.getDouble("customer_cur_loc_long"));
					 
					 Globals.hail.setCustomerCurrentAddress(hailObj.getString("customer_current_address"));
					 Globals.hail.setCustomerDestinationAddress(hailObj.getString("customer_dest_address"));
					 
					 Globals.hail.setCustomerDestinationLocationLatitude(hailObj.getDouble("customer_dest_loc_lat"));
					 Globals.hail.setCustomerDestinationLocationLongitude(hailObj.getDouble("customer_dest_loc_long"));
					 // Amount, distance and time are optional as a group: if one is missing the
					 // rest of the group is skipped silently, e.g. a missing distance keeps the
					 // new amount but not the time.
					 try {
						 Globals.hail.setAmount(hailObj.getString("amount"));
						 Globals.hail.setDistance(hailObj.getString("distance"));
						 Globals.hail.setTime(hailObj.getString("time"));
					 } catch (Exception e) {}
					 // Driver coordinates are read only when a driverid key is present, and each
					 // one is skipped when its value is the text null.
					 if (hailObj.has("driverid")) {
						 if(!hailObj.getString("driver_cur_loc_lat").equals("null"))
						 Globals.hail.setDriverCurrentLocationLatitude(hailObj.getDouble("driver_cur_loc_lat"));
						 if(!hailObj.getString("driver_cur_loc_long").equals("null"))
						 Globals.hail.setDriverCurrentLocationLongitude(hailObj.getDouble("driver_cur_loc_long"));
					 }
					 
					 // Status is copied last, so the poll only sees the new status after the rest
					 // of the hail has been updated.
					 Globals.hail.setCurrentStatus(hailObj.getString("status"));
					 
					 Log.e("HailId", "jsonId="+Globals.hail.getId());
					 Log.i("STATUS", hailObj.getString("status"));
				 }
				 
				 Log.e("JSON Arrary", hailArray.toString());
				 Log.e("STATUS", Globals.hail.getCurrentStatus());
			} catch (JSONException e) {
				Log.e("CATCH", "catch block!");
				e.printStackTrace();
			}
			
		}

		/**
		 * The poll-side dispatch, run on the main thread every 8 s; it matches the callback
		 * dispatch except that a price also slides the panel up and a started journey also
		 * retitles the bar.
		 */
		private void hailStatusCheck() {
			if (Constants.CUSTOMER_HAIL_STATUS_DRIVER_SENDPRICE.equals(Globals.hail.getCurrentStatus())) {
				if(!isPriceAlert) {
					customizeDialog = new CustomizeDialog(PathActivity.this, m_onClickListenerHandler);
			     	customizeDialog.setTitle("Journey Details");
			     	
			     	if (Globals.hail.getPaymentType().equals("Meter")) {
			     		customizeDialog.setMessage("Price will be determined by Meter reading only.");
			     		customizeDialog.setCondition(2, "Accept", "Decline");
			     		customizeDialog.show();
			     	} else {
			     		Intent intent = new Intent(PathActivity.this, PriceConfirmActivity.class);
			     		startActivity(intent);
			     	}
			     	textViewFoundNearby.setVisibility(View.VISIBLE);
			     	isPriceAlert = true;
			     	layoutUp(lookingForaCabLayout);
				}
			}else if (Constants.CUSTOMER_HAIL_STATUS_JOURNEY_STARTED.equals(Globals.hail.getCurrentStatus())) {
				// Asks for driver info on every tick until the info reply sets
				// driverToCustomerRoutePathDrawn.
				if(!driverToCustomerRoutePathDrawn) {
    				IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
    				hailDao.ReceiveDriverInformationJsonDataFromServer();
    			}
				
					// In this status a driver location request goes out on every tick, so the
					// trail grows about every 8 seconds.
					IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
					hailDao.ReceiveDriverLocationJsonDataFromServer(Globals.driver.getId());
					getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>DRIVER COMING</font>"));
			}
			else if(Constants.CUSTOMER_HAIL_STATUS_DRIVER_REACHED.equals(Globals.hail.getCurrentStatus())){
				if(!isDriverReach) {
					Intent intent = new Intent(PathActivity.this, DriverReachActivity.class);
					startActivity(intent);
					isDriverReach = true;
				}
				
			} else if (Constants.CUSTOMER_HAIL_STATUS_TRIP_STARTED.equals(Globals.hail.getCurrentStatus())) {
				if (!isTripStart) {
			     	customizeDialog = new CustomizeDialog(PathActivity.this, m_onClickListenerHandler);
			     	customizeDialog.setTitle("Friend Tracking");
			     	customizeDialog.setMessage("Do you want to be tracked to you friends?");
			     	customizeDialog.setCondition(4, "Yes", "No");
			     	customizeDialog.show();
		     		isTripStart = true;
				}
			} else if(Constants.CUSTOMER_HAIL_STATUS_TRIP_COMPLETED.equals(Globals.hail.getCurrentStatus())) {
				if(!isHailTripCompleted) {
					isHailTripCompleted = true;
					showPaymentReceiptLayout();
				}
		     	
			} else if (Constants.CUSTOMER_HAIL_STATUS_DRIVER_DECLINE.equals(Globals.hail.getCurrentStatus())){
				IHailDao hailDao = new HailDao(PathActivity.this, m_OnSuccessMessageHandler);
				hailDao.HailClearByCustomerJsonDataToServer("");
				// Handled once per decline: the re-sent hail is a fresh, just-hailed one.
				Globals.hail.setCurrentStatus(Constants.CUSTOMER_HAIL_STATUS_HAILED);
				// Shares sendHailCount with the send-failure path, so declines and failed sends
				// together count toward the three retries.
				if ( sendHailCount < 3) {
					findDriverId();
					hailDao.SendCustomerHailJsonDataToServer(Globals.hail);
					sendHailCount++;
				} else {
					if(Globals.operatorInfoList.size() > 0) {
						Intent intent = new Intent(PathActivity.this, OperatorListActivity.class);
						startActivity(intent);
					} else {
						customizeDialogok = new CustomizeDialogOk(this, m_OnSuccessOkDialogHandler);
						customizeDialogok.setTitle("Hail cancel");
						customizeDialogok.setMessage("Driver has decline your hail. Please try later!");
						customizeDialogok.show();
						timer.cancel();
					}
				}
			}	
		}
		 @Override
		 public void onClick(View v) {
			 // Views are matched by identity; the payment fields stay null until the receipt
			 // dialog is built, so those branches cannot match before then.
			 if ( v == btnCard){
				 paymentType = "card";
				 paymentTypeButtonSelect();
				 // Card and account are highlighted but only a warning follows; cash is the only
				 // choice that can be completed from this screen.
				 alertMessageConstruct("Warning!", "Service are not available yet !");
			 }
			 else if (v == btnAcount) {
				 paymentType = "account";
				 paymentTypeButtonSelect();
				 alertMessageConstruct("Warning!", "Service are not available yet !");
			 }
			 else if (v == btnCash) {
				 paymentType = "cash";
				 paymentTypeButtonSelect();
			 }
			 else if (v == btnContinue){
				 sendRequestToServer();
			 }
			 
			 //Journey payment dialog code start
			 else if (v == btnEdit) {
				 viewLayout.setVisibility(View.GONE);
				 editLayout.setVisibility(View.VISIBLE);
			 }
			 else if (v == tipsOK){
				 String tipStr = etTips.getText().toString();
				 // An empty entry shows the error text without calling editTips.
				 if (!tipStr.equals("") && tipStr != null){
					 editTips(tipStr);
				 } else {
					 tipsError.setText("TIPS CANNOT BE LOWER THAN INITIAL COMMITMENT");
					 tipsError.setVisibility(View.VISIBLE);
				 }
			 }
			 //Journey payment dialog code end
			 else if ( v == driverInfoLayout) {
				 Intent intent = new Intent(this, DriverInfoActivity.class);
				 startActivity(intent);
			 }
		 }
		 
		 //Journey payment dialog code start
		 private void showPaymentReceiptLayout(){
			 // Built once per hail when the trip completes; its views must be bound before any
			 // total is shown.
			 myDialog = new Dialog(this, R.style.ActionSheetTheme);
			 myDialog.setContentView(R.layout.activity_payment_receipt);
			 myDialog.show();
			 // The window is stretched to full width after show.
			 myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			 getInputTagFromPaymentReceiptLayout();
			 Log.e("mamfa", "hsfhasfh");
			  // The fare comes from the hail's amount text and the tip from its whole-number tip,
			  // e.g. 12.5 and 2 give 14.5, shown as 14.5 £, while totalamountHail becomes 15 after
			  // rounding.
			  double amount = Double.valueOf(Globals.hail.getAmount());
			  double tips=Double.parseDouble(Globals.hail.getTips()+"");
			  double total=amount+tips;
			  Globals.totalamountHail = Math.round(total); // the amount a card payment charges
	
				  try {totalAmount.setText(total+" £");}
				  catch (Exception e){
					  Log.e("Error",e.toString());
				  }
			  amountAndTips.setText(Globals.hail.getAmount()+"£ Fare + "+Globals.hail.getTips()+"£ Tip");
			  
			  // The hail's own payment type picks the highlighted button; a value such as Meter
			  // matches none of the three and leaves every button as laid out.
			  paymentType = Globals.hail.getPaymentType();
			  paymentTypeButtonSelect();
			 
		 }
		 
		 /**
		  * Must run after the dialog's content view is set, since every lookup here is on
		  * myDialog; it opens in view mode with the edit row hidden.
		  */
		 public void getInputTagFromPaymentReceiptLayout() {
			 totalAmount = (TextView) myDialog.findViewById(R.id.totalAmount);
			 amountAndTips = (TextView) myDialog.findViewById(R.id.amountAndTips);
			 
			 viewLayout = (LinearLayout) myDialog.findViewById(R.id.viewLayout);
			 editLayout = (LinearLayout) myDialog.findViewById(R.id.editLayout);
			 etTips = (EditText) myDialog.findViewById(R.id.etTips);
			 btnEdit = (TextView) myDialog.findViewById(R.id.btnEdit);
			 tipsOK = (TextView) myDialog.findViewById(R.id.tipsOK);
			 tipsError = (TextView) myDialog.findViewById(R.id.errorTips);
			 cardLayout=(LinearLayout) myDialog.findViewById(R.id.cardlayout);
			 editLayout.setVisibility(View.GONE);
			 viewLayout.setVisibility(View.VISIBLE);
			 //payment mathod button analyze
			 btnCard=(TextView) myDialog.findViewById(R.id.btnCard);
			 btnAcount=(TextView) myDialog.findViewById(R.id.btnAcount);
			 btnCash=(TextView) myDialog.findViewById(R.id.btnCash);
			 btnCoupn=(TextView) myDialog.findViewById(R.id.btnCoupn);
			 //payment mathod button analyze
			 // Continue Button
			 btnContinue = (Button) myDialog.findViewById(R.id.btnContinue);
			 
			 btnCard.setOnClickListener(this);
			 btnAcount.setOnClickListener(this);
			 btnCash.setOnClickListener(this);
			 btnCoupn.setOnClickListener(this);
			 
			 btnEdit.setOnClickListener(this);
			 tipsOK.setOnClickListener(this);
			 btnContinue.setOnClickListener(this);

		 }
		 
		 /**
		  * The entered tip must be a whole number (any other entry counts as 0), must be non-zero,
		  * and must not be lower than the tip already on the hail. For example, fare 12.5 with tip
		  * 2 raised to 5 shows "17.5 £".
		  */
		 public void editTips(String tip) {
			 
			  double amount = Double.valueOf(Globals.hail.getAmount());
			  long given=Globals.hail.getTips();
			  long edit;
			  // Long.parseLong rejects decimals, so 3.5 counts as 0 and is refused.
			  try {edit=Long.parseLong(tip);}
			  catch (NumberFormatException e){
				  edit=0;
			  }

		   if(given<=edit && edit != 0) {
			   Globals.hail.setTips(edit); // the tip a cash payment sends
			   // The same text is read again as a double for the total; having passed parseLong,
			   // it holds the same whole value.
			   double tips = Double.valueOf(tip);
			   double total=amount+tips;
			   Globals.totalamountHail = Math.round(total);
				  
			  try {totalAmount.setText(total+" £");}
			  catch (Exception e){
				  Log.e("Error",e.toString());
			  }
			   amountAndTips.setText(Globals.hail.getAmount()+"£ Fare + "+edit+"£ Tip");
			   // paymentType goes back to the hail's own type, so a button pressed before the edit
			   // no longer drives Continue until one is pressed again.
			   paymentType = Globals.hail.getPaymentType();
			   viewLayout.setVisibility(View.VISIBLE);
			   editLayout.setVisibility(View.GONE);
		   } else {
			   Log.i("Test", "You are Cheat!");
			   tipsError.setText("TIPS CANNOT BE LOWER THAN INITIAL COMMITMENT");
			   tipsError.setVisibility(View.VISIBLE);
		   }
		 }
		 
		 public void sendRequestToServer() {
			 // Card opens PaymentActivity, cash completes the payment here and closes the dialog,
			 // and account or any other value does nothing.
			 if (paymentType.equals("card")) {
				 Intent intent = new Intent(PathActivity.this, PaymentActivity.class);
				 startActivity(intent);
			 } else if (paymentType.equals("account")) {
				 
			 } else if (paymentType.equals("cash")) {
				 // The payment reply goes to its own handler, so it does not run the hail status
				 // dispatch.
				 IHailDao haildao = new HailDao(this, m_payment_onSuccessMessageHandler);
				 haildao.completePayment(Globals.hail);
				 myDialog.dismiss();
			 }
		}
		 private HailDao.OnSuccessMessageHandler m_payment_onSuccessMessageHandler = new HailDao.OnSuccessMessageHandler(){
				@Override
				public void onSuccessMessage(Boolean isSuccess, long id) {
					// A positive id counts as paid: a toast is shown, the rating screen opens with
					// view=viaHail and this screen closes; any other id asks the user to try
					// again.
					if (id>0) {
						Toast.makeText(getApplicationContext(), "Payment has been successful.", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(PathActivity.this, RatingActivity.class);
						intent.putExtra("view", "viaHail");
				     	startActivity(intent);
				     	finish();
					}
					else{
						Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onSuccessDriverLocationMessage(Boolean isSuccess,
						long id) {
				}
				
				@Override
				public void onSuccessDriverInfoMessage(Boolean isSuccess, long id) {
				}
			};
		 /**
		  * Tips are whole-number percentages of an integer fare, using integer division, e.g. fare
		  * 20 at 15 percent gives 300/100 = 3 and a total of 23, and fare 7 at 15 percent gives 1.
		  * A fare such as 12.5 makes parseInt throw.
		  */
		 private void fareCalculate(double tips, long tipPercent) {
			 Double tipRateObject = new Double(tips);
			  int tipsLong = tipRateObject.intValue();
			 
			 if(tipPercent!=0){
			  long totalTips =(Integer.parseInt(Globals.hail.getAmount()) * (tipPercent))/100;
			  long totalamount = Integer.parseInt(Globals.hail.getAmount()) + (totalTips); 
			 
			 
			  Globals.totalamountHail = totalamount;
			  totalAmount.setText(String.valueOf(totalamount)+"£");
			  amountAndTips.setText(Globals.hail.getAmount()+"£ Fare + "+String.valueOf(totalTips)+"£ Tip");
			 }
			 else{
				 
				 long totalTips =(Integer.parseInt(Globals.hail.getAmount()) * (tipsLong))/100;
				  long totalamount = Integer.parseInt(Globals.hail.getAmount()) + (totalTips); 
				 
				 
				  Globals.totalamountHail = totalamount;
				  totalAmount.setText(String.valueOf(totalamount)+"£");
				  amountAndTips.setText(Globals.hail.getAmount()+"£ Fare + "+String.valueOf(totalTips)+"£ Tip");
				 
			 }
			  
		 }
		 /**
		  * Values 0, 10, 15 and 20 highlight the first four tip buttons in turn; any other value
		  * changes no colours, and no value highlights btnTips4.
		  */
		 private void tipsSelect() {
			 // highlight the selected tip button, reset the others
			 if (tips==0) {
				btnTips0.setTextColor(Color.parseColor("#ffc600"));
				btnTips1.setTextColor(Color.parseColor("#000000"));
				btnTips2.setTextColor(Color.parseColor("#000000"));
				btnTips3.setTextColor(Color.parseColor("#000000"));
				btnTips4.setTextColor(Color.parseColor("#000000"));
			} else if (tips==10) {
				btnTips1.setTextColor(Color.parseColor("#ffc600"));
				btnTips2.setTextColor(Color.parseColor("#000000"));
				btnTips3.setTextColor(Color.parseColor("#000000"));
				btnTips4.setTextColor(Color.parseColor("#000000"));
				btnTips0.setTextColor(Color.parseColor("#000000"));
			} else if (tips==15) {
				btnTips2.setTextColor(Color.parseColor("#ffc600"));
				btnTips3.setTextColor(Color.parseColor("#000000"));
				btnTips4.setTextColor(Color.parseColor("#000000"));
				btnTips0.setTextColor(Color.parseColor("#000000"));
				btnTips1.setTextColor(Color.parseColor("#000000"));
			} else if (tips==20) {
				btnTips3.setTextColor(Color.parseColor("#ffc600"));
				btnTips4.setTextColor(Color.parseColor("#000000"));
				btnTips0.setTextColor(Color.parseColor("#000000"));
				btnTips1.setTextColor(Color.parseColor("#000000"));
				btnTips2.setTextColor(Color.parseColor("#000000"));
			}
		}
		 
		/**
		 * Needs the views bound by getInputTagFromPaymentReceiptLayout. The chosen button turns
		 * yellow and the others grey, and the card choice also switches the card row to its
		 * selected background.
		 */
		private void paymentTypeButtonSelect(){
				if (paymentType.equals("card")) {
					cardLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_vehicletype_select_bg));
					btnCard.setBackgroundColor(Color.parseColor("#ffc600"));
					btnAcount.setBackgroundColor(Color.parseColor("#bebdbd"));
					btnCash.setBackgroundColor(Color.parseColor("#bebdbd"));
				}
				else if (paymentType.equals("cash")) {
					btnCash.setBackgroundColor(Color.parseColor("#ffc600"));
					cardLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_vehicletype_unselect_bg));
					btnCard.setBackgroundColor(Color.parseColor("#bebdbd"));
					btnAcount.setBackgroundColor(Color.parseColor("#bebdbd"));
				}
				else if (paymentType.equals("account")) {
					btnAcount.setBackgroundColor(Color.parseColor("#ffc600"));
					cardLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_vehicletype_unselect_bg));
					btnCard.setBackgroundColor(Color.parseColor("#bebdbd"));
					btnCash.setBackgroundColor(Color.parseColor("#bebdbd"));
				}
		}
		 
		 //Journey payment dialog code end
}
