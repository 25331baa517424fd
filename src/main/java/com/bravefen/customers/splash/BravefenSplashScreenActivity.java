/*
 * Shows a full-screen splash that opens HomeActivity once a timed wait ends. onCreate starts a
 * crash-reporting session and asks the server for post code data, whose callback stores a
 * non-empty list in Globals. Each onResume calls startThread, which checks connectivity: when
 * offline it shows an alert, and when online it starts a thread that waits _splashTime
 * milliseconds or until a tap wakes it, then navigates and finishes. onPause clears splashTread so
 * that a pending thread no longer navigates. splashTread, shouldContinue and isInternetPresent are
 * shared between the UI thread and the splash thread.
 */
package com.bravefen.customers.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.splunk.mint.Mint;
import com.bravefen.customers.Dao.IPostCodeInfoDao;
import com.bravefen.customers.Dao.impl.PostCodeInfoDao;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.customDialog.InternetCheckAlert;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.PostCodeInfo;
import com.bravefen.customers.networkCheck.ConnectionDetector;
import com.bravefen.customers.pushnotification.Controller;
import com.bravefen.customers.sharepreference.PrefsValues;

import java.util.List;

/****Class for splash screen ***/

public class BravefenSplashScreenActivity extends Activity {
	
	/**
	 * Wait length in milliseconds: 1000 gives a one-second splash.
	 */
	protected int _splashTime = 1000;
	/**
	 * Volatile so the splash thread sees onPause's null and onResume's replacement when it
	 * compares itself in its finally block.
	 */
	private volatile Thread splashTread;
	/**
	 * Once false, any splash thread started later leaves run without waiting or navigating.
	 */
	public boolean shouldContinue=true;
	private PrefsValues m_pPrefsValues;
	
	Controller aController;
	
	ConnectionDetector cd;
	Boolean isInternetPresent=false;
	

	InternetCheckAlert internetCheckAlert = null;
	
	/**
	 * Yes leaves for wireless settings, and coming back triggers onResume, which checks again; No
	 * calls startThread at once, which may show the alert again.
	 */
	private InternetCheckAlert.OnClickInternetCheckButtonListenerHandler m_onClickInternetCheckButtonListenerHandler = new InternetCheckAlert.OnClickInternetCheckButtonListenerHandler() {

		@Override
		public void onClickButtonListenerYes(long p_lOption) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		@Override
		public void onClickButtonListenerNo(long p_lOption) {
			startThread();
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_splashscreen);
		m_pPrefsValues = new PrefsValues(BravefenSplashScreenActivity.this);
		Mint.initAndStartSession(BravefenSplashScreenActivity.this, "YOUR_MINT_API_KEY");
		try{
			// The callback is the handler at the end of the class; failures are only logged, so
			// the splash still goes on.
			IPostCodeInfoDao jPostCodeInfoDao = new PostCodeInfoDao(getApplicationContext(), m_onSuccessPostCodeInfoMessageHandler);
			jPostCodeInfoDao.getPostCodeInfoJsonDataFromServer();
		}
		catch (Exception ex) {
			Log.e("PostCode Error:", ex.getMessage());
		}
	}
	
	public void startThread() {
		cd = new ConnectionDetector(getApplicationContext());
		// Also read by onTouchEvent to choose between waking the thread and showing the alert.
		isInternetPresent = cd.isConnectingToInternet();	// get Internet status
		if(!isInternetPresent){
			internetCheckAlert = new InternetCheckAlert(BravefenSplashScreenActivity.this, m_onClickInternetCheckButtonListenerHandler);
			internetCheckAlert.show();
		}else{	
			splashTread= new Thread() {	
				@Override
				public void run() {	
					if(shouldContinue) {
						try {
							// The lock is the thread object itself, the same object onTouchEvent
							// locks and notifies, so a tap ends this wait early.
							synchronized(this){
								wait(_splashTime);
							}
						}
						catch(InterruptedException e) {	
							shouldContinue = false;
						}                                                                                                                
						finally {				
							// A wait that onPause dropped ends here; the one onResume started goes on.
							if (splashTread == this) {
								shouldContinue = false;
								reload();
								finish();
							}
						}
					}
				}			
			};	
			splashTread.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if(evt.getAction() == MotionEvent.ACTION_DOWN) {
			if(isInternetPresent){
				// Wakes the waiting splash thread so it navigates at once instead of waiting out
				// the full time.
				synchronized(splashTread){
					splashTread.notifyAll();
					shouldContinue = false;
				}
			}else{
				internetCheckAlert = new InternetCheckAlert(BravefenSplashScreenActivity.this, m_onClickInternetCheckButtonListenerHandler);
				internetCheckAlert.show();
			}
		}
		return true;
	}  
	
	@Override	
	protected void onResume() {
		super.onResume();
		startThread();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// the pending splash wait is dropped; onResume starts a new one
		splashTread = null;
	}
	
	
	
	/**
	 * Finishes here, and the splash thread calls finish again right after.
	 */
	public void reload() {		
		Intent Start = new Intent(this,HomeActivity.class);
		startActivity(Start);
		finish();
	}
	
	private PostCodeInfoDao.OnSuccessPostCodeInfoMessageHandler m_onSuccessPostCodeInfoMessageHandler = new PostCodeInfoDao.OnSuccessPostCodeInfoMessageHandler() {
		
		@Override
		public void onSuccessMessage(Boolean isSuccess, List<PostCodeInfo> arrPostCodeInfo) {
			// An empty list leaves any earlier Globals value in place.
			if (arrPostCodeInfo.size() > 0) {
				Globals.postCodeInfoList = arrPostCodeInfo;
			}
		}
	};  
}
