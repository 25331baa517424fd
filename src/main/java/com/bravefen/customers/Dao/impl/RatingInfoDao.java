/*
 * Sends a customer's rating of a booking to the server as a JSON body, and reports the outcome
 * through the handler given to the constructor. Both send methods build the same payload with the
 * tag "addRatingOntime". One takes the booking id from the rating, and the other takes it from
 * Globals.hail. The reply is handled asynchronously: a "posts" array whose first element has a
 * "success" key reports (true, 1), while a parse error or an HTTP failure reports (true, 0).
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IRatingInfoDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.RatingInfo;
import com.bravefen.customers.restclient.RatingInfoRestClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RatingInfoDao implements IRatingInfoDao{

	private OnSuccessRatingInfoMessageHandler onSuccessRatingInfoMessageHandler;
	private Context context;
	
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Calendar currentDate = Calendar.getInstance();
	/**
	 * Computed once, when the object is created, so every request from one instance carries the
	 * same created_date. An instance built at 10:00:00 and used five minutes later still sends
	 * 10:00:00.
	 */
	String dateNow = formatter.format(currentDate.getTime());
	
	/**
	 * The handler is called without a null check in every response path, so it must not be null.
	 */
	public RatingInfoDao(Context context, OnSuccessRatingInfoMessageHandler onSuccessRatingInfoMessageHandler)
	{
		this.context = context;
		this.onSuccessRatingInfoMessageHandler = onSuccessRatingInfoMessageHandler;
	}
	
	public interface OnSuccessRatingInfoMessageHandler 
	{
		/**
		 * Every call in this class passes state as true, so callers can tell success from failure
		 * only by result: 1 for an accepted reply, 0 for any failure.
		 */
		void onSuccessMessage(Boolean state, long result);
		
	}

	@Override
	public void sendRatingInfo(RatingInfo ratingInfo) throws Exception {
		
		try {
			
			JSONObject jSend = new JSONObject();
			
			jSend.put("tag", "addRatingOntime");
			jSend.put("booking_id", ratingInfo.getBooking_id());
			jSend.put("customer_id", ratingInfo.getCustomer_id());
			jSend.put("driver_id", ratingInfo.getDriver_id());
			jSend.put("operator_rating", ratingInfo.getOperator_rating());
			jSend.put("driver_rating", ratingInfo.getDriver_rating());
			jSend.put("operator_comment", ratingInfo.getOperator_comment());
			jSend.put("ontime", ratingInfo.getOntime());
			jSend.put("driver_comment", ratingInfo.getDriver_comment());
			jSend.put("ontime_comment", ratingInfo.getOntime_comment());
			jSend.put("created_date", dateNow);
			
			// operator_id is logged but not put in the request body.
			Log.i("tag", "addRatingOntime");
			Log.i("booking_id", ratingInfo.getBooking_id()+"");
			Log.i("customer_id", ratingInfo.getCustomer_id()+"");
			Log.i("operator_id", ratingInfo.getOperator_id()+"");
			Log.i("driver_id", ratingInfo.getDriver_id()+"");
			Log.i("operator_rating", ratingInfo.getOperator_rating()+"");
			Log.i("driver_rating", ratingInfo.getDriver_rating()+"");
			Log.i("ontime", ratingInfo.getOntime()+"");
			Log.i("operator_comment", ratingInfo.getOperator_comment());
			Log.i("driver_comment", ratingInfo.getDriver_comment());
			Log.i("ontime_comment", ratingInfo.getOntime_comment());
			Log.i("created_date", dateNow);
			
			
			HttpEntity entity = null;
			try
				{
					// If encoding throws, the exception is swallowed and entity stays null when it
					// is passed to post.
					entity = new ByteArrayEntity(jSend.toString().getBytes("UTF8"));
				}
				catch (Exception ex) 
				{
				}
				
				// Returns before the server replies. The callback fires only from the handler
				// methods below, so the caller must not expect a result when sendRatingInfo
				// returns.
				RatingInfoRestClient.post(context, "", entity, jSend.toString(),  new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) 
					{			
						try {
							
							JSONArray jArray = response.getJSONArray("posts");
							Log.i("Rating", jArray.toString());
							// getJSONObject(0) throws on an empty array, so an empty "posts" goes
							// to the catch and reports 0. The length check below is therefore
							// always true when it is reached. A missing "success" key also throws
							// here and reports 0.
							JSONObject jsonObj = jArray.getJSONObject(0);
							Log.e("SUCCESS", jsonObj.getString("success") +"yeah");
							if(jArray.length()>0)
							{
								for(int i=0; i<jArray.length();i++)
								{
								}
								
								// Reports 1 whatever the value of "success" is, so a reply of
								// "success":"0" with one post still counts as accepted.
								onSuccessRatingInfoMessageHandler.onSuccessMessage(true, 1);
							}
					
						}
						catch (Exception ex) 
						{
							Log.e("Error", ex.getMessage());
							onSuccessRatingInfoMessageHandler.onSuccessMessage(true, 0);
						}
					}
					
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Transport failures are reported the same way as parse failures, as
						// (true, 0).
						onSuccessRatingInfoMessageHandler.onSuccessMessage(true, 0);
					}
				});
			
			} catch (Exception ex) {
				
				// Exceptions from building the payload, such as a NullPointerException from a null
				// ratingInfo, end here. They are only printed, never reach the caller despite the
				// throws clause, and no callback fires.
				try {
					throw new Exception(ex.getMessage());
					
				} catch (Exception e) {
				
					e.printStackTrace();
				}
			}
		
		
	}

	/**
	 * Identical to sendRatingInfo except that booking_id comes from Globals.hail, ignoring the
	 * rating's own booking id. Globals.hail must be set first; otherwise the NullPointerException
	 * is caught below and the handler is never called.
	 */
	@Override
	public void sendRatingInfoHail(RatingInfo ratingInfo) throws Exception {
		
		try {
			
			JSONObject jSend = new JSONObject();
			
			jSend.put("tag", "addRatingOntime");
			jSend.put("booking_id", Globals.hail.getId());
			jSend.put("customer_id", ratingInfo.getCustomer_id());
			jSend.put("driver_id", ratingInfo.getDriver_id());
			jSend.put("operator_rating", ratingInfo.getOperator_rating());
			jSend.put("driver_rating", ratingInfo.getDriver_rating());
			jSend.put("operator_comment", ratingInfo.getOperator_comment());
			jSend.put("ontime", ratingInfo.getOntime());
			jSend.put("driver_comment", ratingInfo.getDriver_comment());
			jSend.put("ontime_comment", ratingInfo.getOntime_comment());
			jSend.put("created_date", dateNow);
			
			Log.i("tag", "addRatingOntime");
			Log.i("booking_id", Globals.hail.getId()+"");
			Log.i("customer_id", ratingInfo.getCustomer_id()+"");
			Log.i("operator_id", ratingInfo.getOperator_id()+"");
			Log.i("driver_id", ratingInfo.getDriver_id()+"");
			Log.i("operator_rating", ratingInfo.getOperator_rating()+"");
			Log.i("driver_rating", ratingInfo.getDriver_rating()+"");
			Log.i("ontime", ratingInfo.getOntime()+"");
			Log.i("operator_comment", ratingInfo.getOperator_comment());
			Log.i("driver_comment", ratingInfo.getDriver_comment());
			Log.i("ontime_comment", ratingInfo.getOntime_comment());
			Log.i("created_date", dateNow);
			
			
			HttpEntity entity = null;
			try
				{
					entity = new ByteArrayEntity(jSend.toString().getBytes("UTF8"));
				}
				catch (Exception ex) 
				{
				}
				
				// Same reply handling as in sendRatingInfo: 1 when the first post has a "success"
				// key, 0 on any parse error or HTTP failure.
				RatingInfoRestClient.post(context, "", entity, jSend.toString(),  new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) 
					{			
						try {
							
							JSONArray jArray = response.getJSONArray("posts");
							Log.i("Rating", jArray.toString());
							JSONObject jsonObj = jArray.getJSONObject(0);
							Log.e("SUCCESS", jsonObj.getString("success") +"yeah");
							if(jArray.length()>0)
							{
								for(int i=0; i<jArray.length();i++)
								{
								}
								
								onSuccessRatingInfoMessageHandler.onSuccessMessage(true, 1);
							}
					
						}
						catch (Exception ex) 
						{
							Log.e("Error", ex.getMessage());
							onSuccessRatingInfoMessageHandler.onSuccessMessage(true, 0);
						}
					}
					
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						onSuccessRatingInfoMessageHandler.onSuccessMessage(true, 0);
					}
				});
			
			} catch (Exception ex) {
				
				try {
					throw new Exception(ex.getMessage());
					
				} catch (Exception e) {
				
					e.printStackTrace();
				}
			}
		
		
	}

}
