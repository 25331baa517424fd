/*
 * Builds JSON requests for customer registration, login, SMS and PIN checks, profile, phone and
 * address updates, and location reports. It posts them through UserInfoRestClient,
 * CustomerAddressRestClient or CustomerCurrentLocationRestClient and turns each reply into a
 * numeric code for OnSuccessMessageHandler. Most replies carry a posts array whose first element
 * holds a success field that is compared with 1. Successful profile replies are copied into the
 * shared Globals.customer through customerinfoFromServer, and address replies into
 * Globals.address, so callers read results from those globals after the handler fires. Several
 * requests read Globals.customer.getId(), so Globals.customer must already hold the user's id,
 * which customerinfoFromServer sets.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IUserInfoDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.library.DatabaseHandler;
import com.bravefen.customers.library.JSONParser;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.restclient.CustomerAddressRestClient;
import com.bravefen.customers.restclient.CustomerCurrentLocationRestClient;
import com.bravefen.customers.restclient.UserInfoRestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method sends one JSON request and reports the outcome only through
 * OnSuccessMessageHandler. The returned Customer is always the argument itself, never a parsed
 * result. The one exception is GetCustomerInfoByEmailInPopUp.
 */
public class UserInfoDao implements IUserInfoDao {
	/**
	 * Used only by GetCustomerInfoByEmailInPopUp, the one request here whose reply comes back as a
	 * return value.
	 */
	JSONParser jsonParser = new JSONParser();
	/**
	 * currentDate and dateNow are taken once, when the instance is built, in the device's default
	 * time zone. Every request from this instance that sends dateTime, created or modified reuses
	 * that construction time, not the time of the request.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Calendar currentDate = Calendar.getInstance();
	String dateNow = formatter.format(currentDate.getTime());
	/**
	 * Receives the outcome of the callback-based requests. The status argument is true in every
	 * call made here, so only the code separates outcomes, and its meaning differs by method: 1 or
	 * -1 for login, 2 or 0 for forgotPinNumber, or the server's user id for Modify_Customer_info.
	 */
	public interface OnSuccessMessageHandler{
		void onSuccessMessage(Boolean status,long code);
	}
	private Context context;
	private OnSuccessMessageHandler onSuccessMessageHandler;
	/**
	 * This constructor leaves onSuccessMessageHandler null. Only use it for calls that never reach
	 * a callback, such as logoutUser, GetCustomerInfoByEmailInPopUp or
	 * SendCustomerLocationJsonDataToServer.
	 */
	public UserInfoDao(Context context) {
		super();
		this.context=context;
	}
	/**
	 * Use this constructor for any method whose reply handler calls onSuccessMessage.
	 */
	public UserInfoDao(Context context,
			OnSuccessMessageHandler onSuccessMessageHandler) {
		super();
		this.context=context;
		this.onSuccessMessageHandler = onSuccessMessageHandler;
	}
	/**
	 * Registers by dial code, mobile number and device token. A reply with success 1 has its first
	 * posts element copied into Globals.customer and the handler gets 1; any other number, or a
	 * transport failure, gives 0. A reply without posts or with a non-numeric success such as
	 * "true" throws inside onSuccess, is swallowed, and no callback fires.
	 */
	@Override
	public Customer Create_Customer_info(final Customer customerInfo)
			throws Exception {
		try {
			JSONObject json=new JSONObject();	
			json.put("tag",Constants.register_tag);
			json.put("module", Config.CABI_APP_MODULE);
			json.put("platform", Config.CABI_APP_PLATFORM);
			json.put("dialCode", customerInfo.getCountryDialingCode());
			json.put("mobile_no", customerInfo.getMobileNo());
			json.put("deviceToken", customerInfo.getDeviceToken());
			json.put("dateTime", dateNow);
			Log.i("tag", Constants.register_tag);
			Log.i("module", Config.CABI_APP_MODULE);
			Log.i("platform", Config.CABI_APP_PLATFORM);
			Log.i("dialCode", customerInfo.getCountryDialingCode());
			Log.i("mobile_no", customerInfo.getMobileNo());
			Log.i("deviceToken", customerInfo.getDeviceToken());
			Log.i("dateTime", dateNow);
			HttpEntity entity = null;
		    try {
		    	// "UTF8" is the Java alias for the UTF-8 charset; if encoding fails the entity
		    	// stays null, while the JSON text is still handed to post as a separate string
		    	// argument.
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}
		    UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							JSONArray jArray = response.getJSONArray("posts");
							Log.i("REGISTER",jArray.toString());
							JSONObject e =  jArray.getJSONObject(0);
							String res = null;
							res = e.getString(Constants.KEY_SUCCESS);
							if (Integer.parseInt(res) == 1) {
								// The return value is ignored, so the handler still gets 1 even if
								// customerinfoFromServer stopped partway on a missing field.
								customerinfoFromServer(e);
								onSuccessMessageHandler.onSuccessMessage(true, 1);
							} else {
								onSuccessMessageHandler.onSuccessMessage(true, 0);								
							}
						} catch (Exception e) {}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);						
						onSuccessMessageHandler.onSuccessMessage(true, 0);						
						Log.e("REGISTER ERROR","ERROR");
						}
					});			
		} catch (Exception e) {Log.e("", e.getMessage().toString());}
		return customerInfo;
	}
	

