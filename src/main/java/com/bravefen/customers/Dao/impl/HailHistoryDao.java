/*
 * Fetches the hail history of the customer held in Globals.customer and stores it in
 * Globals.HailHistoryList. getHailInfoHistoryByCustomerId builds a JSON body tagged
 * getAllHailHistoryByCustomerId and posts it through HailInfoHistoryRestClient. When the reply
 * arrives, each entry of posts[0].response becomes a HailHistory through HailHistoryJsonParse. The
 * outcome goes back through OnSuccessMessageHandlerHailHistory as a count flag: 1 when at least
 * one entry was read, and 0 for an empty reply, an unreadable reply or a failed request.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IHailHistoryDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.HailHistory;
import com.bravefen.customers.restclient.HailInfoHistoryRestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HailHistoryDao implements IHailHistoryDao {
	private Context context;
	private OnSuccessMessageHandlerHailHistory onSuccessMessageHandler;
	/**
	 * These field initialisers run once, when the object is built, so dateTimeNow holds the
	 * construction time rather than the time of any request.
	 */
	SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Calendar currentDate=Calendar.getInstance();
    String dateTimeNow=formatter.format(currentDate.getTime());
	
	
    //Constructor
    public HailHistoryDao(Context context) {
		this.context = context;
	}
    /**
     * Only this constructor sets the handler that the response callbacks in
     * getHailInfoHistoryByCustomerId call.
     */
    public HailHistoryDao(Context argContext, OnSuccessMessageHandlerHailHistory m_onSuccessMessageHandler)
    {
    	this.context = argContext;
    	this.onSuccessMessageHandler = m_onSuccessMessageHandler;
    }
    
    
    //Method
	@Override
	public void getHailInfoHistoryByCustomerId() {
		try
		{
			JSONObject json = new JSONObject();
					
			 json.put("tag", "getAllHailHistoryByCustomerId");
			 // Globals.customer must be set before this call. If it is null, the
			 // NullPointerException lands in the outer catch and no callback is sent.
			 json.put("userId", Globals.customer.getId());
					
			
			HttpEntity entity = null;
	        try
	        {
	            // The body is the UTF-8 bytes of the JSON text, and the same text is also passed
	            // to post as a string.
	            entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
	        } catch (Exception e2) {
	        }
	        // The reply is handled in the callbacks below, so Globals.HailHistoryList is only
	        // refilled once onSuccess runs.
	        HailInfoHistoryRestClient.post(context, "", entity, json.toString(),
	                new JsonHttpResponseHandler() {

	                    @Override
	                    public void onSuccess(JSONObject response) {
	                    	
	                    	try {
	                    		
	                    		// Only posts[0].response is read. An empty posts array throws
	                    		// here, and the catch below sends the 0 callback.
	                    		JSONArray jArray0=response.getJSONArray("posts");
	                    		JSONObject jObject0=jArray0.getJSONObject(0);
	    	                	JSONArray jArray2=jObject0.getJSONArray("response");
	    	                	
	    	                	// A new list replaces the previous one on each successful reply,
	    	                	// before any entry is read.
	    	                	Globals.HailHistoryList=new ArrayList<HailHistory>();
	    	                	for (int j = 0; j < jArray2.length(); j++) {
	    	                        //one by one Json data get here
	    	                        JSONObject jObject2 = jArray2.getJSONObject(j);
	    	                        // Example: a reply of {posts:[{response:[e1,e2]}]} adds two
	    	                        // HailHistory objects in reply order and then sends (true,1).
	    	                        Globals.HailHistoryList.add(HailHistoryJsonParse(jObject2));        	                      
	    	                         
	    	                    }
	    	                	// 1 when history entries were received, 0 otherwise
	    	                	if(jArray2.length()>0)
	        					{
	    	                		onSuccessMessageHandler.onSuccessMessage(true,1);
	        					}
	        					else
	        					{
	        						onSuccessMessageHandler.onSuccessMessage(true,0);
	        					}
	                		} catch (Exception e) {
	                			onSuccessMessageHandler.onSuccessMessage(true,0);
	    					}
	                    }

	                    @Override
	                    public void onFailure(Throwable error) {
	                        super.onFailure(error);
	                        // A failed request reports the same (true,0) as an empty history, so
	                        // the handler cannot tell the two apart.
	                        Log.e("Hail History Error", error.toString());
	                        onSuccessMessageHandler.onSuccessMessage(true,0);
	                    }

	                });
		}
		catch(Exception x)
		{
			// Errors while building or posting the request are only printed, and the handler is
			// not called on this path.
			try {
				throw new Exception(x.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		
		
	}
	/**
	 * hail_id and passengerNumber are read as strings and parsed with Long.parseLong, so "42"
	 * gives 42. On a missing key or a non-numeric value the error is logged. The object returned
	 * then keeps only the fields set before the failing step, and it is still added to the list.
	 */
	private HailHistory HailHistoryJsonParse(JSONObject jObject2) {
        HailHistory hailHistory = null;
        try
        {
        	hailHistory = new HailHistory();
        	hailHistory.setHailId(Long.parseLong(jObject2.getString("hail_id")));
        	hailHistory.setHailDate(jObject2.getString("date_hailed"));
        	hailHistory.setCustomerCurrentAddress(jObject2.getString("customer_current_address"));
        	hailHistory.setCustomerDestinationAddress(jObject2.getString("customer_dest_address"));
        	hailHistory.setAmount(jObject2.getString("amount"));
        	hailHistory.setPaymentType(jObject2.getString("paymentType"));
        	hailHistory.setDistance(jObject2.getString("distance"));
        	hailHistory.setPassengerNumber(Long.parseLong(jObject2.getString("passengerNumber")));        	
        	 
        } catch (Exception e) {
            Log.e("History", e.getMessage());
        }
        return hailHistory;
    }
	
	
	public interface OnSuccessMessageHandlerHailHistory {
        /**
         * val is passed as true on every call made from this class.
         */
        void onSuccessMessage(Boolean val, long l);
    }

}
