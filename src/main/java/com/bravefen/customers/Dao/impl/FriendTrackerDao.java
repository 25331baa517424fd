/*
 * Exchanges friend-tracking requests with the server and keeps the tracked trip in
 * Globals.friends. SendJsonFriendTrackInfoToServer sends the customer's pickup and destination
 * along with a friend's email. ReceiveJsonFriendTrackInfoFromServer fetches a tracking record for
 * the current user and fills Globals.friends, and AcceptFriendTrackInfoFromServer then sends that
 * record's track id, so a successful receive must come before accept.
 * DeclineFriendTrackInfoToServer sends a delete for the user, and GetFriendLocationFromServer
 * refreshes the friend's coordinates from a separate endpoint. Only the send call reports through
 * the handler; the others work solely through Globals.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.IFriendTrackerDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.library.JSONParser;
import com.bravefen.customers.restclient.FriendTrackerInfoReceiveRestClient;
import com.bravefen.customers.restclient.FriendTrackerReceiveFriendLocationRestClient;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendTrackerDao implements IFriendTrackerDao {
	JSONParser jsonParser = new JSONParser();
	private Context context;
	private OnSuccessFriendTrackerMessageHandler onSuccessFriendTrackerMessageHandler;

	/**
	 * Successful carries the server flag, either 1 or 2 unchanged, or 0 for any other value;
	 * dataSaved is always true.
	 */
	public interface OnSuccessFriendTrackerMessageHandler {
		void onSuccessMessage(Boolean dataSaved, long Successful);
	}

	/**
	 * Leaves the handler null. SendJsonFriendTrackInfoToServer calls the handler, so that method
	 * needs an instance built with the two-argument constructor.
	 */
	public FriendTrackerDao(Context context) {
		this.context = context;
	}

	public FriendTrackerDao(Context context,
			OnSuccessFriendTrackerMessageHandler onSuccessFriendTrackerMessageHandler) {
		this.context = context;
		this.onSuccessFriendTrackerMessageHandler = onSuccessFriendTrackerMessageHandler;
	}

	/**
	 * Reads the pickup and chosen destination coordinates from Globals at call time. The success
	 * flag here sits at the top level of the response, not inside posts. Flags 1 and 2 are passed
	 * through unchanged and any other number becomes 0. No onFailure override is given, so a
	 * transport failure produces no callback.
	 */
	public void SendJsonFriendTrackInfoToServer(String email) {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "request");
			json.put("track_name", Globals.customer.getFirstName() + " "
					+ Globals.customer.getLastName());
			json.put("email", email);
			json.put("user_id", Globals.customer.getId());
			json.put("track_current_lat", Globals.customer_pick_up_latitude);
			json.put("track_current_long", Globals.customer_pick_up_longitude);
			json.put("track_dest_lat",
					Globals.customerChosenDestinationLatitude);
			json.put("track_dest_long",
					Globals.customerChosenDestinationLongitude);

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}
			FriendTrackerInfoReceiveRestClient.post(context, "", data,
					json.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								String res = response
										.getString(Constants.KEY_SUCCESS);
								if (Integer.parseInt(res) == 1) {
									onSuccessFriendTrackerMessageHandler
											.onSuccessMessage(true, 1);
								} else if (Integer.parseInt(res) == 2) {
									onSuccessFriendTrackerMessageHandler
											.onSuccessMessage(true, 2);
								} else {
									onSuccessFriendTrackerMessageHandler
											.onSuccessMessage(true, 0);
								}
							} catch (Exception ex) {
							}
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
	 * Asks the server, with a checkrequest tag, for a tracking record for the current user. On
	 * flag 1 it copies the user object into Globals.friends, parsing each coordinate from its
	 * string form. It also sets the friend's current position to the tracked start point until
	 * GetFriendLocationFromServer replaces it.
	 */
	public void ReceiveJsonFriendTrackInfoFromServer() {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "checkrequest");
			json.put("user_id", Globals.customer.getId());

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}

			FriendTrackerInfoReceiveRestClient.post(context, "", data,
					json.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								String res = response
										.getString(Constants.KEY_SUCCESS);
								if (Integer.parseInt(res) == 1) {
									JSONObject json_user = response
											.getJSONObject("user");

									// Fields are set one by one, so a value that fails to parse
									// stops the sequence. The catch is empty, which leaves earlier
									// fields updated and later ones unchanged.
									Globals.friends.setTrack_id(Long
											.parseLong(json_user
													.getString("user_id")));
									Globals.friends.setTrack_name(json_user
											.getString("track_name"));

									Globals.friends
											.setTrack_current_lat(Double
													.parseDouble(json_user
															.getString("track_current_lat")));
									Globals.friends
											.setTrack_current_long(Double
													.parseDouble(json_user
															.getString("track_current_long")));

									Globals.friends
											.setTrack_dest_lat(Double
													.parseDouble(json_user
															.getString("track_dest_lat")));
									Globals.friends
											.setTrack_dest_long(Double
													.parseDouble(json_user
															.getString("track_dest_long")));

									Globals.friends
											.setFriend_current_latitude(Globals.friends
													.getTrack_current_lat());
									Globals.friends
											.setFriend_current_longitude(Globals.friends
													.getTrack_current_long());

									Log.e(" test",
											"Track ID: "
													+ Globals.friends
															.getTrack_id());

								}
							} catch (Exception ex) {
							}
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
	 * Sends a track_delete for the current user. The response flag is parsed but not acted on, so
	 * the caller learns nothing about the outcome.
	 */
	public void DeclineFriendTrackInfoToServer() {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "track_delete");
			json.put("user_id", Globals.customer.getId());

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}

			FriendTrackerInfoReceiveRestClient.post(context, "", data,
					json.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								String res = response
										.getString(Constants.KEY_SUCCESS);
								Integer.parseInt(res);
							} catch (Exception ex) {
							}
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
	 * Sends track_accept with the id stored in Globals.friends by
	 * ReceiveJsonFriendTrackInfoFromServer. Called before a successful receive, it sends whatever
	 * track id Globals.friends holds at that moment. The response flag is parsed and discarded.
	 */
	public void AcceptFriendTrackInfoFromServer() {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "track_accept");
			json.put("track_id", Globals.friends.getTrack_id());

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}

			FriendTrackerInfoReceiveRestClient.post(context, "", data,
					json.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								String res = response
										.getString(Constants.KEY_SUCCESS);
								Integer.parseInt(res);
							} catch (Exception ex) {
							}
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
	 * Posts an empty JSON object to the friend-location endpoint. Each element of posts holds a
	 * post string that is itself JSON text and is parsed again to read lat and lon. Every element
	 * overwrites Globals.friends, so with several posts the last one wins.
	 */
	public void GetFriendLocationFromServer() {
		try {
			JSONObject json = new JSONObject();

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}

			FriendTrackerReceiveFriendLocationRestClient.post(context, "",
					data, json.toString(), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								JSONArray postsArray = response
										.getJSONArray("posts");

								for (int i = 0; i < postsArray.length(); i++) {

									String s = postsArray.getJSONObject(i)
											.getString("post");

									JSONObject jsonObj = new JSONObject(s);

									Globals.friends
											.setFriend_current_latitude(Double
													.parseDouble(jsonObj
															.getString("lat")));
									Globals.friends
											.setFriend_current_longitude(Double
													.parseDouble(jsonObj
															.getString("lon")));

									Log.e("Friend_Location",
											jsonObj.getString("lat"));
								}
							} catch (Exception ex) {
							}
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
}
