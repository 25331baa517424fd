/*
 * String constants for talking to the server: reply keys, request tags, hail status values and
 * special-requirement labels. Each value is sent or compared exactly as written, so any change
 * alters what the app sends or recognises.
 */
package com.bravefen.customers.globals;

/**
 * Keys and status values shared with the server.
 */
public class Constants {
	/** Key of the 1/0 result in every reply. */
	public static final String KEY_SUCCESS = "success";
	/** Key of the customer id in the login-by-email reply. */
	public static final String KEY_UID = "uid";

	/** "tag" values of the register and login requests. */
	public static final String register_tag = "register";
	public static final String login_tag = "login";

	/**
	 * Hail states. Apart from NONE, which is the app's own "no hail in progress", each is a status
	 * string the server sends and accepts.
	 */
	public static final String CUSTOMER_HAIL_STATUS_NONE = "None";
	public static final String CUSTOMER_HAIL_STATUS_HAILED = "JustHailed";
	public static final String CUSTOMER_HAIL_STATUS_DRIVER_SENDPRICE = "DriverSendPrice";
	public static final String CUSTOMER_HAIL_STATUS_PRICE_ACCEPT = "PriceAccept";
	public static final String CUSTOMER_HAIL_STATUS_JOURNEY_STARTED = "JourneyStarted";
	public static final String CUSTOMER_HAIL_STATUS_DRIVER_REACHED = "DriverReached";
	public static final String CUSTOMER_HAIL_STATUS_TRIP_STARTED = "HailTripStarted";
	public static final String CUSTOMER_HAIL_STATUS_TRIP_COMPLETED = "HailTripCompleted";
	public static final String CUSTOMER_HAIL_STATUS_DRIVER_DECLINE = "DriverDecline";

	/** Labels of the special requirements a customer can pick when registering. */
	public static final String DISABLE_FRIENDLY_CAB = "Disable Friendly";
	/**
	 * Each label is its own value; "Disable Friendly" keeps its space and capital letters as part
	 * of the text.
	 */
	public static final String HANDICAPPED_PEOPLE = "Handicapped";
	public static final String ELDERLY = "Elderly";
}
