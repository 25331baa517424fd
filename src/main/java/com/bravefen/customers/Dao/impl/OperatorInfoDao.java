/*
 * Sends operator lookups to the server as JSON posts and turns each reply into OperatorInfo
 * objects for the single callback given at construction. Each public method builds a JSON body
 * with a tag, wraps it as a UTF-8 entity and posts it through OperatorInfoRestClient. The reply is
 * handled in an anonymous JsonHttpResponseHandler, so the results reach the caller only through
 * onSuccessMessage and never as a return value. A list, an empty reply, a parse error and a
 * network failure all lead to an onSuccessMessage call. The cab-type lookup also writes
 * advance-booking fields into Globals as a side effect.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IOperatorInfoDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.OperatorInfo;
import com.bravefen.customers.restclient.OperatorInfoRestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches operators, either by postcode or by cab type, and hands them to
 * OnSuccessOperatorInfoMessageHandler as a list of OperatorInfo.
 */
public class OperatorInfoDao implements IOperatorInfoDao {
	/**
	 * Passed to every post made by this instance.
	 */
	private Context context;
	/**
	 * The only way results leave this class; both lookups report to this same handler.
	 */
	private OnSuccessOperatorInfoMessageHandler onSuccessOperatorInfoMessageHandler;
	/**
	 * Gives year-month-day and 24-hour time to the second, in the device's default time zone.
	 */
	SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Field initializers run in declaration order, so formatter and currentDate are ready by the
     * time dateNow is computed from them.
     */
    Calendar currentDate=Calendar.getInstance();
    /**
     * This is formatted once at construction and sent as pick_up_date_time, so every request from
     * this instance carries the same time.
     */
    String dateNow=formatter.format(currentDate.getTime());
	//Constructor
	public OperatorInfoDao(Context context,OnSuccessOperatorInfoMessageHandler onSuccessOperatorInfoMessageHandler) 
	{
		
		this.context = context;
		this.onSuccessOperatorInfoMessageHandler=onSuccessOperatorInfoMessageHandler;
	}
	/**
	 * Looks up operators for a postcode, using the pick-up coordinates held in Globals. Request
	 * errors are printed rather than thrown, despite the throws clause.
	 */
	@Override
	public void ReceiveOperatorInfoJsonDataFromServer(String postCode) throws Exception
	{ 
	try
	{
		JSONObject json = new JSONObject();
		 // Both methods post to the same empty relative path, so this tag is what tells the server
		 // which lookup is meant.
		 json.put("tag", "getOperatorByPostCode");
		 json.put("postcode", postCode);
		 // The pick-up position is read from Globals at call time, not passed in. A NaN or
		 // infinite value makes put throw, which ends in the outer catch with no callback at all.
		 json.put("lat", Globals.customer_pick_up_latitude);
		 json.put("lng", Globals.customer_pick_up_longitude);
		
		HttpEntity entity = null;
        try
        {
            // The same JSON text becomes the UTF-8 body. If encoding fails, the entity stays null
            // and the post still goes ahead.
            entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
        } catch (Exception e2) {
        }
        // post gives no result back; everything after this point happens in the handler's
        // onSuccess or onFailure.
        OperatorInfoRestClient.post(context, "", entity, json.toString(),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                    	
                    	try {
                    		// A new list for every reply, so each callback receives its own list.
                    		List<OperatorInfo> operatorInfoList=new ArrayList<OperatorInfo>();
    	                	// Here posts is itself the operator array, unlike the cab-type lookup,
    	                	// which reads posts[0].data.
    	                	JSONArray jArray=response.getJSONArray("posts");
    	                	// An empty result yields null rather than an empty list. A parse error
    	                	// sends the same null, so the callback cannot tell the two cases
    	                	// apart.
    	                	if(jArray.length()>0)
        					{
        					           // Each get call below throws JSONException when its key is
        					           // missing. A single incomplete operator therefore sends the
        					           // whole reply to the null callback, and the entries already
        					           // parsed are dropped.
        					           for (int j = 0; j < jArray.length(); j++) {
        					        	   OperatorInfo operatorInfo=new OperatorInfo();
        	    	                        //one by one Json data get here
        	    	                        JSONObject jObject = jArray.getJSONObject(j);    
        	    	                        operatorInfo.setName(jObject.getString("name"));
        	    	                        operatorInfo.setContactPerson(jObject.getString("contactPerson"));
        	    	                        operatorInfo.setDirectorName(jObject.getString("directorName"));
        	    	                        operatorInfo.setOperatorLicence(jObject.getString("operatorLicence"));
        	    	                        operatorInfo.setEmail(jObject.getString("email"));
        	    	                        operatorInfo.setCompany(jObject.getString("company"));
        	    	                        operatorInfo.setTelephone(jObject.getString("telephone"));
        	    	                        operatorInfo.setOperatorAddress(jObject.getString("operatorAddress"));
        	    	                        // getDouble also accepts numeric strings, so these
        	    	                        // values may arrive either as numbers or quoted.
        	    	                        operatorInfo.setLat(jObject.getDouble("lat"));
        	    	                        operatorInfo.setLng(jObject.getDouble("lng"));
        	    	                        operatorInfo.setPrice(jObject.getDouble("price"));
        	    	                        operatorInfo.setRating(jObject.getDouble("rating"));
        	    	                        operatorInfo.setDistance(jObject.getDouble("distance"));
        	    	                        operatorInfo.setTime(jObject.getString("time"));
        	    	                        operatorInfoList.add(operatorInfo);
        	    	                         
        	    	                    }
        					        // Operators keep the order the server sent them in.
        					        onSuccessOperatorInfoMessageHandler.onSuccessMessage(true, operatorInfoList);
        					}
        					else
        					{
        						onSuccessOperatorInfoMessageHandler.onSuccessMessage(true,null);
        					}
                		} catch (Exception e) {
                			Log.e("Error",e.getMessage());
                			onSuccessOperatorInfoMessageHandler.onSuccessMessage(true,null);
    					}
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // The base handler runs first. The caller then gets a null list, just as
                        // for an empty result.
                        super.onFailure(error);
                        onSuccessOperatorInfoMessageHandler.onSuccessMessage(true,null);
                    }

                });
	}
	catch(Exception x)
	{
		try {
			throw new Exception(x.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}
	/**
	 * Looks up operators for a cab type between pick-up and destination. The results go to the
	 * callback, and posts[0] may also fill the advance-booking globals.
	 */
	@Override
	public void getOperatorListByCabTypeFromServer(String carType,String postCode,int children,double p_lat, double p_lng,double d_lat,double d_lng) throws Exception
	{
		try
		{
			JSONObject json = new JSONObject();
			 json.put("tag", "getOperatorByCab");
			 json.put("cabtype", carType);
			 json.put("sourcepostCode", postCode);
			 json.put("num_children", children);
			 // Pick-up and destination come from the parameters here, while the postcode lookup
			 // reads its position from Globals.
			 json.put("picup_lat", p_lat);
			 json.put("picup_lng", p_lng);
			 // No via point is sent. The zeros go as strings, while the other coordinates go as
			 // numbers.
			 json.put("via_lat", "0");
			 json.put("via_lng", "0");
			 json.put("des_lat", d_lat);
			 json.put("des_lng", d_lng);
			 // Every call from this instance sends the time the object was constructed, not the
			 // time of the call.
			 json.put("pick_up_date_time", dateNow);
			 
			 // Each request field is logged under the same key it is sent with.
			 Log.i("tag","getOperatorByCab");
			 Log.i("cabtype", carType);
			 Log.i("sourcepostCode", postCode);
			 Log.i("num_children",children+"");
			 // The " lat" and " lng" suffixes exist only in the log line; the values sent carry no
			 // suffix.
			 Log.i("picup_lat", p_lat+" lat");
			 Log.i("picup_lng", p_lng+" lng");
			 Log.i("via_lat", "0");
			 Log.i("via_lng", "0");
			 Log.i("des_lat", d_lat+" lat");
			 Log.i("des_lng", d_lng+" lng");
			 Log.i("pick_up_date_time", dateNow);
			 
			HttpEntity entity = null;
	        try
	        {
	            // As in the postcode lookup, an encoding failure leaves the entity null and the
	            // post still goes ahead.
	            entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
	        } catch (Exception e2) {
	        }
	        OperatorInfoRestClient.post(context, "", entity, json.toString(),
	                new JsonHttpResponseHandler() {

	                    @Override
	                    public void onSuccess(JSONObject response) {
	                    	
	                    	try {
	                    		// A new list for every reply, so the callback owns what it
	                    		// receives.
	                    		List<OperatorInfo> operatorInfoList=new ArrayList<OperatorInfo>();

	    	                JSONArray jArray=response.getJSONArray("posts");
	    	                // The reply is logged in full before parsing, so a reply that fails
	    	                // below can still be looked at in the log.
	    	                Log.i("DATA CHECKING",jArray.toString());
	    	                // Only the first element of posts is read. An empty array throws and
	    	                // ends in a null callback.
	    	                JSONObject jObject0=jArray.getJSONObject(0);
	    	            	
	    	                // For Advance Booking
	    	            	
	    	            	if(Globals.customerBookingCarType.equals("") && jObject0.getInt("success")==1)
	    	            	{
	    	            		// This branch runs only when no car type has been chosen yet and
	    	            		// the server reports success as 1.
	    	            		Globals.operatorNumber=jObject0.getLong("operator_number");
	    	            		// getLong accepts a number or a numeric string. Any other value
	    	            		// throws and ends in the null callback, and operatorNumber,
	    	            		// already set on the line before, stays changed.
	    	            		Globals.advancedCheapestCar=jObject0.getLong("cheapest_car");
	    	            		Globals.advancedClosestCar=jObject0.getString("closest_car");
	    	            		// car_model arrives as a string holding a JSON array, so it is
	    	            		// parsed a second time. For example, "[\"A\",\"B\"]" adds two
	    	            		// entries to paramList.
	    	            		JSONArray j_car_model=new JSONArray(jObject0.getString("car_model"));
	    	            		
	    	            		// The list is replaced on every matching response, so earlier
	    	            		// models are dropped.
	    	            		Globals.paramList=new ArrayList<String>();
	    	            		// Entries are added in array order, and duplicates are kept.
	    	            		for (int z = 0; z < j_car_model.length(); z++) {
	    	            			
	        	            		Globals.paramList.add(j_car_model.getString(z));
	        	            		
	        	            	}
	    	            	}
	    	            	
	    	            	
	    	                // A missing data key throws and ends in a null callback, even if the
	    	                // advance-booking globals above were already set.
	    	                JSONArray jArray2=jObject0.getJSONArray("data");
	        					// As in the postcode lookup, both an empty result and a failure
	        					// are sent as null.
	        					if(jArray2.length()>0)
	        					{
	        					           // The same rule holds here: any missing key throws and
	        					           // drops every operator in the reply.
	        					           for (int j = 0; j < jArray2.length(); j++) {
	        					        	   OperatorInfo operatorInfo=new OperatorInfo();
	        	    	                        //one by one Json data get here
	        	    	                        JSONObject jObject = jArray2.getJSONObject(j);  
	        	    	                        // The ids, vehicle fields and capacity counts are
	        	    	                        // read only in this lookup; the postcode lookup
	        	    	                        // leaves them unset on its OperatorInfo objects.
	        	    	                        operatorInfo.setOperator_id(jObject.getLong("operator_id"));
	        	    	                        operatorInfo.setName(jObject.getString("name"));
	        	    	                        operatorInfo.setContactPerson(jObject.getString("contactPerson"));
	        	    	                        operatorInfo.setDirectorName(jObject.getString("directorName"));
	        	    	                        operatorInfo.setOperatorLicence(jObject.getString("operatorLicence"));
	        	    	                        operatorInfo.setEmail(jObject.getString("email"));
	        	    	                        operatorInfo.setCompany(jObject.getString("company"));
	        	    	                        operatorInfo.setTelephone(jObject.getString("telephone"));
	        	    	                        operatorInfo.setOperatorAddress(jObject.getString("operatorAddress"));
	        	    	                        operatorInfo.setLat(jObject.getDouble("lat"));
	        	    	                        operatorInfo.setLng(jObject.getDouble("lng"));
	        	    	                        operatorInfo.setPrice(jObject.getDouble("price"));
	        	    	                        operatorInfo.setRating(jObject.getDouble("rating"));
	        	    	                        operatorInfo.setOntime(jObject.getDouble("ontime"));
	        	    	                        operatorInfo.setMinicab_id(jObject.getLong("minicab_id"));
	        	    	                        operatorInfo.setDriver_id(jObject.getLong("driver_id"));
	        	    	                        operatorInfo.setVehicle_reg_num(jObject.getString("vehicle_reg_num"));
	        	    	                        operatorInfo.setCar_model(jObject.getString("car_model"));
	        	    	                        // getInt accepts numbers or numeric strings and
	        	    	                        // drops any fraction, so 2.7 or "2.7" both become 2.
	        	    	                        operatorInfo.setIs_handle(jObject.getInt("is_handle"));
	        	    	                        operatorInfo.setNumber_children(jObject.getInt("number_children"));
	        	    	                        operatorInfo.setNumber_luggage(jObject.getInt("number_luggage"));
	        	    	                        operatorInfo.setDistance(jObject.getDouble("distance"));
	        	    	                        operatorInfo.setTime(jObject.getString("time"));
	        	    	                        operatorInfoList.add(operatorInfo);
	        	    	                         
	        	    	                    }
	        					        // The list keeps the server's order from the data array.
	        					        onSuccessOperatorInfoMessageHandler.onSuccessMessage(true, operatorInfoList);
	        					}
	        					else
	        					{
	        						onSuccessOperatorInfoMessageHandler.onSuccessMessage(true,null);
	        					}
	                		} catch (Exception e) {
	                			Log.e("Error",e.getMessage());
	                			onSuccessOperatorInfoMessageHandler.onSuccessMessage(true,null);
	    					}
	                    }

	                    @Override
	                    public void onFailure(Throwable error) {
	                        super.onFailure(error);
	                        // A network failure looks the same to the caller as an empty or
	                        // unparsable reply.
	                        onSuccessOperatorInfoMessageHandler.onSuccessMessage(true,null);
	                    }

	                });
		}
		catch(Exception x)
		{
			try {
				throw new Exception(x.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * The Boolean is always true from this class. The list is null when nothing was found, parsing
	 * failed or the request failed.
	 */
	public interface OnSuccessOperatorInfoMessageHandler
	{
		void onSuccessMessage(Boolean val, List<OperatorInfo> operatorInfoList );
	}
	
	
}