/**
 * Sends the profile fields, including the picture string, for the id in customerInfo. On success 1
 * only the returned pic_name is written into Globals.customer, and the handler code is the reply's
 * user_id parsed as a long, so a reply with user_id "42" yields 42. Other success values and
 * transport failures give 0, and a failed parse gives no callback.
 */
@Override
public Customer Modify_Customer_info(Customer customerInfo) throws Exception {
	try{
		JSONObject json=new JSONObject();	
		json.put("tag","updatePersonalInfo");
		json.put("user_id",customerInfo.getId());
		json.put("pic_string", customerInfo.getPicName());
		json.put("first_name", customerInfo.getFirstName());
		json.put("last_name", customerInfo.getLastName());
		json.put("email", customerInfo.getEmail());
		json.put("dialCode", customerInfo.getCountryDialingCode());
		json.put("mobile_no", customerInfo.getMobileNo());
		json.put("dob", customerInfo.getDateofBirth());
		json.put("dateTime", dateNow);
		Log.i("tag","updatePersonalInfo");
		Log.i("user_id",customerInfo.getId()+"");
		Log.i("pic_string", customerInfo.getPicName());
		Log.i("first_name", customerInfo.getFirstName());
		Log.i("last_name", customerInfo.getLastName());
		Log.i("email", customerInfo.getEmail());
		Log.i("dialCode", customerInfo.getCountryDialingCode());
		Log.i("mobile_no", customerInfo.getMobileNo());
		Log.i("dob", customerInfo.getDateofBirth());
		Log.i("dateTime", dateNow);
		HttpEntity entity = null;
	    try {
	    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
	    } catch (Exception e) {}
	    UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						JSONObject e =  response.getJSONArray("posts").getJSONObject(0);
						String res = null;
						res = e.getString(Constants.KEY_SUCCESS);
						if (Integer.parseInt(res) == 1) {
							String customerid = e.getString("user_id");
							Globals.customer.setPicName(e.getString("pic_name"));
							onSuccessMessageHandler.onSuccessMessage(true, Long.parseLong(customerid));
						} else {
							onSuccessMessageHandler.onSuccessMessage(true, 0);								
						}
					} catch (Exception e) {}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);						
					onSuccessMessageHandler.onSuccessMessage(true, 0);						
					Log.e("REGISTRAIT","ERROR");
					}
				});		
}catch(Exception e){
	 e.printStackTrace();
	}
	return customerInfo;
}
/**
 * Adds an address for Globals.customer's id, not the id in customerInfo, marked active, with
 * created and modified set to the instance's timestamp. The reply's success field is not read: the
 * first posts element is copied into Globals.address and the handler gets 1. A transport failure
 * gives 0.
 */
