/*
 * Sends a customer's taxi hail requests to a server and reads the replies back into shared app
 * state. Each method builds a JSON object, posts it through a rest client for one endpoint, and
 * reads the reply's "posts" array, which is usually its first element with a "success" flag.
 * Results go into the shared Globals.hail, Globals.driver and related fields, and are reported
 * through OnSuccessMessageHandler as a flag and a long code, not as return values. The order of
 * calls matters: a successful hail post stores the hail id that the status, price, cancel and
 * accept calls later read, and the hail reads store the driver id that the driver-information call
 * sends.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bravefen.customers.Dao.IHailDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.library.JSONParser;
import com.bravefen.customers.model.Hail;
import com.bravefen.customers.restclient.HailClearByCustomerRestClient;
import com.bravefen.customers.restclient.HailDeclineByCustomerRestClient;
import com.bravefen.customers.restclient.HailDeleteByCustomerRestClient;
import com.bravefen.customers.restclient.HailDriverInformationViewRestClient;
import com.bravefen.customers.restclient.HailDriverLocationViewRestClient;
import com.bravefen.customers.restclient.HailDriverSearchRestClient;
import com.bravefen.customers.restclient.HailInfoByCustomerIDRestClient;
import com.bravefen.customers.restclient.HailPriceAcceptByCustomerRestClient;
import com.bravefen.customers.restclient.HailPriceReceiveRestClient;
import com.bravefen.customers.restclient.HailReceiveRestClient;
import com.bravefen.customers.restclient.HailResponseRestClient;
import com.bravefen.customers.restclient.HailRestClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HailDao implements IHailDao {
	/**
	 * Shared by every method: each post uses context, and only the first hail method uses it to
	 * open the default SharedPreferences.
	 */
	JSONParser jsonParser = new JSONParser();
	private Context context;
	/**
	 * Pattern with a 24-hour clock and second precision, used for the date_hailed value in both
	 * hail posts.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Read once at construction, so it holds the creation time rather than the time of any
	 * request.
	 */
	Calendar currentDate = Calendar.getInstance();
	/**
	 * dateNow is formatted once, when this object is built. Each hail formats a fresh time as
	 * date_hailed, as the driver search does.
	 */
	String dateNow = formatter.format(currentDate.getTime());
	/**
	 * Receives every callback. It stays null when the one-argument constructor is used.
	 */
	private OnSuccessMessageHandler onSuccessMessageHandler;

	/**
	 * Callback contract. The long carries a hail id, or a fixed code such as -1 after a hail post,
	 * -2 when the server has no hail, -9 on a failed user-id lookup, and 0 or 1 from price,
	 * payment, cancel and driver replies.
	 */
	public interface OnSuccessMessageHandler {
		void onSuccessMessage(Boolean isSuccess, long value);

		void onSuccessDriverInfoMessage(Boolean isSuccess, long value);

		void onSuccessDriverLocationMessage(Boolean isSuccess, long value);
	}

	/**
	 * Use this only for the methods that call no handler: the decline, driver-search and
	 * status-response posts. Every other method calls through onSuccessMessageHandler.
	 */
	public HailDao(Context currentContext) {
		context = currentContext;
	}

	/**
	 * Use this constructor for any method that reports back, because the handler is stored for
	 * every later reply on this object.
	 */
	public HailDao(Context currentContext,
			OnSuccessMessageHandler onSuccessMessageHandler) {
		context = currentContext;
		this.onSuccessMessageHandler = onSuccessMessageHandler;

	}

	/**
	 * Creates an open hail with driverid 0, so no driver is chosen. A success reply carries
	 * hail_id, which is stored in Globals.hail, its primary id and the "hailId" preference. Every
	 * outcome, refused or accepted, reports (true, -1).
	 */
	@Override
	public Hail SendCustomerHailJsonDataToServer(Hail onlineHail) {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			JsonObjectHail.put("tag", "addHailInfo");

			JsonObjectHail.put("customerid", onlineHail.getCustomerId());
			// The vehicle type comes from the shared Globals.hail, not from the onlineHail
			// argument, so the two must agree before this call.
			JsonObjectHail.put("vehicleType", Globals.hail.getVehicleType());
			JsonObjectHail.put("customer_cur_loc_lat",
					onlineHail.getCustomerCurrentLocationLatitude());
			JsonObjectHail.put("customer_cur_loc_long",
					onlineHail.getCustomerCurrentLocationLongitude());
			// The pickup address joins three globals. For example, building B, street A and
			// neighbourhood N become "B A, N", so any of them that is unset appears in the text as
			// it stands.
			JsonObjectHail.put("customer_current_address",
					Globals.customerPickUpBuildingNumber + " "
							+ Globals.customerPickUpLocationAddress + ", "
							+ Globals.customerPickUpLocationNeighborhood);
			JsonObjectHail.put("customer_dest_loc_lat",
					onlineHail.getCustomerDestinationLocationLatitude());
			JsonObjectHail.put("customer_dest_loc_long",
					onlineHail.getCustomerDestinationLocationLongitude());
			JsonObjectHail.put("customer_dest_address",
					onlineHail.getCustomerDestinationAddress());
			Log.i("Destination", onlineHail.getCustomerDestinationAddress()
					+ " des");

			// A new time is formatted for each call, so the timestamp matches the moment of the
			// request and not the moment this object was built.
			JsonObjectHail.put("date_hailed", formatter.format(Calendar.getInstance().getTime()));
			JsonObjectHail.put("status", onlineHail.getCurrentStatus());

			// A zero driver id marks an open hail. The direct variant below sends a chosen
			// driver's id here instead.
			JsonObjectHail.put("driverid", 0);
			JsonObjectHail.put("distance", onlineHail.getDistance());
			JsonObjectHail.put("time", onlineHail.getTime());
			JsonObjectHail.put("driver_cur_loc_lat",
					onlineHail.getDriverCurrentLocationLatitude());
			JsonObjectHail.put("driver_cur_loc_long",
					onlineHail.getDriverCurrentLocationLongitude());
			JsonObjectHail.put("paymentType", onlineHail.getPaymentType());
			JsonObjectHail.put("luggageNumber", onlineHail.getLuggageNumber());
			JsonObjectHail.put("passengerNumber",
					onlineHail.getPassengerNumber());
			JsonObjectHail.put("tips", onlineHail.getTips());
			JsonObjectHail.put("childrenSeat", onlineHail.getChildrenSeat());
			JsonObjectHail.put("isWheel", onlineHail.getIsWheel());
			JsonObjectHail.put("track", onlineHail.getTrack());
			JsonObjectHail.put("NoteString", onlineHail.getDriverNote());
			Log.e("NOTE TEST", onlineHail.getDriverNote());

			// If encoding fails, the entity stays null. The post still goes ahead, because the
			// JSON text is passed separately as a string argument.
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}

			HailRestClient.post(context, "", entity,
					JsonObjectHail.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;

							try {

								Log.e("Hail Response",
										String.valueOf(response));
								// Only the first element of "posts" is read. An empty or missing
								// array throws, and the catch below swallows it, so no callback
								// fires.
								jArray = response.getJSONArray("posts");

								Log.i("SUCCESS !", jArray.toString());

								Log.e("SUCCESS !", jArray.toString());

								JSONObject jObject = jArray.getJSONObject(0);

								String res = jObject
										.getString(Constants.KEY_SUCCESS);
								// The success flag arrives as a string. "1" takes this branch, any
								// other number takes the else branch, and non-numeric text throws
								// and is swallowed without a callback.
								if (Integer.parseInt(res) == 1) {

									Globals.hail.setId(jObject
											.getLong("hail_id"));
									// Writes the new id to the default preferences under "hailId".
									// commit() writes synchronously, so the value is stored before
									// the handler is called.
									SharedPreferences pref = PreferenceManager
											.getDefaultSharedPreferences(context);
									SharedPreferences.Editor editor = pref.edit();
									editor.putLong("hailId",
											jObject.getLong("hail_id"));
									editor.commit();
									// The primary id mirrors the id. The status, price and accept
									// calls read getCustomerHailPrimaryId, so this has to be set
									// first.
									Globals.hail.setCustomerHailPrimaryId(Globals.hail
											.getId());
									Log.i("hailId",
											("hailId=" + Globals.hail
													.getCustomerHailPrimaryId()));

									onSuccessMessageHandler.onSuccessMessage(
											true, -1);

								}else{
									// A refused hail also reports (true, -1). Callers tell it
									// apart from success through the hail id and
									// Globals.errorMessage.
									onSuccessMessageHandler.onSuccessMessage(
											true, -1);
									Globals.errorMessage=jObject.getString("message");
								}
							} catch (Exception e) {
							}
						}

						// A transport failure reports (true, -1), as a refused hail does.
						@Override
						public void onFailure(java.lang.Throwable error) {
							super.onFailure(error);
							Log.e("On Fail", "Fail Request");
							onSuccessMessageHandler.onSuccessMessage(true, -1);
						}

					});

		} catch (Exception ex) {
			// Any exception while building the request is printed as a stack trace. The method
			// then returns normally, without a post and without a callback.
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the argument object. The server id is written to Globals.hail later, when the
		// reply arrives, and is not read back into this return value.
		return onlineHail;
	}

	/**
	 * Same body as the open hail, but tagged "addDirectHail" and sent with the chosen driver's id.
	 * On success it stores the id in Globals.hail only, with no preference write. All outcomes
	 * report (true, -1).
	 */
	@Override
	public Hail sendCustomerHailJsonDataForDirectHail(Hail onlineHail,
			long driverId) {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			JsonObjectHail.put("tag", "addDirectHail");

			JsonObjectHail.put("customerid", onlineHail.getCustomerId());
			JsonObjectHail.put("vehicleType", Globals.hail.getVehicleType());
			JsonObjectHail.put("customer_cur_loc_lat",
					onlineHail.getCustomerCurrentLocationLatitude());
			JsonObjectHail.put("customer_cur_loc_long",
					onlineHail.getCustomerCurrentLocationLongitude());
			JsonObjectHail.put("customer_current_address",
					Globals.customerPickUpBuildingNumber + " "
							+ Globals.customerPickUpLocationAddress + ", "
							+ Globals.customerPickUpLocationNeighborhood);
			JsonObjectHail.put("customer_dest_loc_lat",
					onlineHail.getCustomerDestinationLocationLatitude());
			JsonObjectHail.put("customer_dest_loc_long",
					onlineHail.getCustomerDestinationLocationLongitude());
			JsonObjectHail.put("customer_dest_address",
					onlineHail.getCustomerDestinationAddress());

			JsonObjectHail.put("date_hailed", formatter.format(Calendar.getInstance().getTime()));
			JsonObjectHail.put("status", onlineHail.getCurrentStatus());

			// The given driverId replaces the 0 that the open hail sends, which ties the request
			// to one driver.
			JsonObjectHail.put("driverid", driverId);
			Log.i("driverId", driverId + " id");
			JsonObjectHail.put("distance", onlineHail.getDistance());
			JsonObjectHail.put("time", onlineHail.getTime());
			JsonObjectHail.put("driver_cur_loc_lat",
					onlineHail.getDriverCurrentLocationLatitude());
			JsonObjectHail.put("driver_cur_loc_long",
					onlineHail.getDriverCurrentLocationLongitude());
			JsonObjectHail.put("paymentType", onlineHail.getPaymentType());
			JsonObjectHail.put("luggageNumber", onlineHail.getLuggageNumber());
			JsonObjectHail.put("passengerNumber",
					onlineHail.getPassengerNumber());
			JsonObjectHail.put("tips", onlineHail.getTips());
			JsonObjectHail.put("childrenSeat", onlineHail.getChildrenSeat());
			JsonObjectHail.put("isWheel", onlineHail.getIsWheel());
			JsonObjectHail.put("track", onlineHail.getTrack());

			JsonObjectHail.put("NoteString", onlineHail.getDriverNote());
			Log.e("NOTE TEST", onlineHail.getDriverNote());
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}

			HailRestClient.post(context, "", entity,
					JsonObjectHail.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {

								Log.e("Hail Response",
										String.valueOf(response));
								jArray = response.getJSONArray("posts");

								Log.i("SUCCESS !", jArray.toString());

								Log.e("SUCCESS !", jArray.toString());

								JSONObject jObject = jArray.getJSONObject(0);

								String res = jObject.getString(Constants.KEY_SUCCESS);
								if (Integer.parseInt(res) == 1) {

									// Unlike the open hail, this success path skips
									// SharedPreferences, so no "hailId" preference is written for
									// a direct hail.
									Globals.hail.setId(jObject
											.getLong("hail_id"));
									Globals.hail.setCustomerHailPrimaryId(Globals.hail
											.getId());
									Log.i("direct hailId",
											("hailId=" + Globals.hail
													.getCustomerHailPrimaryId()));

									onSuccessMessageHandler.onSuccessMessage(
											true, -1);

								}else{
									onSuccessMessageHandler.onSuccessMessage(
											true, -1);
									Globals.errorMessage=jObject.getString("message");
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(java.lang.Throwable error) {
							super.onFailure(error);
							Log.e("On Fail", "Fail Request");
							onSuccessMessageHandler.onSuccessMessage(true, -1);
						}

					});

		} catch (Exception ex) {
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return onlineHail;
	}

	/**
	 * Posts a driver search with no "tag" field. The three decline ids are sent as given. The
	 * reply is parsed, but nothing is stored and no handler is called.
	 */
	@Override
	public Hail SendCustomerHailJsonDataForDriverSearchToServer(
			Hail onlineHail, long decline1, long decline2, long decline3) {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			// Uses its own calendar and formatter, so the time is taken fresh on each call and
			// sent as date_time, not date_hailed.
			Calendar currentDate = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateHailed = formatter.format(currentDate.getTime());

			JsonObjectHail.put("customerid", onlineHail.getCustomerId());
			JsonObjectHail.put("customer_cur_loc_lat",
					onlineHail.getCustomerCurrentLocationLatitude());
			JsonObjectHail.put("customer_cur_loc_long",
					onlineHail.getCustomerCurrentLocationLongitude());
			JsonObjectHail.put("customer_dest_address",
					onlineHail.getCustomerDestinationAddress());
			JsonObjectHail.put("customer_dest_loc_lat",
					onlineHail.getCustomerDestinationLocationLatitude());
			JsonObjectHail.put("customer_dest_loc_long",
					onlineHail.getCustomerDestinationLocationLongitude());
			JsonObjectHail.put("date_time", dateHailed);
			JsonObjectHail.put("status", onlineHail.getCurrentStatus());
			// Sends only the street address global, without the building number and neighbourhood
			// that the hail posts add.
			JsonObjectHail.put("customer_current_address",
					Globals.customerPickUpLocationAddress);
			JsonObjectHail.put("driver", "Driver");
			// Here the vehicle type is taken from the argument's car type, unlike the hail posts,
			// which read Globals.hail.
			JsonObjectHail.put("vehicleType", onlineHail.getCarType());
			JsonObjectHail.put("id", onlineHail.getId());
			JsonObjectHail.put("declineid_1", decline1);
			JsonObjectHail.put("declineid_2", decline2);
			JsonObjectHail.put("declineid_3", decline3);
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}

			HailDriverSearchRestClient.post(context, "", entity,
					JsonObjectHail.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {
								// The "post" value is read and thrown away, so a missing key only
								// ends the handler silently.
								jArray = response.getJSONArray("posts");
								JSONObject oneObject = jArray.getJSONObject(0);
								// Pulling items from the array
								oneObject.getString("post");

							} catch (Exception e) {
							}
						}
					});
		} catch (Exception ex) {
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return onlineHail;
	}

	/**
	 * Fetches the current hail by the stored primary id and copies the reply's fields into
	 * Globals.hail, Globals.driver and Globals.customerHailStatus. It then reports (true, hail
	 * id).
	 */
	@Override
	public long ReceiveDriverHailJsonDataFromServer() {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			JsonObjectHail.put("tag", "getHailInfoByHailID");
			// Depends on a previous hail post or fetch having set the primary id. Before that, the
			// id sent is whatever Globals.hail holds.
			JsonObjectHail.put("hailId", Globals.hail.getCustomerHailPrimaryId());
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}
			HailReceiveRestClient.post(context, "", entity,
					JsonObjectHail.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {
								jArray = response.getJSONArray("posts");
								Log.i("hail_status", jArray.toString());
								// Pulling items from the array

								JSONObject jObject = jArray.getJSONObject(0);

								if (jObject != null) {
									Globals.hail.setId(jObject.getLong("id"));

									Globals.hail.setCustomerId(jObject
											.getLong("customerid"));
									// Android's org.json returns the text "null" for a JSON null.
									// An unassigned driver therefore leaves the stored driver ids
									// unchanged instead of throwing.
									if (jObject.has("driverid")) {
										if (jObject.getString("driverid")
												.equals("null")) {

										} else {

											Globals.hail.setDriverId(jObject
													.getLong("driverid"));
											Globals.driver
													.setId(jObject
															.getLong("driverid"));

										}

									}
									Globals.hail.setCustomerCurrentLocationLatitude(jObject
											.getDouble("customer_cur_loc_lat"));
									Globals.hail.setCustomerCurrentLocationLongitude(jObject
											.getDouble("customer_cur_loc_long"));
									Globals.hail.setCustomerCurrentAddress(jObject
											.getString("customer_current_address"));
									Globals.hail.setCustomerDestinationAddress(jObject
											.getString("customer_dest_address"));
									Globals.hail.setCustomerDestinationLocationLatitude(jObject
											.getDouble("customer_dest_loc_lat"));
									Globals.hail.setCustomerDestinationLocationLongitude(jObject
											.getDouble("customer_dest_loc_long"));
									// These three fields share one try block. If "amount" is
									// missing, distance and time are skipped as well, but the rest
									// of the parse goes on.
									try {
										Globals.hail.setAmount(jObject
												.getString("amount"));
										Globals.hail.setDistance(jObject
												.getString("distance"));
										Globals.hail.setTime(jObject
												.getString("time"));
									} catch (Exception e) {

									}
									// The driver coordinates are read whenever a driverid key
									// exists, even if its value is "null". A missing coordinate
									// key then throws and ends the handler before the status is
									// stored.
									if (jObject.has("driverid")) {
										if (jObject.getString(
												"driver_cur_loc_lat").equals(
												"null"))
											;
										else {
											Globals.hail.setDriverCurrentLocationLatitude(jObject
													.getDouble("driver_cur_loc_lat"));
										}
										if (jObject.getString(
												"driver_cur_loc_long").equals(
												"null"))
											;
										else {
											Globals.hail.setDriverCurrentLocationLongitude(jObject
													.getDouble("driver_cur_loc_long"));
										}
									}
									// The status is kept in two places: the hail object and
									// Globals.customerHailStatus.
									Globals.hail.setCurrentStatus(jObject
											.getString("status"));
									Globals.customerHailStatus = jObject
											.getString("status");

									Log.e("HailId", ("jsonId="
											+ Globals.hail.getId()));
									Log.i("STATUS",
											jObject.getString("status"));

									// Reports the id just read from the reply. For example, "id":
									// 57 leads to onSuccessMessage(true, 57).
									onSuccessMessageHandler.onSuccessMessage(
											true, Globals.hail.getId());
								} else
									onSuccessMessageHandler.onSuccessMessage(
											true, -2);
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception ex) {
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Read when the post call returns, not from the reply, so it is the id Globals.hail held
		// at that moment.
		return Globals.hail.getId();
	}

	/**
	 * Looks up a hail by user id and checks its success flag. On "1" it fills Globals.hail,
	 * including payment, tips, vehicle type and primary id, and reports (true, id). Another flag
	 * reports (true, -2), and a transport failure reports (true, -9).
	 */
	@Override
	public long ReceiveHailJsonDataFromServer(long id) {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			JsonObjectHail.put("tag", "getHailInfoByUserIdID");
			JsonObjectHail.put("userId", id);

			Log.i("tag", "getHailInfoByUserIdID");
			Log.i("userId", id + " id");
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}
			HailReceiveRestClient.post(context, "", entity,
					JsonObjectHail.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {
								jArray = response.getJSONArray("posts");
								Log.i("hail_status", jArray.toString());
								// Pulling items from the array

								JSONObject jObject = jArray.getJSONObject(0);
								// Unlike the hail-id lookup, this checks "success" first, so a
								// reply without a hail takes the -2 branch instead of a failed
								// parse.
								int Success = Integer.parseInt(jObject
										.getString("success"));

								if (Success == 1) {
									Globals.hail.setId(jObject.getLong("id"));

									Globals.hail.setCustomerId(jObject
											.getLong("customerid"));
									if (jObject.has("driverid")) {
										if (jObject.getString("driverid")
												.equals("null")) {

										} else {

											Globals.hail.setDriverId(jObject
													.getLong("driverid"));
											Globals.driver
													.setId(jObject
															.getLong("driverid"));
										}

									}
									Globals.hail.setCustomerCurrentLocationLatitude(jObject
											.getDouble("customer_cur_loc_lat"));
									Globals.hail.setCustomerCurrentLocationLongitude(jObject
											.getDouble("customer_cur_loc_long"));
									Globals.hail.setCustomerCurrentAddress(jObject
											.getString("customer_current_address"));
									Globals.hail.setCustomerDestinationAddress(jObject
											.getString("customer_dest_address"));
									Globals.hail.setCustomerDestinationLocationLatitude(jObject
											.getDouble("customer_dest_loc_lat"));
									Globals.hail.setCustomerDestinationLocationLongitude(jObject
											.getDouble("customer_dest_loc_long"));
									try {
										Globals.hail.setAmount(jObject
												.getString("amount"));
										Globals.hail.setDistance(jObject
												.getString("distance"));
										Globals.hail.setTime(jObject
												.getString("time"));
									} catch (Exception e) {

									}
									if (jObject.has("driverid")) {
										if (jObject.getString(
												"driver_cur_loc_lat").equals(
												"null"))
											;
										else
											Globals.hail.setDriverCurrentLocationLatitude(jObject
													.getDouble("driver_cur_loc_lat"));
										if (jObject.getString(
												"driver_cur_loc_long").equals(
												"null"))
											;
										else
											Globals.hail.setDriverCurrentLocationLongitude(jObject
													.getDouble("driver_cur_loc_long"));
									}

									// These fields are read without a guard. If any of them is
									// missing, the parse throws before the status is stored and
									// before any callback.
									Globals.hail.setPaymentType(jObject
											.getString("paymentType"));
									Globals.hail.setTips(jObject.getLong("tips"));
									Globals.hail.setVehicleType(jObject.getString("vehicleType"));

									// Sets the primary id too, so the later price, accept and
									// status calls use the hail found here.
									Globals.hail.setCustomerHailPrimaryId(jObject.getLong("id"));

									Globals.hail.setCurrentStatus(jObject
											.getString("status"));
									Globals.customerHailStatus = jObject
											.getString("status");

									Log.e("HailId", ("jsonId="
											+ Globals.hail.getId()));
									Log.i("STATUS",
											jObject.getString("status"));
									Log.i("hail id",
											(jObject.getLong("id") + " hail id"));

									onSuccessMessageHandler.onSuccessMessage(
											true, Globals.hail.getId());
								} else
									onSuccessMessageHandler.onSuccessMessage(
											true, -2);
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(java.lang.Throwable error) {
							super.onFailure(error);
							// A failed request reports -9, which callers can tell apart from -2,
							// the reply for no hail.
							onSuccessMessageHandler.onSuccessMessage(true, -9);

						}

					});
		} catch (Exception ex) {
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Globals.hail.getId();
	}

	/**
	 * Requests the price and ETA for the stored primary id, stores them as display strings in
	 * Globals.hail, then reports (true, 1).
	 */
	@Override
	public void ReceiveJsonPriceDataFromServer() {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			// The body has only an "id" field, with no tag.
			JsonObjectHail.put("id", Globals.hail.getCustomerHailPrimaryId());
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}
			HailPriceReceiveRestClient.post(context, "", entity,
					JsonObjectHail.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {
								// The reply nests JSON in a string: prices[0].price holds the text
								// of another object, and that text is parsed again to get price
								// and ETA.
								jArray = response.getJSONArray("prices");
								JSONObject oneObject = jArray.getJSONObject(0);
								// Pulling items from the array
								String priceJson = oneObject
										.getString("price");

								JSONObject jObject = new JSONObject(
										priceJson);

								// A "meter" price is stored as it is. Any other value gets the
								// pound sign in front, so "12.50" is stored as "£12.50".
								if (jObject.getString("price").equals("meter"))
									Globals.hail.setHail_price(jObject
											.getString("price"));
								else
									Globals.hail.setHail_price("\u00a3"
											+ jObject.getString("price"));
								Globals.hail.setEstimatedtime(jObject
										.getString("ETA"));
								onSuccessMessageHandler.onSuccessMessage(true,
										1);

							} catch (Exception e) {
							}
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

	//current hail fetch
	@Override
	public void getHailInformationByCustomerIDFromServer() {
		try {
			// The body is an empty JSON object, so the customer must be identified by something
			// outside this body.
			JSONObject JsonObjectHailData = new JSONObject();

			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHailData.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}
			HailInfoByCustomerIDRestClient.post(context, "", entity,
					JsonObjectHailData.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {
								jArray = response.getJSONArray("posts");
								// An empty "posts" array reports (true, -2). Each entry of a
								// non-empty array is handled in turn.
								if (jArray.length() > 0) {
									// Each entry overwrites the same Globals.hail and calls the
									// handler once. With two entries, the handler runs twice, and
									// the globals end with the second one.
									for (int c = 0; c < jArray.length(); c++) {
										JSONObject oneObject = jArray
												.getJSONObject(c);

										// Pulling items from the array
										String hailJson = oneObject
												.getString("post");

										// As in the price reply, each entry's "post" value is a
										// JSON string, so it is parsed into an object before its
										// fields are read.
										JSONObject jObject = new JSONObject(
												hailJson);

										Globals.hail.setId(jObject
												.getLong("id"));
										// Sets the primary id too, so follow-up status, price and
										// cancel calls act on the hail fetched here.
										Globals.hail.setCustomerHailPrimaryId(Globals.hail.getId());
										Globals.hail.setCustomerId(jObject
												.getLong("customerid"));
										if (jObject.has("driverid")) {
											if (jObject.getString("driverid")
													.equals("null")) {

											} else {
												Globals.hail.setDriverId(jObject
														.getLong("driverid"));
												Globals.driver
														.setId(jObject
																.getLong("driverid"));

											}

										}

										Globals.hail.setCustomerCurrentLocationLatitude(jObject
												.getDouble("customer_cur_loc_lat"));
										Globals.hail.setCustomerCurrentLocationLongitude(jObject
												.getDouble("customer_cur_loc_long"));

										Globals.hail.setCustomerDestinationAddress(jObject
												.getString("customer_dest_address"));

										Globals.hail.setCustomerDestinationLocationLatitude(jObject
												.getDouble("customer_dest_loc_lat"));
										Globals.hail.setCustomerDestinationLocationLongitude(jObject
												.getDouble("customer_dest_loc_long"));

										if (jObject.has("driverid")) {
											if (jObject.getString(
													"driver_cur_loc_lat")
													.equals("null"))
												;
											else
												Globals.hail.setDriverCurrentLocationLatitude(jObject
														.getDouble("driver_cur_loc_lat"));
											if (jObject.getString(
													"driver_cur_loc_long")
													.equals("null"))
												;
											else
												Globals.hail.setDriverCurrentLocationLongitude(jObject
														.getDouble("driver_cur_loc_long"));
										}
										Globals.hail.setCurrentStatus(jObject
												.getString("status"));

										Log.e("HailId", ("jsonId="
												+ Globals.hail.getId()));


										// The status is copied from the hail object just set, so
										// both places hold the same text.
										Globals.customerHailStatus=Globals.hail.getCurrentStatus();

										onSuccessMessageHandler
												.onSuccessMessage(true, Globals.hail.getId());
									}
								} else
								{
									onSuccessMessageHandler.onSuccessMessage(
											true, -2);
								}

							} catch (Exception e) {
							}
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

	/**
	 * Posts the given driver id with the driver coordinates last held in Globals.hail. For each
	 * reply entry, it stores the reported coordinates as strings in Globals.driver_latitude and
	 * driver_longitude.
	 */
	@Override
	public void ReceiveDriverLocationJsonDataFromServer(long id) {
		try {
			JSONObject JsonObjectHailData = new JSONObject();
			JsonObjectHailData.put("tag", "getHailInfoByDriverID");
			JsonObjectHailData.put("driverId", id);
			// The coordinates sent come from earlier hail reads. They stay at whatever
			// Globals.hail holds if no driver location has been stored yet.
			JsonObjectHailData.put("lat",
					Globals.hail.getDriverCurrentLocationLatitude());
			JsonObjectHailData.put("lng",
					Globals.hail.getDriverCurrentLocationLongitude());
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHailData.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}
			HailDriverLocationViewRestClient.post(context, "", entity,
					JsonObjectHailData.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONObject oneObject;
							try {

								// The success flag is only logged. The "data" array is read in
								// every case, so a reply without it ends the handler with no
								// callback.
								oneObject = response.getJSONArray("posts")
										.getJSONObject(0);
								// Pulling items from the array
								String success = oneObject
										.getString("success");
								JSONArray data = oneObject.getJSONArray("data");

								Log.i("Location Success", success);
								// Each entry overwrites the same two globals and fires
								// onSuccessDriverLocationMessage(true, 0), so the last entry's
								// coordinates remain.
								for (int i = 0; i < data.length(); i++) {
									JSONObject jObject = data.getJSONObject(i);

									Log.i("Testing ", jObject.toString());

									Globals.driver_latitude = jObject
											.getString("driver_cur_loc_lat");

									Globals.driver_longitude = jObject
											.getString("driver_cur_loc_long");

									Log.e("Driver Latitude",
											jObject.getString("driver_cur_loc_lat"));
									Log.e("Driver Longitude",
											jObject.getString("driver_cur_loc_long"));

									onSuccessMessageHandler
											.onSuccessDriverLocationMessage(
													true, 0);

								}
							} catch (Exception e) {
							}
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

	/**
	 * Fetches the driver's profile by Globals.driver's id, copies every field of data[0] into
	 * Globals.driver, then reports onSuccessDriverInfoMessage(true, 0).
	 */
	@Override
	public void ReceiveDriverInformationJsonDataFromServer() {
		try {
			JSONObject JsonObjectDriverData = new JSONObject();
			JsonObjectDriverData.put("tag", "getDriverInfoByDriverId");
			// The driver id is set by the hail reads when the reply names a driver. Until then
			// this sends whatever Globals.driver holds.
			JsonObjectDriverData.put("driver_id", Globals.driver.getId());

			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectDriverData.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}
			HailDriverInformationViewRestClient.post(context, "", entity,
					JsonObjectDriverData.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {
								jArray = response.getJSONArray("posts");
								Log.i("Driver Info", jArray.toString());
								// Pulling items from the array
								JSONObject oneObject = jArray.getJSONObject(0);
								JSONArray data = oneObject.getJSONArray("data");

								JSONObject jObject = data.getJSONObject(0);

								// The id is overwritten with the server's value before the text
								// fields. A missing key partway through leaves earlier fields
								// updated and later ones unchanged.
								Globals.driver.setId(jObject.getLong("id"));
								Globals.driver.setFirstName(jObject
										.getString("first_name"));
								Globals.driver.setLastName(jObject
										.getString("last_name"));
								Globals.driver.setEmail(jObject
										.getString("email"));
								Globals.driver.setDateOfBirth(jObject
										.getString("dob"));
								Globals.driver.setMobileNo(jObject
										.getString("mobile_no"));
								Globals.driver
										.setPicture(jObject.getString("pic_name"));
								Globals.driver
										.setVehicleRegistrationNumber(jObject
												.getString("vehicleRegistrationNumber"));
								Globals.driver
										.setVehicleMake(jObject.getString("vehicleMake"));
								Globals.driver
										.setVehicleModel(jObject.getString("vehicleModel"));
								Globals.driver
										.setVehicleColor(jObject.getString("vehicleColor"));
								Globals.driver
										.setVehicleType(jObject.getString("vehicleType"));
								Globals.driver
										.setPassenger_capacity(jObject
												.getString("passenger_capacity"));
								Globals.driver
										.setMotCertificateNumber(jObject
												.getString("motCertificateNumber"));
								Globals.driver
										.setDrivingLicenceNumber(jObject
												.getString("drivingLicenceNumber"));
								Globals.driver
										.setRegisterCouncilAuthority(jObject
												.getString("registerCouncilAuthority"));
								Globals.driver
										.setBadgeLicenceNumber(jObject
												.getString("badgeLicenceNumber"));
								Globals.driver
										.setVehicleHankneyLicenceNumber(jObject
												.getString("vehicleHankneyLicenceNumber"));

								// The callback fires only after every field has been read, so any
								// missing key suppresses it.
								onSuccessMessageHandler
										.onSuccessDriverInfoMessage(true, 0);

							} catch (Exception e) {
							}
						}

						// A failed request calls no handler method, so callers get no signal on
						// failure.
						@Override
						public void onFailure(java.lang.Throwable error) {
							super.onFailure(error);
						};
					});

		} catch (Exception ex) {
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the hail id and driver id given as arguments. The reply handler is empty, so the
	 * result is never checked or reported.
	 */
	@Override
	public void DeclineHailByCustomerJsonDataToServer(long hailID,
			long driverID) {
		try {
			JSONObject JsonObjectHail = new JSONObject();

			JsonObjectHail.put("id", hailID);

			JsonObjectHail.put("driverid", driverID);
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}

			HailDeclineByCustomerRestClient.post(context, "", entity,
					JsonObjectHail.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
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

	/**
	 * Clears the hail with the "hailClearByUserId" tag. On success "1" it reports through the
	 * driver-info callback as (true, 1). Any other reply calls nothing.
	 */
	@Override
	public void HailDeleteByCustomerJsonDataToServer(long hailId) {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			JsonObjectHail.put("tag", "hailClearByUserId");
			// The id sent is read from Globals.hail, not from the hailId argument.
			JsonObjectHail.put("hailId", Globals.hail.getId());

			Log.i("tag", "hailClearByUserId");
			Log.i("hailId", Globals.hail.getId() + " hail id");
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}

			HailDeleteByCustomerRestClient.post(context, "", entity,
					JsonObjectHail.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {

								jArray = response.getJSONArray("posts");
								Log.e("DELETE", jArray.toString());
								JSONObject oneObject = jArray.getJSONObject(0);
								// Pulling items from the array
								String res = oneObject
										.getString("success");
								int Success = Integer.parseInt(res);
								if (Success == 1) {

									// This uses onSuccessDriverInfoMessage with value 1, which
									// distinguishes it from the driver-profile reply, which sends
									// 0.
									onSuccessMessageHandler
											.onSuccessDriverInfoMessage(true, 1);

								}

							} catch (Exception e) {
							}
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

	/**
	 * Cancels the current hail with the "hailCancelByUserId" tag, sending the comment, the hail id
	 * and the customer id from the globals.
	 */
	@Override
	public void HailClearByCustomerJsonDataToServer(String comment) {
		try {
			JSONObject JsonObjectHail = new JSONObject();
			JsonObjectHail.put("tag", "hailCancelByUserId");
			JsonObjectHail.put("hailId", Globals.hail.getId());
			// Depends on Globals.customer having been filled, since its id is sent as userId.
			JsonObjectHail.put("userId", Globals.customer.getId());
			JsonObjectHail.put("comment", comment);
			Log.i("tag", "hailCancelByUserId");
			Log.i("hailId", Globals.hail.getId() + " hail");
			Log.i("userId", Globals.customer.getId() + " user");
			Log.i("comment", comment);
			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}

			HailClearByCustomerRestClient.post(context, "", entity,
					JsonObjectHail.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONArray jArray;
							try {

								jArray = response.getJSONArray("posts");
								Log.i("Cancel", jArray.toString() + " cancel");
								JSONObject oneObject = jArray.getJSONObject(0);
								// Pulling items from the array
								String res = oneObject
										.getString("success");
								int Success = Integer.parseInt(res);
								// Success "1" and any other number both report (true, 1). Only a
								// parse failure leaves the handler uncalled.
								if (Success == 1) {

									onSuccessMessageHandler.onSuccessMessage(
											true, 1);
								} else {
									onSuccessMessageHandler.onSuccessMessage(
											true, 1);
								}
							} catch (Exception e) {
							}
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

	/**
	 * Answers a price with the given status for the given hail id. Amount, payment type and tips
	 * are taken from Globals.hail. On "1" it reports (true, 0).
	 */
	@Override
	public void AcceptHailPriceByCustomerJsonDataToServer(
			long customerHailPrimaryId, String status,
			double customer_current_address_lat,
			double customer_current_address_lng) {
		try {
			JSONObject JsonObjectHail = new JSONObject();

			JsonObjectHail.put("tag", "priceChanceByCustomer");
			JsonObjectHail.put("hailId", customerHailPrimaryId);
			// The amount comes from the shared hail, as set by the hail reads, and not from an
			// argument.
			JsonObjectHail.put("amount", Globals.hail.getAmount());
			JsonObjectHail.put("eta", "test");
			JsonObjectHail.put("status", status);

			JsonObjectHail.put("paymentType", Globals.hail.getPaymentType());
			JsonObjectHail.put("tips", Globals.hail.getTips());

			HttpEntity entity = null;
			try {
				entity = new ByteArrayEntity(JsonObjectHail.toString()
						.getBytes("UTF8"));
			} catch (Exception e) {
			}

			HailPriceAcceptByCustomerRestClient.post(context, "", entity,
					JsonObjectHail.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {

							JSONArray jArray;
							try {

								jArray = response.getJSONArray("posts");
								JSONObject oneObject = jArray.getJSONObject(0);
								// Pulling items from the array
								String args = oneObject.getString("success");
								int i = Integer.parseInt(args);

								// Any flag other than 1 calls no handler, so callers only hear
								// about acceptance.
								if (i == 1) {
									onSuccessMessageHandler.onSuccessMessage(
											true, 0);
								}
							} catch (Exception e) {
							}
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

	// update payment
		@Override
		public void completePayment( Hail hail) {
			try {
				// Records a payment using the same tag as the price answer, but posts through
				// HailRestClient, the client the hail creation methods use.
				JSONObject JsonObjectHail = new JSONObject();


				JsonObjectHail.put("tag", "priceChanceByCustomer");
				JsonObjectHail.put("hailId", hail.getId());
				JsonObjectHail.put("amount", hail.getAmount());
				// The status and the "cash" payment type are fixed values. They do not depend on
				// the hail's own payment type.
				JsonObjectHail.put("status", "HailTripPaymented");
				JsonObjectHail.put("tips", hail.getTips());
				JsonObjectHail.put("eta", "abcd");
				JsonObjectHail.put("paymentType", "cash");


				HttpEntity entity = null;
				try {
					entity = new ByteArrayEntity(JsonObjectHail.toString()
							.getBytes("UTF8"));
				} catch (Exception e) {
				}

				HailRestClient.post(context, "", entity,
						JsonObjectHail.toString(), new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {

								JSONArray jArray;
								try {

									jArray = response.getJSONArray("posts");
									JSONObject oneObject = jArray.getJSONObject(0);
									String res = oneObject.getString(Constants.KEY_SUCCESS);
									// Reports (true, 1) on "1" and (true, 0) for any other number.
									// A non-numeric flag throws, and the handler is never called.
									if (Integer.parseInt(res) == 1) {

										onSuccessMessageHandler.onSuccessMessage(
												true, 1);

									} else {
										onSuccessMessageHandler.onSuccessMessage(
												true, 0);
									}
								} catch (Exception e) {
								}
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
		/**
		 * Posts the "response" tag for the given push id. The reply is only logged and no handler
		 * is called.
		 */
		@Override
		public void statusChangedResponse(long pushId){
			try {
				JSONObject JsonObjectHail = new JSONObject();
				// The request carries only the tag and the push id.
				JsonObjectHail.put("tag", "response");
				JsonObjectHail.put("id", pushId);

				Log.e("tag", "response");
				Log.e("id", pushId+" id");
				HttpEntity entity = null;
				try {
					entity = new ByteArrayEntity(JsonObjectHail.toString()
							.getBytes("UTF8"));
				} catch (Exception e) {
				}
				HailResponseRestClient.post(context, "", entity,
						JsonObjectHail.toString(), new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								JSONArray jArray;
							try{
								 jArray = response.getJSONArray("posts");
								 Log.e("response", jArray.toString());
									JSONObject jObject = jArray.getJSONObject(0);

									String res = jObject
											.getString(Constants.KEY_SUCCESS);
									// Only "1" is logged. Other values and parse errors pass
									// silently.
									if (Integer.parseInt(res) == 1) {
										Log.e("Delete", "success");
									}
							}
							catch(Exception e){

							}
							}
							@Override
							public void onFailure(java.lang.Throwable error) {
								// A failed request is logged only, matching the success path,
								// which also calls no handler.
								super.onFailure(error);

								Log.e("Delete", "FAIL");

							}
						});


			} catch (Exception ex) {
			try{
				throw new Exception(ex.getMessage());
			}catch(Exception e){
				e.printStackTrace();
			}
			}
		}
}
