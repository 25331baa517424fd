/*
 * Sends advance-booking requests to the server and reports each outcome through the handler given
 * at construction. Every public method builds a JSONObject, encodes it as a UTF-8 byte entity and
 * posts it with AdvanceBookingRestClient, passing the JSON text as well. The reply arrives later
 * in a callback, so each method returns before any result is known. The handler's long argument
 * carries a new booking id, a count of fetched bookings or a 1/0 flag, depending on the call.
 * Fetched bookings are stored in Globals.advanceBookingListArray, and getDateBritishFormat is a
 * standalone date-string helper.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IAdvanceBookingDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;
import com.bravefen.customers.model.AdvanceBookingList;
import com.bravefen.customers.restclient.AdvanceBookingRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request posts a JSON body whose "tag" names the server action, and each reply is read from
 * its "posts" array. An outcome reaches the handler only when a reply parses without error, or
 * as 0 when a new booking could not be sent or a request failed; every other failure is swallowed.
 */
public class AdvanceBookingDao implements IAdvanceBookingDao {	
	/**
	 * Receives every outcome of this class on the callback path. The list argument is null in
	 * every call made here. The long is the new id from sendBookingDataToServer, the number of
	 * bookings from ReceiveBookingListFromServer, and 1 or 0 from the edit, cancel, hide and
	 * status calls.
	 */
	public interface OnSuccessAdvanceBookingMessageHandler {
		public void isSuccessMessage(List<AdvanceBooking> advanceBooking, long i);	
	}
	/**
	 * Called without a null check in every callback and error path, so it must not be null.
	 */
	private OnSuccessAdvanceBookingMessageHandler onSuccessAdvanceBookingMessageHandler;
    /**
     * Passed to every AdvanceBookingRestClient.post call in this class.
     */
    private Context context;