@Override
public Customer Modify_Customer_address(Customer customerInfo) throws Exception {
	try{
		JSONObject json=new JSONObject();	
		json.put("tag","addAddress");
		json.put("user_id", Globals.customer.getId());
		// customerInfo.getHomeAddress() must be non-null, or building the request throws into the
		// outer catch and nothing is posted.
		json.put("floor_apartment_no",customerInfo.getHomeAddress().getFloorApartmentNo());
		json.put("building_name", customerInfo.getHomeAddress().getBuildingName());
		json.put("house_no",customerInfo.getHomeAddress().getHouseNo());
		json.put("street_name", customerInfo.getHomeAddress().getStreetName());
		json.put("cityName", customerInfo.getHomeAddress().getCity());
		json.put("state", customerInfo.getHomeAddress().getState());
		json.put("postcode", customerInfo.getHomeAddress().getPostCode());
		json.put("countryName", customerInfo.getHomeAddress().getCountry());
		json.put("is_active", 1);
		json.put("created",dateNow);
		json.put("modified",dateNow);
		HttpEntity entity = null;
	    try {
	    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
	    } catch (Exception e) {}
		CustomerAddressRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						JSONObject e =  response.getJSONArray("posts").getJSONObject(0);
						// Fields are overwritten in order, so a missing later key stops the copy
						// with no callback and leaves Globals.address mixing new and old values.
						Globals.address.setFloorApartmentNo(e.getString("floor_apartment_no"));
						Globals.address.setBuildingName(e.getString("building_name"));
						Globals.address.setHouseNo(e.getString("house_no"));
						Globals.address.setStreetName(e.getString("street_name"));
						Globals.address.setCity(e.getString("cityName"));
						Globals.address.setState(e.getString("state"));
						Globals.address.setCountry(e.getString("countryName"));
						Globals.address.setPostCode(e.getString("postcode"));
						onSuccessMessageHandler.onSuccessMessage(true, 1);
					} catch (Exception e) {}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);						
					onSuccessMessageHandler.onSuccessMessage(true, 0);						
					}
				});
}catch(Exception e){
	 e.printStackTrace();
	}
	return customerInfo;
}
/**
 * Requests the stored address for Globals.customer's id under the key userid. The handler has no
 * onFailure and calls no callback, so callers can only read Globals.address afterwards, and it
 * stays unchanged when the reply cannot be read.
 */
