/*
 * Looks up drivers and operators near a map position and hands them to
 * OnSuccessCurrentLocationMessageHandler as one list plus a time value.
 * getAvailableDriverAndCustomer posts the coordinates with a getAvailableDriver tag. The response
 * handler parses the first "posts" element into CurrentLocationDriverOperator objects, drivers
 * first and operators after. Besides the callback, it writes the nearest distance and time and the
 * driver list into Globals. Any failure is reported as a null list and time 0.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.ICurrentLocationDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.library.JSONParser;
import com.bravefen.customers.model.CurrentLocationDriverOperator;
import com.bravefen.customers.restclient.CurrentLocationRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentLocationDao implements ICurrentLocationDao {
	JSONParser jsonParser = new JSONParser();
	private Context context;
	private OnSuccessCurrentLocationMessageHandler onSuccessCurrentLocationMessageHandler;

	/**
	 * time is the last "time" value from nearestdistance, read as a long, and stays 0 when there
	 * were no drivers. The list is null only on failure and may be empty on success.
	 */
	public interface OnSuccessCurrentLocationMessageHandler {
		void onSuccessMessage(
				List<CurrentLocationDriverOperator> currentLocationDriverOperatorList,
				long time);
	}

	public CurrentLocationDao(
			Context context,
			OnSuccessCurrentLocationMessageHandler onSuccessCurrentLocationMessageHandler) {
		this.context = context;
		this.onSuccessCurrentLocationMessageHandler = onSuccessCurrentLocationMessageHandler;
	}

	public void getAvailableDriverAndCustomer(double lat, double lng)
			throws Exception {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "getAvailableDriver");
			json.put("lat", lat);
			json.put("lng", lng);

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}
			CurrentLocationRestClient.post(context, "", data, json.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {

							try {
								List<CurrentLocationDriverOperator> currentLocationDriverOperatorList = new ArrayList<CurrentLocationDriverOperator>();
								long time = 0;
								JSONArray postsArray = response
										.getJSONArray("posts");
								JSONObject jsonObject = postsArray
										.getJSONObject(0);
								String res = jsonObject
										.getString(Constants.KEY_SUCCESS);
								if (Integer.parseInt(res) == 1) {
									JSONArray driverJsonArray = jsonObject
											.getJSONArray("driver");
									Log.i("Driver JSON",
											driverJsonArray.toString());
									// The nearestdistance block and the
									// Globals.currentLocationDriverList assignment sit inside this
									// check. With no drivers, the global list, distance and time
									// keep their previous values, and time stays 0.
									if (driverJsonArray.length() > 0) {
										for (int i = 0; i < driverJsonArray
												.length(); i++) {
											CurrentLocationDriverOperator driverAndOperator = new CurrentLocationDriverOperator();
											JSONObject driverJsonObject = driverJsonArray
													.getJSONObject(i);
											// Driver records use user_id and lon, while operator
											// records below use id and lng. A key that doesn't
											// match makes getLong, getDouble or getString throw,
											// and the whole result becomes null.
											driverAndOperator
													.setId(driverJsonObject
															.getLong("user_id"));
											driverAndOperator
													.setLat(driverJsonObject
															.getDouble("lat"));
											driverAndOperator
													.setLng(driverJsonObject
															.getDouble("lon"));
											driverAndOperator
													.setVehicleType(driverJsonObject
															.getString("vehicleType"));
											driverAndOperator
													.setDriverName(driverJsonObject
															.getString("driver_name"));

											driverAndOperator
													.setRating(driverJsonObject
															.getString("rating"));
											driverAndOperator
													.setDriverImg(driverJsonObject
															.getString("pic_name"));

											driverAndOperator
													.setCarModel(driverJsonObject
															.getString("car_model"));
											currentLocationDriverOperatorList
													.add(driverAndOperator);
										}

										JSONArray distanceJsonArray = jsonObject
												.getJSONArray("nearestdistance");
										// Each entry overwrites the same Globals fields, so only
										// the last entry's distance and time survive; with entries
										// A then B, the callback receives B's time.
										for (int i = 0; i < distanceJsonArray
												.length(); i++) {
											JSONObject obj = distanceJsonArray
													.getJSONObject(i);
											Globals.nearestDriverOrOperatorDistance = obj
													.getString("distance");
											Globals.nearestDriverOrOperatorTime = obj
													.getString("time");
											time = obj.getLong("time");
											Log.e("time check", time + " min");
										}

										// This stores the same list object, not a copy, so the
										// operators appended below also appear in
										// Globals.currentLocationDriverList. For example, 2
										// drivers and 1 operator leave both the global list and
										// the callback list with 3 items, drivers first.
										Globals.currentLocationDriverList = currentLocationDriverOperatorList;
									}
									// The operator key must be present even when empty; if it is
									// missing, getJSONArray throws and the catch reports null.
									JSONArray operatorJsonArray = jsonObject
											.getJSONArray("operator");
									for (int i = 0; i < operatorJsonArray
											.length(); i++) {
										CurrentLocationDriverOperator driverAndOperator = new CurrentLocationDriverOperator();
										JSONObject operatorJsonObject = operatorJsonArray
												.getJSONObject(i);
										driverAndOperator
												.setId(operatorJsonObject
														.getLong("id"));
										driverAndOperator.setLat(operatorJsonObject
												.getDouble("lat"));
										driverAndOperator.setLng(operatorJsonObject
												.getDouble("lng"));
										driverAndOperator.setVehicleType(operatorJsonObject
												.getString("vehicleType"));
										currentLocationDriverOperatorList
												.add(driverAndOperator);
									}
									onSuccessCurrentLocationMessageHandler
											.onSuccessMessage(
													currentLocationDriverOperatorList,
													time);
								} else {
									onSuccessCurrentLocationMessageHandler
											.onSuccessMessage(null, 0);
								}
							} catch (Exception ex) {
								onSuccessCurrentLocationMessageHandler
										.onSuccessMessage(null, 0);
								Log.e("what happen", ex.getMessage());
							}
						};

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							onSuccessCurrentLocationMessageHandler
									.onSuccessMessage(null, 0);
						}
					});
		} catch (Exception ex) {
			// Errors while building the request are only printed, and the handler is not called.
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
}
