/*
 * receiveAdvanceBookingListJsonDataFromServer posts a JSON body tagged
 * getAdvancebookingHistoryByCustomer, carrying the customer id from Globals.customer, through
 * AdvanceBookingInfoRestClient. The reply's posts array is walked entry by entry. Each entry fills
 * a new PreBooking with id, payment type, addresses, passenger count and name, distance, price,
 * pick time and status, and that booking is appended to the shared list. The handler then gets 1
 * when the list holds at least one booking and 0 otherwise. A failed request or an unreadable
 * reply also gives 0.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IAdvanceBookingDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;
import com.bravefen.customers.model.AdvanceBookingList;
import com.bravefen.customers.model.PreBooking;
import com.bravefen.customers.restclient.AdvanceBookingInfoRestClient;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the current customer's advance bookings into Globals.preBookingList and reports
 * through OnSuccessAdvanceBookingMessageHandler.
 */
public class PreBookingDao implements IAdvanceBookingDao {
	private Context context;
	private OnSuccessAdvanceBookingMessageHandler onSuccessAdvanceBookingMessageHandler;
	/**
	 * Holds the booking being filled inside the loop. A new object is assigned on each pass, so
	 * the list entries are distinct objects, and after a reply this field points to the last one
	 * added.
	 */
	private PreBooking preBooking;

	public PreBookingDao(Context context,OnSuccessAdvanceBookingMessageHandler onSuccessAdvanceBookingMessageHandler) 
	{
		
		this.context = context;
		this.onSuccessAdvanceBookingMessageHandler=onSuccessAdvanceBookingMessageHandler;
		
	}
	@Override
	public void receiveAdvanceBookingListJsonDataFromServer() 
	{
        try
        {
        	JSONObject json = new JSONObject();

        	 json.put("tag", "getAdvancebookingHistoryByCustomer");
        	 // The key is customer_id here, where the hail-history request uses userId.
        	 // Globals.customer must be set: a null customer throws into the outer catch and no
        	 // callback is sent.
        	 json.put("customer_id", Globals.customer.getId());
				
			HttpEntity entity = null;
	        try
	        {
	            // The body is the UTF-8 bytes of the JSON text, and the same text is also passed
	            // to post as a string.
	            entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
	        } catch (Exception e2) {
	        }
	        // The reply is handled in the callbacks below. Until onSuccess runs,
	        // Globals.preBookingList keeps its previous contents.
	        AdvanceBookingInfoRestClient.post(context, "", entity, json.toString(),
	                new JsonHttpResponseHandler() {

	                    @Override
	                    public void onSuccess(JSONObject response) {
	                    	
	                    	try {
	                    		
	                    		
	                    		// The shared list is replaced before parsing. A failure partway
	                    		// leaves it partly filled and sends the 0 callback.
	                    		Globals.preBookingList=new ArrayList<PreBooking>();
	    	                	JSONArray jArray=response.getJSONArray("posts");
	        					           // Example: posts holding two bookings ends with a list
	        					           // of size 2 and the callback (true,1). posts:[] gives
	        					           // size 0 and the callback (true,0).
	        					           for (int j = 0; j < jArray.length(); j++) {
	        					        	   preBooking=new PreBooking();
	        	    	                        //one by one Json data get here
	        	    	                        JSONObject jObject = jArray.getJSONObject(j);              
	        	    	                       // id and n_passenger arrive as strings and go
	        	    	                       // through Long.parseLong. A value such as "abc"
	        	    	                       // throws NumberFormatException, which leaves the
	        	    	                       // loop for the catch below.
	        	    	                       preBooking.setId(Long.parseLong(jObject.getString("id")));
	        	    	                       preBooking.setPayment_type(jObject.getString("payment_type"));
	        	    	                       preBooking.setPick_address(jObject.getString("pick_address"));
	        	    	                       
	        	    	                       preBooking.setN_passenger(Long.parseLong(jObject.getString("n_passenger")));
	        	    	                       preBooking.setDistance(jObject.getString("distance"));
	        	    	                       // The key spelling passeanger_name must match the
	        	    	                       // reply exactly, since a missing key makes getString
	        	    	                       // throw.
	        	    	                       preBooking.setPasseanger_name(jObject.getString("passeanger_name"));
	        	    	                       preBooking.setDes_address(jObject.getString("des_address"));
	        	    	                       
	        	    	                    
	        	    	                       preBooking.setPrice(jObject.getString("price"));
	        	    	                       // The pick time is kept as the raw string from
	        	    	                       // pick_date_time; no date parsing is done.
	        	    	                       preBooking.setDate_time(jObject.getString("pick_date_time"));
	        	    	                       preBooking.setStatus(jObject.getString("status"));
	        	    	                       Globals.preBookingList.add(preBooking); 
	        	                           
	        	    	                     
	        	    	                         
	        	    	                    }
	        					         Log.i("My Size",Globals.preBookingList.size()+" size");
	        					   // The decision uses the list size rather than jArray.length().
	        					   // The two agree here because each parsed entry is added exactly
	        					   // once.
	        					   if(Globals.preBookingList.size()>0)
		        					{
	        						   onSuccessAdvanceBookingMessageHandler.onSuccessAdvanceBookingMessage(true,1);
		        					}
		        					else
		        					{
		        						onSuccessAdvanceBookingMessageHandler.onSuccessAdvanceBookingMessage(true,0);
		        					}
	                		} catch (Exception e) {
	                			onSuccessAdvanceBookingMessageHandler.onSuccessAdvanceBookingMessage(true,0);
							}

	                    }

	                    // A failed request sends (true,0), the same as an empty reply, and leaves
	                    // Globals.preBookingList as it was.
	                    @Override
	                    public void onFailure(Throwable error) {
	                        super.onFailure(error);
	                        Log.e("Booking List", error.toString());
	                        onSuccessAdvanceBookingMessageHandler.onSuccessAdvanceBookingMessage(true,0);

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
	
	
	private PreBooking bookingJsonParse(JSONObject jObject2) {
        PreBooking advanceBooking = null;
        try
        {
        	advanceBooking = new PreBooking(); 
        } catch (Exception e) {
            
        }
        return advanceBooking;
    }
	
	
	/**
	 * The Boolean is always true from this class, and the long is 1 or 0 as set above; a failed
	 * request or an unreadable reply also gives 0.
	 */
	public interface OnSuccessAdvanceBookingMessageHandler
    {
		void onSuccessAdvanceBookingMessage(Boolean val,long a);
    }
	@Override
	public void sendBookingDataToServer(AdvanceBooking advanceBooking) {
		
	}
	@Override
	public void ReceiveBookingListFromServer() {
		
	}
	@Override
	public void editBookingDescription(AdvanceBookingList advanceBookingList) {
		
		
	}
	@Override
	public void cancelBooking(AdvanceBookingList advanceBookingList) {
		
		
	}
	@Override
	public void hideBooking(AdvanceBookingList advanceBookingList) {
		
		
	}
	@Override
	public void changeBookingStatus(String status, String bookingId) {
		
		
	}
}
