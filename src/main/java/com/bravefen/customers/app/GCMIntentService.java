/*
 * Handles push messages whose "message" extra is a JSON string. It copies hail data into
 * Globals.hail, reports the message id back through HailDao.statusChangedResponse, and brings
 * PathActivity or HomeActivity to the front after waking and unlocking the device. onMessage
 * drives the flow, and pushNotificationDataStore does the parsing. unLockScreen takes keyguard and
 * wake locks that onDestroy gives back. Globals.pushMessage and Globals.pushId hold the current
 * message and the last id seen, and hailStatus decides which screen opens.
 */
package com.bravefen.customers.app;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.Dao.impl.HailDao;
import com.bravefen.customers.globals.Globals;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Keeps the last status parsed by this service instance; while none has been parsed it is
	 * empty, which routes to PathActivity.
	 */
	String hailStatus = "";
	KeyguardManager.KeyguardLock kl;
	PowerManager.WakeLock wl;

	@Override
	protected void onRegistered(Context context, String registrationId) { }

	@Override
	protected void onUnregistered(Context context, String registrationId) { }

	@Override
	protected void onMessage(Context context, Intent intent) {
		// A null "message" extra makes the whole handler do nothing.
		String message = intent.getExtras().getString("message");
		if(message != null){
			Globals.pushMessage = message;
			
			if(Globals.pushMessage != null){
				try {
					JSONObject obj = new JSONObject(Globals.pushMessage);
					// Compared with the previous id, so a repeated push is not stored again: with
					// last id 42, an incoming 42 skips pushNotificationDataStore.
					if(Globals.pushId!=obj.getInt("id")){
						Globals.pushId = obj.getInt("id");
						// A missing key here throws JSONException, which skips both the storage
						// and the clearing of Globals.pushMessage.
						hailStatus = obj.getJSONArray("hail").getJSONObject(0).getString("status");
						
						pushNotificationDataStore(Globals.pushMessage);
					}
					Globals.pushId = obj.getInt("id");
					Globals.pushMessage = null;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
				// Any nonzero id is acknowledged; DAO exceptions are swallowed so the screen
				// switch below still runs.
				if(Globals.pushId!=0){
					try {
						IHailDao hailResponse = new HailDao(context);
						hailResponse.statusChangedResponse(Globals.pushId);
					}catch (Exception e) {	}
				}                                                                               	
			
			}
			
			// Globals.pushMessage is still set here only when the parse above threw before
			// clearing it, for example on a payload without "id", or on a new id without a hail
			// array. The driverStatus cancel_status then becomes the hail's current status, and
			// every failure is ignored.
			try{
				JSONObject obj = new JSONObject(Globals.pushMessage);
				JSONArray jArray = obj.getJSONArray("driverStatus");
				Globals.pushId = obj.getInt("id");
				hailStatus = jArray.getJSONObject(0).getString("cancel_status");
				Globals.hail.setCurrentStatus(hailStatus);
				
				if(Globals.pushId>0){
					IHailDao hailResponse = new HailDao(context);
					hailResponse.statusChangedResponse(Globals.pushId);
				}
			}catch(Exception e){
			}
			
			//---sending the status to server---//
			if(Globals.pushId!=0){
				try {
					IHailDao hailResponse = new HailDao(context);
					hailResponse.statusChangedResponse(Globals.pushId);
				}catch (Exception e) {	}
			} 
			
			// Both branches unlock first; a "logOut" status opens HomeActivity only while
			// Globals.customerLoggedIn is true, and any other status raises PathActivity.
			if(!isRunningInForeground()){
				unLockScreen();
				if(!hailStatus.equals("logOut")){
					Intent i = new Intent(context, PathActivity.class);
					// NEW_TASK is needed to start an activity from a service context;
					// REORDER_TO_FRONT and SINGLE_TOP reuse an existing instance instead of
					// stacking a new one.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);  
				}else{
					if(Globals.customerLoggedIn == true){
						Intent i = new Intent(context, HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addCategory(Intent.CATEGORY_HOME);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
					}
				}
			}else{
				unLockScreen();
				if(!hailStatus.equals("logOut")){
					Intent i = new Intent(context, PathActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);  
				}else{
					if(Globals.customerLoggedIn == true){
						Intent i = new Intent(context, HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addCategory(Intent.CATEGORY_HOME);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
					}
				}
			}
		}//Main if
	}

	@Override
	protected void onDeletedMessages(Context context, int total) { }

	@Override
	protected void onError(Context context, String errorId) { }

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return false;
	}

	private void generateNotification(Context context, String message) {
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(context, HomeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification(R.drawable.app_icon, "Received Notification", when);
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, "Received Notification");
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, "Notification:" + message);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(0, notification);
	}
	
	/**
	 * Reads only the first hail element. A JSONException stops at the failing key and leaves
	 * Globals.hail partly updated; for example, a missing customer_dest_address keeps the new ids
	 * and pickup but the old destination and status.
	 */
	public void pushNotificationDataStore(String message){
			JSONObject jObject;
			try {
				jObject = new JSONObject(message);
				JSONArray jArray = jObject.getJSONArray("hail");

				JSONObject jObject2 = jArray.getJSONObject(0);
				if (jObject2 != null) {

					Globals.hail.setId(jObject2.getLong("id"));
					Globals.hail.setCustomerHailPrimaryId(jObject2.getLong("id"));
					Globals.hail.setCustomerId(jObject2.getLong("customerid"));
					
					// getString returns a JSON null as the text "null", so this test leaves the
					// driver ids unchanged when no driver is given.
					if(jObject2.has("driverid") && !jObject2.getString("driverid").equals("null")){
						Globals.hail.setDriverId(jObject2.getLong("driverid"));
						Globals.driver.setId(jObject2.getLong("driverid"));
					}						

					Globals.hail.setCustomerCurrentLocationLatitude(jObject2.getDouble("customer_cur_loc_lat"));
					Globals.hail.setCustomerCurrentLocationLongitude(jObject2.getDouble("customer_cur_loc_long"));
					Globals.hail.setCustomerCurrentAddress(jObject2.getString("customer_current_address"));
					Globals.hail.setCustomerDestinationAddress(jObject2.getString("customer_dest_address"));
					Globals.hail.setCustomerDestinationLocationLatitude(jObject2.getDouble("customer_dest_loc_lat"));
					Globals.hail.setCustomerDestinationLocationLongitude(jObject2.getDouble("customer_dest_loc_long"));
					// The first missing fare field skips the rest of this block but not the status
					// below.
					try{
						Globals.hail.setAmount(jObject2.getString("amount"));
						Log.e("Price", jObject2.getString("amount") + " takas");
						Globals.hail.setDistance(jObject2.getString("distance"));
						Globals.hail.setTime(jObject2.getString("time"));
					}catch(Exception e){}

					// Coordinates are read whenever a driverid key exists, even a null one; an
					// absent coordinate key throws and aborts before the status is set.
					if (jObject2.has("driverid")) {
						if(!jObject2.getString("driver_cur_loc_lat").equals("null")){
							Globals.hail.setDriverCurrentLocationLatitude(jObject2.getDouble("driver_cur_loc_lat"));
						}
						if(!jObject2.getString("driver_cur_loc_long").equals("null")){
							Globals.hail.setDriverCurrentLocationLongitude(jObject2.getDouble("driver_cur_loc_long"));
						}
					}
					
					Globals.hail.setCurrentStatus(jObject2.getString("status"));
					Log.e("HailId", "jsonId="+ Globals.hail.getId());
					Log.i("STATUS", jObject2.getString("status"));
				}

				Log.e("JSON Arrary", jArray.toString());
				Log.e("STATUS", Globals.hail.getCurrentStatus());

			} catch (JSONException e) {
				Log.e("CATCH", "catch block!");
				e.printStackTrace();
			}
		
	}
	public void unLockScreen(){
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	    // One lock of each kind per service, so that onDestroy gives back all a burst of pushes took.
	    if (kl == null) {
	    	kl = km.newKeyguardLock("MyKeyguardLock");
	    }
	    kl.disableKeyguard();
	    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    if (wl == null) {
	    	// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and
	    	// ON_AFTER_RELEASE keeps it lit briefly after release. Because the lock is not
	    	// reference counted, the single release in onDestroy undoes any number of acquires.
	    	wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.ON_AFTER_RELEASE, "UniWakeLock");
	    	wl.setReferenceCounted(false);
	    }
	    wl.acquire(); // CPU on, until onDestroy
	    	
	}

	@Override
	public void onDestroy() {
		// Both locks are checked for null, since onDestroy can run without unLockScreen ever
		// having been called.
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		if (kl != null) {
			kl.reenableKeyguard();
		}
		super.onDestroy();
	}
	
	/**
	 * Compares the package of the top activity in the most recent task with this app's package,
	 * ignoring case; an empty task list counts as background.
	 */
	protected boolean isRunningInForeground() {
	    boolean result = false;
	    ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
	    if (!taskInfoList.isEmpty()) {
	        ComponentName topActivityName = taskInfoList .get(0).topActivity;
	        Log.w("Top Activity on Application workflow", topActivityName.getPackageName());
	        result = topActivityName.getPackageName().equalsIgnoreCase(getPackageName());

	    }
	    return result;
	
	
}
}
