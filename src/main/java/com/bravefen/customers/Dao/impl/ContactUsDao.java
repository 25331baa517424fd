/*
 * Sends a contact-us message for the current customer to the mail endpoint and reports the outcome
 * through OnSuccessContactUsMessageHandler. sendContactUsMailToServer builds the JSON and posts it
 * asynchronously. The response handler then reads the success flag from the first element of
 * "posts".
 */
package com.bravefen.customers.Dao.impl;

import android.content.Context;

import com.bravefen.customers.Dao.IContactUsDao;
import com.bravefen.customers.asynchronoushttp.JsonHttpResponseHandler;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.library.JSONParser;
import com.bravefen.customers.restclient.ContactUsMailRestClient;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsDao implements IContactUsDao {
	JSONParser jsonParser = new JSONParser();
	private Context context;
	private OnSuccessContactUsMessageHandler onSuccessContactUsMessageHandler;

	/**
	 * Successful is 1 only when the server's flag parses to 1. Every other outcome gives 0,
	 * including parse errors and transport failures, and dataSaved is always true.
	 */
	public interface OnSuccessContactUsMessageHandler {
		void onSuccessMessage(Boolean dataSaved, long Successful);
	}

	public ContactUsDao(Context context,
			OnSuccessContactUsMessageHandler onSuccessContactUsMessageHandler) {
		this.context = context;
		this.onSuccessContactUsMessageHandler = onSuccessContactUsMessageHandler;
	}

	public void sendContactUsMailToServer(String name, String email,
			String message, String subject) {
		try {
			JSONObject json = new JSONObject();
			// Unlike the other request builders, there is no tag field, and module is always
			// Customer.
			json.put("userid", Globals.customer.getId());
			json.put("name", name);
			json.put("email", email);
			json.put("module", "Customer");
			json.put("subject", subject);
			json.put("message", message);

			HttpEntity data = null;
			try {
				data = new ByteArrayEntity(json.toString().getBytes("UTF8"));
			} catch (Exception ex) {
			}
			ContactUsMailRestClient.post(context, "", data, json.toString(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								JSONArray postsArray = response
										.getJSONArray("posts");
								JSONObject jsonObject = postsArray
										.getJSONObject(0);
								String res = jsonObject
										.getString("success");
								if (Integer.parseInt(res) == 1) {

									onSuccessContactUsMessageHandler
											.onSuccessMessage(true, 1);
								} else {
									onSuccessContactUsMessageHandler
											.onSuccessMessage(true, 0);
								}

							} catch (Exception ex) {
								onSuccessContactUsMessageHandler.onSuccessMessage(true, 0);
							}
						};

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							onSuccessContactUsMessageHandler.onSuccessMessage(true, 0);
						}
					});
		} catch (Exception ex) {
			// An exception while building the request, such as a null Globals.customer, is only
			// printed. The handler is not called, so the caller gets no result for that attempt.
			try {
				throw new Exception(ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