@Override
public void GetCustomerAddressFromServer() throws Exception {
	try{
		JSONObject json=new JSONObject();	
		json.put("userid", Globals.customer.getId());
		json.put("tag","viewAddress");

		HttpEntity entity = null;
	    try {
	    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
	    } catch (Exception e) {}
		CustomerAddressRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// The address arrives as JSON text inside the post string field, so it is
						// parsed a second time into jObject.
						String addressJson = response.getJSONArray("posts").getJSONObject(0).getString("post");
						JSONObject jObject = new JSONObject(addressJson);
						 Globals.address.setFloorApartmentNo(jObject.getString("floor_apartment_no"));
						 Globals.address.setBuildingName(jObject.getString("building_name"));
						 Globals.address.setHouseNo(jObject.getString("house_no"));
						 Globals.address.setStreetName(jObject.getString("street_name"));
						 Globals.address.setCity(jObject.getString("cityName"));
						 Globals.address.setState(jObject.getString("state"));
						 Globals.address.setCountry(jObject.getString("countryName"));
						 Globals.address.setPostCode(jObject.getString("postcode"));
					} catch (Exception e) {}
				}
				});
}catch(Exception e){
	 e.printStackTrace();
	}
}
	/**
	 * Logs in by dial code, mobile number and SMS code, sending the device id and token. Success 1
	 * fills Globals.customer and reports 1; any other success value or a transport failure reports
	 * -1 rather than the 0 used elsewhere. A failure while building the request is rethrown to the
	 * caller with only its message kept.
	 */
	@Override
	public Customer GetCustomerInfoByMobileAndPin(final Customer customerInfo)
			throws Exception {
		try {
			JSONObject json=new JSONObject();	
			json.put("tag",Constants.login_tag);
			json.put("module", Config.CABI_APP_MODULE);
			json.put("dialCode", customerInfo.getCountryDialingCode());
			json.put("mobile_no", customerInfo.getMobileNo());
			json.put("sms_code",customerInfo.getSmsCode());
			json.put("platform", Config.CABI_APP_PLATFORM);
			json.put("deviceID", customerInfo.getDeviceId());
			json.put("deviceToken", customerInfo.getDeviceToken());
			HttpEntity entity = null;
		    try {
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}

		    UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						Log.e("TEST","Success in");
						try {
							JSONObject e =  response.getJSONArray("posts").getJSONObject(0);
							String res = e.getString(Constants.KEY_SUCCESS);
							if (Integer.parseInt(res)==1) {
								customerinfoFromServer(e);
								onSuccessMessageHandler.onSuccessMessage(true, 1);
							} else {
								onSuccessMessageHandler.onSuccessMessage(true, -1);								
							}
						} catch (Exception e) {}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);				
						onSuccessMessageHandler.onSuccessMessage(true, -1);
					}
				});
		    return customerInfo;
		} catch (Exception e) {
			 throw new Exception(e.getMessage());
		}
	}
	/**
	 * Checks an SMS code against the user id held in customerInfo, reporting 1 for a match and 0
	 * for any other success value; Globals.customer is not touched. Request-building failures are
	 * rethrown with only the message kept.
	 */
	@Override
	public Customer userAuthenticationBySMSCode(final Customer customerInfo)
			throws Exception {
		try{
			JSONObject json=new JSONObject();	
			json.put("tag","checSmsCode");
			json.put("user_id",customerInfo.getId());
			json.put("smsCode",customerInfo.getSmsCode());
			Log.i("tag","checSmsCode");
			Log.i("user_id",customerInfo.getId()+"");
			HttpEntity entity = null;
		    try {
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}
			// A transport error reports 0, as a wrong code does.
			UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							JSONArray jArray = response.getJSONArray("posts");
							Log.i("SMS",jArray.toString());
							JSONObject e =  jArray.getJSONObject(0);
							String res;
							res = e.getString(Constants.KEY_SUCCESS);
							if (Integer.parseInt(res) == 1) {
								onSuccessMessageHandler.onSuccessMessage(true, 1);	
							} else {
								onSuccessMessageHandler.onSuccessMessage(true, 0);								
							}
						} catch (Exception e) {}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						onSuccessMessageHandler.onSuccessMessage(true, 0);
					}
				});		
		}catch(Exception e){
			 throw new Exception(e.getMessage());
		}
		return customerInfo;
	}

	/**
	 * Asks for a PIN reset by dial code and mobile number, with module fixed to "Customer" instead
	 * of the Config value. Success reports 2, not 1. Every other outcome, including a malformed
	 * reply caught by the inner catch, reports 0, so unlike most handlers here a bad reply still
	 * produces a callback.
	 */
	@Override
	public Customer forgotPinNumber(final Customer customerInfo)
			throws Exception {
		try{
			JSONObject json=new JSONObject();	
			json.put("tag","fogotPin");
			json.put("module","Customer");
			json.put("dialCode",customerInfo.getCountryDialingCode());
			json.put("mobile_no",customerInfo.getMobileNo());
			HttpEntity entity = null;
		    try {
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}
			UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							JSONArray jArray = response.getJSONArray("posts");
							Log.i("TESTING",jArray.toString());
							JSONObject e =  jArray.getJSONObject(0);
							String res = null;
							res = e.getString("success");
	
							if (Integer.parseInt(res) == 1) {
								onSuccessMessageHandler.onSuccessMessage(true, 2);	
							} else {
								onSuccessMessageHandler.onSuccessMessage(true, 0);	
							}
						} catch (Exception e) {
							onSuccessMessageHandler.onSuccessMessage(true, 0);	
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						onSuccessMessageHandler.onSuccessMessage(true, 0);
					}
				});		
		}catch(Exception e){
			 e.printStackTrace();
		}
		return customerInfo;
	}

	/**
	 * Looks a customer up by email with form parameters through JSONParser; the reply object is
	 * read directly, with no posts array, and the result is returned rather than reported. Success
	 * 0 with checkmail "false" sets the id and email from the reply onto the argument, and success
	 * 0 with any other checkmail returns null. Any other success value returns
	 * customerinfoFromServer's result: Globals.customer, or null if a field is missing.
	 */
	@Override
	public Customer GetCustomerInfoByEmailInPopUp(
			Customer customerInfo) throws Exception {
		try {
			// The URL is built from two Config values here; no rest client wraps this call.
			String loginURL=Config.server_url1+ Config.bravefen_user_login_registration_service;
			   List<NameValuePair> params = new ArrayList<NameValuePair>();
			    params.add(new BasicNameValuePair("tag", Constants.login_tag));
			    params.add(new BasicNameValuePair("regi_mail", "true"));
			    params.add(new BasicNameValuePair("roled", "Customer"));
				params.add(new BasicNameValuePair("platform", Config.CABI_APP_PLATFORM));
				params.add(new BasicNameValuePair("module", Config.CABI_APP_MODULE));
				params.add(new BasicNameValuePair("email", customerInfo.getEmail()));
			    JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
			    String res = null;
			    String checkEmail = null;
					if (json.getString(Constants.KEY_SUCCESS) != null) {
							res = json.getString(Constants.KEY_SUCCESS);
							if (Integer.parseInt(res) == 0) {
								checkEmail = json.getString("checkmail");
								if(checkEmail.equals("false")){
									customerInfo.setId(Long.parseLong(json.getString(Constants.KEY_UID)));
									customerInfo.setEmail(json.getString("email"));
								}else
									customerInfo=null;
								
							} else {
								customerInfo = customerinfoFromServer(json);
							}		
					}
			return customerInfo;
		} catch (Exception e) {
			// Any exception, including a non-numeric success or id, reaches the caller as a new
			// Exception carrying only the message.
			throw new Exception(e.getMessage());
		}
	}
	/**
	 * Reports a latitude and longitude for the given customer id with state "ActiveState". The
	 * reply is ignored and no onFailure is overridden, so the handler is never called.
	 */
	@Override
	public void SendCustomerLocationJsonDataToServer(long customerid,
			double current_latitude, double current_longitude)
			throws Exception {
		try {
			JSONObject json=new JSONObject();	
			// These locals shadow the fields of the same names, so each location report carries
			// the time of the call rather than the time the instance was built.
			Calendar currentDate = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    String dateNow = formatter.format(currentDate.getTime());
			json.put("user_id",customerid);
			json.put("current_latitude",current_latitude);
			json.put("current_longitude",current_longitude);
			json.put("date_time",dateNow);
			json.put("cabbi_state","ActiveState");
			HttpEntity entity = null;
		    try {
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}
		    CustomerCurrentLocationRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
					}
				});
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
	}

	/**
	 * Requests a new SMS code, sending Globals.customer's id with the dial code and mobile number
	 * from customerInfo. It reports 1 on success 1 and 0 for other success values or transport
	 * failures; a malformed reply gives no callback. Build errors are only printed.
	 */
	@Override
	public void resendSMScode(final Customer customerInfo) throws Exception {
		try{
			JSONObject json=new JSONObject();	
			json.put("tag","resendSmsCode");
			json.put("user_id",Globals.customer.getId());
			json.put("dialCode",customerInfo.getCountryDialingCode());
			json.put("mobile_no",customerInfo.getMobileNo());
			HttpEntity entity = null;
		    try {
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}
			UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							JSONObject e =  response.getJSONArray("posts").getJSONObject(0);
							String res = null;
							res = e.getString(Constants.KEY_SUCCESS);
	
							if (Integer.parseInt(res) == 1) {
								onSuccessMessageHandler.onSuccessMessage(true, 1);	
							} else {
								onSuccessMessageHandler.onSuccessMessage(true, 0);	
							}
						} catch (Exception e) {}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);			
						onSuccessMessageHandler.onSuccessMessage(true, 0);	
					}

				});		
		}catch(Exception e){
			 e.printStackTrace();
		}
		
	}

	/**
	 * Copies profile fields from a reply object into the shared Globals.customer and returns that
	 * same instance. Keys are read in order; the first missing key or unparsable long throws, and
	 * the exception is caught. Fields set before it keep their new values, later ones keep old
	 * values, and null is returned. For example, a reply lacking pic_name updates id through
	 * mobile_no and returns null. If Globals.customer itself is null, the first setter throws and
	 * null is returned.
	 */
	public Customer customerinfoFromServer(JSONObject json){
		Customer customer = null;
		try {
			 Globals.customer.setId(json.getLong("id"));
			 Globals.customer.setName(json.getString("name"));
			 Globals.customer.setFirstName(json.getString("first_name"));
			 Globals.customer.setLastName(json.getString("last_name"));
			 Globals.customer.setEmail(json.getString("email"));
			 Globals.customer.setDateofBirth(json.getString("dob"));
			 Globals.customer.setCountryDialingCode(json.getString("dialCode"));
			 Globals.customer.setMobileNo(json.getString("mobile_no"));
			 Globals.customer.setPicName(json.getString("pic_name"));
			 Globals.customer.setCreated(json.getString("created"));
			 Globals.customer.setIsSmsActive(json.getLong("is_sms_validate"));
			customer =  Globals.customer;
		} catch (Exception e) {}
		return customer;	    	
 }
	/**
	 * Changes the phone number for Globals.customer's id, sent under userId rather than the
	 * user_id used by other requests. On success 1 the reply refreshes Globals.customer through
	 * customerinfoFromServer and reports 1. Other success values and transport failures report 0,
	 * and a malformed reply reports nothing.
	 */
	@Override
	public Customer CustomerPhoneNumberUpdate(final Customer customerInfo)
			throws Exception {
		try{
			JSONObject json=new JSONObject();	
			json.put("tag","updatePhoneNumber");
			json.put("userId",Globals.customer.getId());
			json.put("dialCode",customerInfo.getCountryDialingCode());
			json.put("mobile_no",customerInfo.getMobileNo());
			Log.i("tag","updatePhoneNumber");	
			Log.i("userId",Globals.customer.getId()+" id");
			Log.i("dialCode","+880");
			Log.i("mobile_no",customerInfo.getMobileNo());
			HttpEntity entity = null;
		    try {
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}
		    UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							Log.i("I anwr",response.toString());
							JSONObject e =  response.getJSONArray("posts").getJSONObject(0);
							String res = null;
							res = e.getString(Constants.KEY_SUCCESS);
							if (Integer.parseInt(res) == 1) {
								customerinfoFromServer(e);
								onSuccessMessageHandler.onSuccessMessage(true, 1);								
							} else {
								onSuccessMessageHandler.onSuccessMessage(true, 0);								
							}
						} catch (Exception e) {
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);			
						 onSuccessMessageHandler.onSuccessMessage(true, 0);	
					}
				});		
		}catch(Exception e){
			 Log.e("", e.getMessage().toString());
		}
		return customerInfo;
	}

	/**
	 * Resets the local tables through DatabaseHandler and returns true whenever resetTables
	 * returns normally. Globals.customer and Globals.address are left as they are, and no request
	 * is sent.
	 */
	@Override
	public boolean logoutUser() {
		DatabaseHandler db = new DatabaseHandler(context);
		db.resetTables();
		return true;
	}

	/**
	 * Sets a new PIN for a dial code and mobile number, taking the PIN from
	 * customerInfo.getSmsCode(). Success 1 reports 1; other success values, malformed replies and
	 * transport failures all report 0.
	 */
	@Override
	public Customer updatePinNumber(final Customer customerInfo) throws Exception {
		try{
			JSONObject json=new JSONObject();	
			json.put("tag","updatePin");
			json.put("module","Customer");
			json.put("dialCode",customerInfo.getCountryDialingCode());
			json.put("mobile_no",customerInfo.getMobileNo());
			json.put("pinNumber",customerInfo.getSmsCode());
			HttpEntity entity = null;
		    try {
		    	entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));
		    } catch (Exception e) {}
			UserInfoRestClient.post(context, "", entity, json.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							JSONArray jArray = response.getJSONArray("posts");
							JSONObject e =  jArray.getJSONObject(0);
							String res = null;
							res = e.getString("success");
							if (Integer.parseInt(res) == 1) {
								onSuccessMessageHandler.onSuccessMessage(true, 1);	
							} else {
								onSuccessMessageHandler.onSuccessMessage(true, 0);	
							}
						} catch (Exception e) {
							onSuccessMessageHandler.onSuccessMessage(true, 0);	
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						onSuccessMessageHandler.onSuccessMessage(true, 0);
					}
				});		
		}catch(Exception e){
			 e.printStackTrace();
		}
		return customerInfo;
	}
	}
