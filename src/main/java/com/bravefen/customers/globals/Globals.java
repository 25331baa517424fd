/*
 * Process-wide state held in public static fields that screens and Daos read and write directly,
 * with no locking or persistence. Values last until the process ends and start again from the
 * initialisers below after a restart. A screen the system restores in a new process therefore sees
 * these initial values, not the earlier ones. Fields are grouped by use: model objects, server
 * lists, session flags, the hail in progress, and the advance booking being made.
 */
package com.bravefen.customers.globals;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

import com.bravefen.customers.model.Address;
import com.bravefen.customers.model.AdvanceBookingList;
import com.bravefen.customers.model.CardInfo;
import com.bravefen.customers.model.CurrentLocationDriverOperator;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.model.Driver;
import com.bravefen.customers.model.Friends;
import com.bravefen.customers.model.Hail;
import com.bravefen.customers.model.HailHistory;
import com.bravefen.customers.model.OperatorInfo;
import com.bravefen.customers.model.PostCodeInfo;
import com.bravefen.customers.model.PreBooking;
import com.bravefen.customers.reverseGeoCoder.NearbyAddressList;

/**
 * State shared by the screens and the Daos for the life of the process. The objects and lists
 * that are read before anything fills them start out empty rather than null.
 */
public class Globals {
	// The signed-in customer, the live hail and its driver, and the objects the screens edit.
	public static Customer customer = new Customer();
	/**
	 * Each of these starts as a new empty object, so reading one before any reply arrives never
	 * gives null.
	 */
	public static Hail hail = new Hail();
	public static Address address = new Address();
	public static CardInfo cardInfo = new CardInfo();
	public static Driver driver = new Driver();
	public static AdvanceBookingList advanceBookingList = new AdvanceBookingList();
	public static Friends friends = new Friends();
	/**
	 * These three start null, unlike the objects above, so readers must check before use.
	 */
	public static OperatorInfo operatorInfo;
	public static PreBooking preBookingDetails;
	public static Bitmap customerImage;

	// Lists filled from server replies.
	public static List<PostCodeInfo> postCodeInfoList = new ArrayList<PostCodeInfo>();
	public static List<OperatorInfo> operatorInfoList = new ArrayList<OperatorInfo>();
	public static List<CurrentLocationDriverOperator> currentLocationDriverList = new ArrayList<CurrentLocationDriverOperator>();
	public static List<NearbyAddressList> nearbyAddressListArray = new ArrayList<NearbyAddressList>();
	public static List<AdvanceBookingList> advanceBookingListArray = new ArrayList<AdvanceBookingList>();
	public static List<PreBooking> preBookingList = new ArrayList<PreBooking>();
	/**
	 * HailHistoryBooking reads this after the history Dao reports back; it copies the non-null
	 * entries and does not change the list.
	 */
	public static List<HailHistory> HailHistoryList = new ArrayList<HailHistory>();
	/**
	 * Starts null, unlike the other lists.
	 */
	public static List<String> paramList;

	// Session flags and messages.
	public static String customerHailStatus = Constants.CUSTOMER_HAIL_STATUS_NONE;
	/**
	 * customerHailStatus above starts as NONE. This flag starts false and is the one isLoggedIn
	 * returns; LeftMenuFragment reads it directly for its login row.
	 */
	public static boolean customerLoggedIn;
	/**
	 * Starts true; the other booleans here start false by Java default.
	 */
	public static boolean isServerAvailable = true;
	public static boolean isAnotherLogin;
	public static boolean isPickUp;
	public static String errorMessage;
	public static String pushMessage;
	public static int pushId;
	public static String DEVICE_TOKEN;
	public static String pinSendMobile;
	public static String countryDialingCode;
	public static String currentCountryName = "United Kingdom";
	/**
	 * Put directly in front of the amount in the hail history details dialog, with no space
	 * between them.
	 */
	public static String currencySymbol = "\u00a3";

	// The hail in progress: driver and customer positions and the chosen addresses.
	public static long driverId;
	/**
	 * Driver coordinates are strings, while the customer's are doubles. The doubles start at 0.0,
	 * not null, so an unset coordinate looks the same as a real latitude or longitude of 0.
	 */
	public static String driver_latitude;
	public static String driver_longitude;
	public static double customer_latitude;
	public static double customer_longitude;
	public static double customer_pick_up_latitude;
	public static double customer_pick_up_longitude;
	public static String customerPickUpBuildingNumber;
	public static String customerPickUpLocationAddress;
	public static String customerPickUpLocationNeighborhood;
	public static String customerCurrentLocationAddress;
	public static String customerCurrentPostCode;
	public static double customerChosenDestinationLatitude;
	public static double customerChosenDestinationLongitude;
	public static String customerDropOffBuildingNumber;
	public static String customerChosenDestination;
	public static String customerChosenDestinationNeighborhood;
	public static long totalamountHail;

	// The advance booking being made.
	public static double customerBookingCurrentLatitude;
	public static double customerBookingCurrentLongitude;
	public static double customerBookingDestinationLatitude;
	public static double customerBookingDestinationLongitude;
	/**
	 * Pick-up, destination and car type start as empty strings; the other strings in this group
	 * start null.
	 */
	public static String customerBookingPickUpAddress = "";
	public static String customerBookingDestinationAddress = "";
	public static String customerBookingCurrentPostCode;
	public static String customerBookingCarType = "";
	public static String customerBookingChildrenSeat;
	public static String customerBookingDateTime;
	public static String customerBookingDateTimePhoneFormat;
	public static String BookingLeadPassengerName;
	public static String BookingLeadPassengerPhone;
	public static String BookingDescriptions;
	public static long operatorNumber;
	public static long advancedCheapestCar;
	public static String advancedClosestCar;
	public static String nearestDriverOrOperatorDistance;
	public static String nearestDriverOrOperatorTime;

	/** True while a customer is signed in on this device. */
	public static boolean isLoggedIn() {
		// Reads customerLoggedIn at call time; nothing in this class sets it.
		return customerLoggedIn;
	}
}
