/*
 * Sends card payments, account payments and balance lookups to the backend as JSON posts, and
 * reports each asynchronous result through OnSuccessMessageHandler. Every method builds a
 * JSONObject tagged with the operation and the current customer's id from Globals, encodes it as a
 * UTF-8 entity and posts it. The anonymous response handler then reads the first element of the
 * "posts" array. Results reach callers in two ways: the handler's second argument (1 for success,
 * 0 otherwise) and shared Globals fields such as cardInfo's amount and errorMessage.
 * Globals.customer must be non-null, or building the request throws and no request is sent.
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;
import android.util.Log;

import com.bravefen.customers.Dao.ICardInfoDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.library.JSONParser;
import com.bravefen.customers.model.CardInfo;
import com.bravefen.customers.restclient.AccountInfoServiceRestClient;
import com.bravefen.customers.restclient.CardInfoServiceRestClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardInfoDao implements ICardInfoDao {
	JSONParser jsonParser = new JSONParser();
	private Context context;
	public OnSuccessMessageHandler onSuccessMessageHandler;

	/**
	 * Shared by the request builders to stamp createdDate or dateTime with the device's current
	 * local time, formatted as year-month-day followed by 24-hour time.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Calendar currentDate = Calendar.getInstance();
	String dateNow = formatter.format(currentDate.getTime());

	/**
	 * All four methods use the same callback contract. account is 1 only when the server's flag
	 * parses to 1, and 0 for a refusal, a parse problem or a transport failure. dataSaved is
	 * passed as true in every case here, so callers must test account, not dataSaved.
	 */
	public interface OnSuccessMessageHandler {
		public void onSuccessMessage(Boolean dataSaved, long account);
	}

	public CardInfoDao(Context context,
			OnSuccessMessageHandler onSuccessMessageHandler) {
		this.context = context;
		this.onSuccessMessageHandler = onSuccessMessageHandler;
	}

	/**
	 * Posts an addRecharge request with the full card details and amount. On success the server's
	 * new total (totalamount) replaces Globals.cardInfo's amount before the handler gets 1, so the
	 * handler can read the updated balance. A refusal puts the server's response text in
	 * Globals.errorMessage and sends 0.
	 */
	public void rechargeBalance(CardInfo cardInfo) throws Exception {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "addRecharge");
			json.put("userId", Globals.customer.getId());
			json.put("amount", cardInfo.getAmount());
			json.put("cardType", cardInfo.getCardType());
			json.put("cardHolderName", cardInfo.getCardHolderName());
			json.put("cardNumber", cardInfo.getCardNumber());
			json.put("cvvNumber", cardInfo.getCvvNumber());
			json.put("expMonth", cardInfo.getExpMonth());
			json.put("expYear", cardInfo.getExpYear());
			json.put("createdDate", formatter.format(Calendar.getInstance().getTime()));

			HttpEntity data = null;
			try {
				// getBytes can throw for an unknown charset; that exception is caught here and
				// data stays null, while the same JSON is also passed to post as a string.
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}
			CardInfoServiceRestClient.post(context, "", data, json.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								JSONArray postsArray = response
										.getJSONArray("posts");
								Log.i("CARD TEST", postsArray.toString());
								JSONObject jsonObject = postsArray
										.getJSONObject(0);
								String res = jsonObject
										.getString(Constants.KEY_SUCCESS);
								// The success flag arrives as a string and is parsed. A
								// non-numeric value throws and lands in the catch below, which
								// reports 0 with a generic message.
								if (Integer.parseInt(res) == 1) {
									Globals.cardInfo.setAmount(jsonObject
											.getString("totalamount"));
									onSuccessMessageHandler
											.onSuccessMessage(true, 1);
								}
								else {
									Globals.errorMessage = jsonObject.getString("response");
									onSuccessMessageHandler
									.onSuccessMessage(true, 0);
								}
							} catch (Exception ex) {
								Globals.errorMessage = "Some error has been occurred in server.";
								onSuccessMessageHandler.onSuccessMessage(true, 0);
							}
						};

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// Stores the Throwable's message, which may be null, then reports 0.
							Globals.errorMessage = error.getMessage();
							Log.e("Error", "CARD");
							onSuccessMessageHandler.onSuccessMessage(true, 0);
						}
					});
		} catch (Exception ex) {
			Log.e("", ex.getMessage().toString());
		}
	};

	/**
	 * Posts an addTransaction payment charged to the given card, without the holder name that
	 * rechargeBalance sends. The handler receives 1 or 0 from the success flag. In both branches
	 * Globals.errorMessage then takes the server's response text, and the handler call comes
	 * before that assignment.
	 */
	public void addTransactionByCard(CardInfo cardInfo) throws Exception {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "addTransaction");
			json.put("userId", Globals.customer.getId());
			json.put("amount", cardInfo.getAmount());
			json.put("cardType", cardInfo.getCardType());
			json.put("cardNumber", cardInfo.getCardNumber());
			json.put("cvvNumber", cardInfo.getCvvNumber());
			json.put("expMonth", cardInfo.getExpMonth());
			json.put("expYear", cardInfo.getExpYear());
			json.put("createdDate", formatter.format(Calendar.getInstance().getTime()));

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {

			}
			CardInfoServiceRestClient.post(context, "", data, json.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								JSONArray postsArray = response
										.getJSONArray("posts");
								JSONObject jsonObject = postsArray
										.getJSONObject(0);
								String res = jsonObject
										.getString(Constants.KEY_SUCCESS);
								if (Integer.parseInt(res) == 1) {
									onSuccessMessageHandler
											.onSuccessMessage(true, 1);
									Globals.errorMessage = jsonObject
											.getString("response");
								} else {
									onSuccessMessageHandler
											.onSuccessMessage(true, 0);
									Globals.errorMessage = jsonObject
											.getString("response");
								}
							} catch (Exception ex) {
							}
						};

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Globals.errorMessage = error.getMessage();
							onSuccessMessageHandler.onSuccessMessage(true, 0);
						}
					});
		} catch (Exception ex) {
			Log.e("", ex.getMessage().toString());
		}
	};

	/**
	 * Sends only the user id, the amount and a timestamp under dateTime rather than createdDate;
	 * no card fields of cardInfo are read. The result is reported only through the handler, and
	 * errorMessage is changed only on transport failure.
	 */
	public void addTransactionByAccount(CardInfo cardInfo) throws Exception {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "addTransactionByAccount");
			json.put("userId", Globals.customer.getId());
			json.put("amount", cardInfo.getAmount());
			json.put("dateTime", formatter.format(Calendar.getInstance().getTime()));

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {

			}
			CardInfoServiceRestClient.post(context, "", data, json.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								JSONArray postsArray = response
										.getJSONArray("posts");
								JSONObject jsonObject = postsArray
										.getJSONObject(0);
								String res = jsonObject
										.getString(Constants.KEY_SUCCESS);
								if (Integer.parseInt(res) == 1) {
									onSuccessMessageHandler
											.onSuccessMessage(true, 1);
								} else {
									onSuccessMessageHandler.onSuccessMessage(true,
											0);
								}
							} catch (Exception ex) {
							}
						};

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Globals.errorMessage = error.getMessage();
							onSuccessMessageHandler.onSuccessMessage(true, 0);
						}
					});
		} catch (Exception ex) {
			Log.e("", ex.getMessage().toString());
		}
	};

	/**
	 * Fetches the balance through AccountInfoServiceRestClient with a getAccountInfo tag. Unlike
	 * the other methods it checks no success flag: a first post that has an amount counts as
	 * success, is stored in Globals.cardInfo and is reported as 1. A missing posts array or
	 * amount, or a transport failure, sets the generic server error and reports 0.
	 */
	public void getAccountBalanceByUserId() throws Exception {
		try {
			JSONObject json = new JSONObject();
			json.put("tag", "getAccountInfo");
			json.put("userId", Globals.customer.getId());

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}
			AccountInfoServiceRestClient.post(context, "", data,
					json.toString(), new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							try {
								JSONArray postsArray = response
										.getJSONArray("posts");
								JSONObject jsonObject = postsArray
										.getJSONObject(0);

								Globals.cardInfo.setAmount(jsonObject
										.getString("amount"));
								onSuccessMessageHandler
										.onSuccessMessage(true, 1);
							} catch (Exception ex) {
								Globals.errorMessage = "Some error has been occurred in server.";
								onSuccessMessageHandler.onSuccessMessage(true, 0);
							}
						};

						public void onFailure(Throwable error) {
							super.onFailure(error);
							Globals.errorMessage = "Some error has been occurred in server.";
							onSuccessMessageHandler.onSuccessMessage(true, 0);
						};
					});
		} catch (Exception ex) {
			Log.e("", ex.getMessage().toString());
		}
	}
}