    /**
     * One instance can serve several requests. All their replies reach the same handler, in
     * whatever order the callbacks run.
     */
    public AdvanceBookingDao(Context context, OnSuccessAdvanceBookingMessageHandler onSuccessAdvanceBookingMessageHandler) {
        this.context = context;
        this.onSuccessAdvanceBookingMessageHandler=onSuccessAdvanceBookingMessageHandler;
    }
	@Override
	public void sendBookingDataToServer(AdvanceBooking advance_booking) {
    	// Any exception while building the body skips the post and lands in the outer catch. For
    	// example, org.json's put throws JSONException for a non-finite number such as a NaN
    	// coordinate or price.
    	try {			
    		JSONObject json = new JSONObject();                           
           
            
            json.put("tag","addAdvancebooking");
            json.put("customer_id",advance_booking.getCustomer_id());
            json.put("driver_id",advance_booking.getDriver_id());
            json.put("operator_id",advance_booking.getOperator_id());
            json.put("minicab_id",advance_booking.getMinicab_id());
            json.put("payment_account_id",advance_booking.getPayment_account_id());
            json.put("passeanger_name",advance_booking.getPasseanger_name());
            json.put("passenger_phone",advance_booking.getPassenger_phone());
            json.put("pick_postcode",advance_booking.getPick_postcode());
            json.put("pick_address",advance_booking.getPick_address());
            json.put("des_address",advance_booking.getDes_address());
            json.put("pickup_lat",advance_booking.getPickup_lat());
            json.put("pickup_long",advance_booking.getPickup_long());
            // The via fields, tax_rate and isarrival_sms are fixed values sent with every booking,
            // whatever advance_booking holds.
            json.put("via_address",0);
            json.put("via_lat",0);
            json.put("via_lng",0);
            json.put("tax_rate",6);
            // These two values come from Globals rather than from advance_booking, so they must be
            // set for this booking before the call.
            json.put("childrenSeat",Globals.customerBookingChildrenSeat);
            json.put("vehicleType",Globals.customerBookingCarType);

            json.put("des_lat",advance_booking.getDes_lat());
            json.put("des_long",advance_booking.getDes_long());
            json.put("n_passenger",advance_booking.getN_passenger());
            json.put("pick_date_time",advance_booking.getPick_date_time());
            json.put("price",advance_booking.getPrice());
            json.put("payment_type",advance_booking.getPayment_type());
            json.put("status",advance_booking.getStatus());
            json.put("booking_description",advance_booking.getBooking_description());
            json.put("cancel_type",advance_booking.getCancel_type());
            json.put("created_date",advance_booking.getCreated_date());
            json.put("isarrival_sms",0);
               
                
                
                
    		// Log.i throws on a null message, so each string is logged through String.valueOf.
    		Log.i("tag","addAdvancebooking");
            Log.i("customer_id",String.valueOf(Globals.customer.getId()));
            Log.i("driver_id",String.valueOf(advance_booking.getDriver_id()));
            Log.i("operator_id",String.valueOf(advance_booking.getOperator_id()));
            Log.i("minicab_id",String.valueOf(advance_booking.getMinicab_id()));
            Log.i("payment_account_id",String.valueOf(advance_booking.getPayment_account_id()));
            Log.i("passeanger_name",String.valueOf(advance_booking.getPasseanger_name()));
            Log.i("passenger_phone",String.valueOf(advance_booking.getPassenger_phone()));
            Log.i("pick_postcode",String.valueOf(advance_booking.getPick_postcode()));
            Log.i("pick_address",String.valueOf(advance_booking.getPick_address()));
            Log.i("des_address",String.valueOf(advance_booking.getDes_address()));
            Log.i("pickup_lat",String.valueOf(advance_booking.getPickup_lat()));
            Log.i("pickup_long",String.valueOf(advance_booking.getPickup_long()));
            Log.i("via_address","0");
            Log.i("via_lat","0");
            Log.i("via_lng","0");
            Log.i("tax_rate","6");
            Log.i("childrenSeat",String.valueOf(Globals.customerBookingChildrenSeat));
            Log.i("vehicleType",String.valueOf(Globals.customerBookingCarType));

            Log.i("des_lat",String.valueOf(advance_booking.getDes_lat()));
            Log.i("des_long",String.valueOf(advance_booking.getDes_long()));
            Log.i("n_passenger",String.valueOf(advance_booking.getN_passenger()));
            Log.i("pick_date_time",String.valueOf(advance_booking.getPick_date_time()));
            Log.i("price",String.valueOf(advance_booking.getPrice()));
            Log.i("payment_type",String.valueOf(advance_booking.getPayment_type()));
            Log.i("status",String.valueOf(advance_booking.getStatus()));
            Log.i("booking_description",String.valueOf(advance_booking.getBooking_description()));
            Log.i("cancel_type",String.valueOf(advance_booking.getCancel_type()));
            Log.i("created_date",String.valueOf(advance_booking.getCreated_date()));
            Log.i("isarrival_sms","0");
            
           
            
            // Should the encoding throw, the entity stays null and the post still goes out. The
            // JSON text is passed to the client alongside the entity either way.
            HttpEntity httpEntity = null;
			try {
				httpEntity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception e) {

			}
			
			// The empty string here is the same in every request of this class. The callback runs
			// later, so this method returns before the handler hears anything.
			AdvanceBookingRestClient.post(context, "", httpEntity, json.toString(), new JsonHttpResponseHandler() {
				@Override
			    public void onSuccess(JSONObject response) {
				    try{
                        // Stays 0 unless some post's success flag parses to 1, and if several do,
                        // the last one's id wins. For example, a single post with flag 1 and
                        // response [{id:42}] gives 42, and a post with flag 0 gives 0.
                        long newId=0;
                        String res;
			    		JSONArray jArray = response.getJSONArray("posts");
						Log.i("My TEST",jArray.toString());
						for(int i=0; i<jArray.length();i++){
							JSONObject e = jArray.getJSONObject(i);
							// A flag that is not a plain integer makes parseInt throw. The catch
							// below then swallows it and the handler is not called for this reply.
							res=e.getString(Constants.KEY_SUCCESS);
							if(Integer.parseInt(res)==1)
							{
								// Only the first entry of the response array is read. An empty
								// array throws here, so the handler is not called.
								JSONArray loginArray = e.getJSONArray("response");
								JSONObject u = loginArray.getJSONObject(0);
                                newId = u.getLong("id");
							}
						}
                        // Called once per reply, after the loop, with the id found or 0.
                        onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, newId);
			    	}catch (Exception ex) {
	          			
	                }              
			    }

				// A failed request reports id 0, as a refused booking does.
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, 0);
				}   
			 	
			});

        } catch (Exception ex) {
        	// Errors while building the request end here. The stack trace is printed, and the
        	// handler is told with id 0 that nothing was sent.
        	try {
				// The trace printed is that of this new exception, so it points at this catch.
				// Only the original message is carried over.
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
        	onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, 0);
        }

	}
	@Override
	public void ReceiveBookingListFromServer() {
		try {
            JSONObject json = new JSONObject();              
            // Globals.customer must be set. Otherwise getId throws, the request is never sent and
            // only a stack trace results.
            json.put("tag","getAdvancebookingListExceptDriver");
            json.put("customer_id",Globals.customer.getId());
            HttpEntity httpEntity = null;
			try {
				httpEntity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception e) {

			}

			// Only onSuccess is overridden for this request, so a failed request does not reach
			// the handler with 0 as it does in the other calls.
			AdvanceBookingRestClient.post(context, "", httpEntity, json.toString(), new JsonHttpResponseHandler() {
				@Override
			    public void onSuccess(JSONObject response) {
					try{
                        // Built fresh for each reply and published only after every entry parses,
                        // so one bad entry leaves the previously stored list in place.
                        List<AdvanceBookingList> advanceBookingListArray = new ArrayList<AdvanceBookingList>();
						Log.i("Advanced Booking Info",response.toString());
						JSONArray jArray = response.getJSONArray("posts");

						for(int i=0; i<jArray.length();i++){
                            JSONObject jObject = jArray.getJSONObject(i);
                            AdvanceBookingList advanceBookingList = new AdvanceBookingList();
                            // The booking id is read as a string, while the other ids are read as
                            // longs. Each getter throws if its key is absent or cannot be
                            // converted, which aborts the whole list.
                            advanceBookingList.setBooking_id(jObject.getString("id"));
                            advanceBookingList.setCustomer_id(jObject.getLong("customer_id"));
                            advanceBookingList.setDriver_id(jObject.getLong("driver_id"));
                            advanceBookingList.setOperator_id(jObject.getLong("operator_id"));
                            advanceBookingList.setMinicab_id(jObject.getLong("minicab_id"));
                            advanceBookingList.setPasseanger_name(jObject.getString("passeanger_name"));
                            advanceBookingList.setPassenger_phone(jObject.getString("passenger_phone"));
                            advanceBookingList.setPick_address(jObject.getString("pick_address"));
                            advanceBookingList.setPick_postcode(jObject.getString("pick_postcode"));
                            advanceBookingList.setDes_address(jObject.getString("des_address"));
                            advanceBookingList.setPickup_lat(jObject.getDouble("pickup_lat"));
                            advanceBookingList.setPickup_long(jObject.getDouble("pickup_long"));
                            advanceBookingList.setDes_lat(jObject.getDouble("des_lat"));
                            advanceBookingList.setDes_long(jObject.getDouble("des_long"));
                            advanceBookingList.setPick_date_time(jObject.getString("pick_date_time"));
                            advanceBookingList.setPrice(jObject.getDouble("price"));
                            advanceBookingList.setPayment_type(jObject.getString("payment_type"));
                            advanceBookingList.setStatus(jObject.getString("status"));
                            advanceBookingList.setDistance(jObject.getDouble("distance"));
                            advanceBookingList.setTime(jObject.getString("time"));
                            advanceBookingList.setVehicleType(jObject.getString("vehicleType"));
                            advanceBookingList.setCreated_date(jObject.getString("created_date"));
                            advanceBookingList.setName(jObject.getString("name"));
                            advanceBookingList.setEmail(jObject.getString("email"));
                            advanceBookingList.setTelephone(jObject.getString("telephone"));
                            // lat and lng are separate keys from the pickup and destination
                            // coordinates above, and all of them are stored.
                            advanceBookingList.setLat(jObject.getDouble("lat"));
                            advanceBookingList.setLng(jObject.getDouble("lng"));
                            advanceBookingList.setDriver_firstname(jObject.getString("driver_firstname"));
                            advanceBookingList.setDriver_lastname(jObject.getString("driver_lastname"));
                            advanceBookingList.setCab_regi_number(jObject.getString("cab_regi_number"));
							advanceBookingListArray.add(advanceBookingList);
						}
                        // Stored before the handler runs, so the handler can read the new list
                        // from Globals.
                        Globals.advanceBookingListArray = advanceBookingListArray;
                        // The count is the number of posts: three bookings give 3. An empty array
                        // gives 0 and also replaces the stored list with an empty one.
                        onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, jArray.length());
							
			    	}catch (Exception ex) {
						Log.e("Error",ex.getMessage());
	          			
	                }              
			    }
								
			});

        } catch (Exception ex) {
        	// Same rethrow-and-print as in sendBookingDataToServer, but no handler call follows,
        	// so a build error here is not reported to the handler.
        	try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

	}
	@Override
	public void editBookingDescription(AdvanceBookingList advanceBookingList) {
		try {
            JSONObject json = new JSONObject();
            // The passenger name is sent alongside the new description, both taken from the list
            // entry.
            json.put("tag","editBooking");
            json.put("booking_id",advanceBookingList.getBooking_id());
            json.put("name",advanceBookingList.getPasseanger_name());
            json.put("description",advanceBookingList.getBooking_description());
                
            HttpEntity httpEntity = null;
			try {
				httpEntity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception e) {

			}

			AdvanceBookingRestClient.post(context, "", httpEntity, json.toString(), new JsonHttpResponseHandler() {
				@Override
			    public void onSuccess(JSONObject response) {
					try{
                        // The loop overwrites the flag for each post, so the last post decides.
                        // Posts with flags 1 then 0 give 0, and an empty array gives 0.
                        long isSuccess=0;
                        String res;
                        JSONArray jArray = response.getJSONArray("posts");
			    		for(int i=0; i<jArray.length();i++){
			    			JSONObject e = jArray.getJSONObject(i);
			    			res=e.getString(Constants.KEY_SUCCESS);
			    			if(Integer.parseInt(res)==1)
			    			{
                                isSuccess=1;
			    			}
			    			else
			    			{
                                isSuccess=0;
			    			}
			    		}
                        onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null,isSuccess);
					}
					catch (Exception ex) {

	                }
			    }
			 	
				// A failed request reports 0, as a refusal does.
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, 0);
				}
			});

        } catch (Exception ex) {
        	// A build error here only prints a trace; the handler is not called.
        	try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

	}
	@Override
	public void cancelBooking(AdvanceBookingList advanceBookingList) {
		try {
            JSONObject json = new JSONObject();
            // This request has its own tag, fixes the status to cancel and sends cancel_type from
            // the entry; hideBooking and changeBookingStatus send no cancel_type.
            json.put("tag","cancelBooking");
            json.put("booking_id",advanceBookingList.getBooking_id());
            json.put("status","cancel");
            json.put("cancel_type",advanceBookingList.getCancel_type());
            HttpEntity httpEntity = null;
			try {
				httpEntity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception e) {

			}
			AdvanceBookingRestClient.post(context, "", httpEntity, json.toString(), new JsonHttpResponseHandler() {
				@Override
			    public void onSuccess(JSONObject response) {
					try{
                        // Same last-post-decides rule as editBookingDescription.
                        long isSuccess=0;
                        String res;
                        JSONArray jArray = response.getJSONArray("posts");
			    		for(int i=0; i<jArray.length();i++){
			    			JSONObject e = jArray.getJSONObject(i);
			    			res=e.getString(Constants.KEY_SUCCESS);
			    			if(Integer.parseInt(res)==1)
			    			{
                                isSuccess=1;
			    			}
			    			else
			    			{
                                isSuccess=0;
			    			}
			    		}

                        onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null,isSuccess);
							
					}
					catch (Exception ex) {
						
	          	  
	                }              
			    }
								
				// A failed request reports 0, as a refusal does.
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, 0);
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
	@Override
	public void hideBooking(AdvanceBookingList advanceBookingList) {
		try {
            JSONObject json = new JSONObject();
            // Same request as changeBookingStatus, with status hide and the id taken from the
            // entry.
            json.put("tag","changeBookingStatus");
            json.put("booking_id",advanceBookingList.getBooking_id());
            json.put("status","hide");
            HttpEntity httpEntity = null;
			try {
				httpEntity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception e) {

			}
			
			AdvanceBookingRestClient.post(context, "", httpEntity, json.toString(), new JsonHttpResponseHandler() {
				@Override
			    public void onSuccess(JSONObject response) {
					try{
                        long isSuccess=0;
                        String res;
                        JSONArray jArray = response.getJSONArray("posts");
                        // Only the first post is checked. An empty array throws here, and the
                        // handler is not called for this reply.
                        JSONObject jObject = jArray.getJSONObject(0);
                        res=jObject.getString(Constants.KEY_SUCCESS);
			    		if(Integer.parseInt(res)==1)
			    		{
                            isSuccess=1;
			    		}
			    		// Reports 1 only when the first post's flag parses to 1; any other integer
			    		// gives 0.
			    		onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null,isSuccess);
					}
					catch (Exception ex) {
	          			
	                }              
			    }

			 	
				// A failed request reports 0, as a refusal does.
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, 0);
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
	@Override
	public void changeBookingStatus(String status, String bookingId) {
		try {
            JSONObject json = new JSONObject();
            json.put("tag","changeBookingStatus");
            // The interface calls this parameter id. It is sent as the booking_id string
            // unchanged, and status is sent as given, with no check.
            json.put("booking_id",bookingId);
            json.put("status",status);
                
            HttpEntity httpEntity = null;
			try {
				httpEntity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception e) {

			}
			
			AdvanceBookingRestClient.post(context, "", httpEntity, json.toString(), new JsonHttpResponseHandler() {
				@Override
			    public void onSuccess(JSONObject response) {
					try{
                        long isSuccess=0;
                        String res;
                        JSONArray jArray = response.getJSONArray("posts");
                        // Same first-post-only check as hideBooking.
                        JSONObject jObject = jArray.getJSONObject(0);
                        res=jObject.getString(Constants.KEY_SUCCESS);
			    		if(Integer.parseInt(res)==1)
			    		{   isSuccess=1;
			    		}
                        onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null,isSuccess);
					}
					catch (Exception ex) {

	                }

			    }


				// A failed request reports 0, as a refusal does.
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					onSuccessAdvanceBookingMessageHandler.isSuccessMessage(null, 0);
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
	@Override
	public void receiveAdvanceBookingListJsonDataFromServer() {		
		
		
	}
	
	// Turns a "year-month-day" date into "day-month-year" without leading zeros
	public static String getDateBritishFormat(String bookingDate){
		// A null bookingDate throws NullPointerException on the split below.
		String strDate = bookingDate;
		// split takes a regular expression; the character class matches a single hyphen, and empty
		// trailing parts are dropped.
		String[] sParts=strDate.split("[-]");
		// Each part goes through Integer.parseInt, which drops leading zeros, and the order is
		// reversed: "1-02-03" gives "3-2-1". Parts after the third are ignored. A part that is not
		// a plain integer, such as a day followed by a time, throws NumberFormatException. Fewer
		// than three parts throw ArrayIndexOutOfBoundsException. Both exceptions reach the caller.
		strDate=String.valueOf(Integer.parseInt(sParts[2]))+ '-'+String.valueOf(Integer.parseInt(sParts[1])) + '-' +
				String.valueOf(Integer.parseInt(sParts[0]));


		return strDate;
	}


	

}
