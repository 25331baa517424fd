/*
 * Answers one JSON request per call: call first looks up the customer, hail, booking and
 * phone-matched customer under each key spelling a request may use, then serves the endpoints that
 * carry no tag, and then dispatches on "endpoint/tag", where an unmatched pair gets a fail answer
 * naming both. Every handler reads and changes the shared Store, such as its customers, hails,
 * bookings, tracks, ratings and transactions, and wraps its answer with Backend's posts, ok or
 * fail. A hail moves from JustHailed through the driver search, price acceptance and trip start to
 * HailTripPaymented in payHail, which debits the balance of account-paid trips.
 */
package backend;

import static backend.Backend.copy;
import static backend.Backend.fail;
import static backend.Backend.o;
import static backend.Backend.ok;
import static backend.Backend.posts;
import static backend.Backend.take;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's handlers of the app's JSON requests,
 * dispatched by endpoint (the name the RestClient posts to) and then by "tag"; each
 * answer is built from the Store, in the envelope and spelling the Dao reads.
 */
final class Api {
	/** Statuses of a hail whose trip has not started: the customer may still end it. */
	private static final String OPEN = "JustHailed|DriverSendPrice|PriceAccept|JourneyStarted|DriverReached";
	private final Store s;

	Api(Store store) {
		this.s = store;
	}

	JSONObject call(String endpoint, JSONObject in) throws Exception {
		// the customer, hail and booking a request names (each request uses one spelling of the key)
		JSONObject c = s.customer(in.optLong("user_id", in.optLong("userId", in.optLong("userid", in.optLong("customerid", in.optLong("customer_id"))))));
		JSONObject h = s.hails.get(in.optLong("hailId", in.optLong("id"))), b = s.bookings.get(in.optLong("booking_id"));
		JSONObject phone = s.customerByPhone(in.optString("dialCode"), in.optString("mobile_no"));
		switch (endpoint) { // the requests without a tag
		case "CustomerCurrentLocation":
			if (c == null) return fail("Unknown customer.");
			c.put("position", take(in, new JSONObject(), "current_latitude", 0.0, "current_longitude", 0.0, "date_time", Store.now(), "cabbi_state", ""));
			return posts(ok());
		case "HailPriceRecieve": return price(h);
		case "HailInfoByCustomerID": { // sends no id: the active hails of the customer who last used the app
			JSONArray a = new JSONArray();
			for (JSONObject x : s.hails.values())
				if (x.getLong("customerid") == s.lastCustomer && Store.ACTIVE.contains(x.getString("status"))) a.put(o("post", s.hailView(x).toString()));
			return o("posts", a);
		}
		case "HailDriverSearch": return driverSearch(h, in);
		case "HailDeclineByCustomer": return endHail(h, "CustomerDecline", "", true);
		case "ContactUsMail":
			if (in.optString("message").trim().isEmpty()) return fail("Please write your message.");
			s.messages.add(new JSONObject(in.toString()).put("date", Store.now()));
			return posts(ok());
		case "FriendTrackerReceiveFriendLocation": return friendLocations();
		default: break;
		}
		switch (endpoint + "/" + in.optString("tag")) {
		case "UserInfo/register": // a new customer, or one who never entered the code, gets a code
			if (in.optString("mobile_no").replaceAll("\\D", "").length() < 6) return fail("Please enter a valid mobile number.");
			if (phone != null && phone.getInt("is_sms_validate") == 1) return fail("This number is already registered. Please log in.");
			c = phone != null ? phone : s.newCustomer(in.optString("dialCode"), in.optString("mobile_no").trim());
			s.newCode(take(in, c, "deviceToken", c.getString("deviceToken"), "module", "", "platform", ""));
			return posts(s.profile(c, 1));
		case "UserInfo/updatePersonalInfo": return updateProfile(in, c);
		case "UserInfo/login": return login(in, phone);
		case "UserInfo/checSmsCode":
			if (c == null || !c.getString("sms_code").equals(in.optString("smsCode"))) return fail("Your security code is invalid.");
			c.put("is_sms_validate", 1);
			return posts(ok());
		case "UserInfo/fogotPin":
			if (phone == null) return fail("This number is not registered.");
			s.newCode(phone);
			return posts(ok());
		case "UserInfo/resendSmsCode": // the same code, texted again
			if ((c = c != null ? c : phone) == null) return fail("Unknown customer.");
			c.put("sms_sent", Store.now());
			return posts(ok());
		case "UserInfo/updatePhoneNumber":
			if (c == null || in.optString("mobile_no").replaceAll("\\D", "").length() < 6) return fail("Please enter a valid mobile number.");
			if (phone != null && phone != c) return fail("This number is used by another customer.");
			take(in, c, "dialCode", "", "mobile_no", "");
			return posts(s.profile(c, 1));
		case "UserInfo/updatePin": // no id: the customer is known by the number
			if (phone == null || !in.optString("pinNumber").matches("\\d{4}")) return fail("Please try again.");
			phone.put("sms_code", in.getString("pinNumber"));
			return posts(ok());
		case "CustomerAddress/addAddress": { // one home address per customer, echoed back
			if (c == null) return fail("Unknown customer.");
			String created = c.has("address") ? c.getJSONObject("address").getString("created") : in.optString("created", Store.now());
			JSONObject a = take(in, o("success", 1, "created", created, "is_active", in.optInt("is_active")), "floor_apartment_no", "",
					"building_name", "", "house_no", "", "street_name", "", "cityName", "", "state", "", "countryName", "", "postcode", "", "modified", Store.now());
			c.put("address", a);
			return posts(a);
		}
		case "CustomerAddress/viewAddress":
			return c == null || !c.has("address") ? posts(o("success", 0)) : posts(o("success", 1, "post", c.getJSONObject("address").toString()));
		case "Hail/addHailInfo": return addHail(in, c, false);
		case "Hail/addDirectHail": return addHail(in, c, true);
		case "Hail/priceChanceByCustomer": return payHail(in, h);
		case "HailPriceAcceptByCustomer/priceChanceByCustomer": { // PriceAccept, or HailTripStarted once the driver is there
			String status = in.optString("status");
			String from = status.equals("PriceAccept") ? "DriverSendPrice|PriceAccept" : status.equals("HailTripStarted") ? "PriceAccept|JourneyStarted|DriverReached|HailTripStarted" : "-";
			if (h == null || !h.getString("status").matches(from)) return fail(h == null ? "Unknown hail." : "The hail is " + h.getString("status") + ".");
			take(in, h, "tips", h.getLong("tips")).put("status", status);
			return posts(ok());
		}
		case "HailRecieve/getHailInfoByUserIdID": // the customer's active hail, else success 0
			return (h = s.activeHailOfCustomer(in.optLong("userId"))) == null ? posts(o("success", 0)) : posts(s.hailView(h).put("success", 1));
		case "HailRecieve/getHailInfoByHailID": return h == null ? fail("Unknown hail.") : posts(s.hailView(h).put("success", 1));
		case "HailDriverLocationView/getHailInfoByDriverID": {
			JSONObject d = s.drivers.get(in.optLong("driverId"));
			JSONArray a = d == null ? new JSONArray() : new JSONArray().put(o("driver_cur_loc_lat", d.getDouble("lat"), "driver_cur_loc_long", d.getDouble("lng")));
			return posts(o("success", a.length(), "data", a));
		}
		case "HailDriverInformationView/getDriverInfoByDriverId": {
			JSONObject d = s.drivers.get(in.optLong("driver_id"));
			JSONArray a = new JSONArray();
			if (d != null) a.put(copy(d, o("rating", String.valueOf(s.driverRating(d.getLong("id")))), "id", "first_name", "last_name", "email", "dob",
					"mobile_no", "pic_name", "vehicleRegistrationNumber", "vehicleMake", "vehicleModel", "vehicleColor", "vehicleType", "passenger_capacity",
					"motCertificateNumber", "drivingLicenceNumber", "registerCouncilAuthority", "badgeLicenceNumber", "vehicleHankneyLicenceNumber"));
			return posts(o("success", a.length(), "data", a));
		}
		case "HailDeleteByCustomer/hailClearByUserId": return endHail(h, "Cleared", "", false);
		case "HailClearByCustomer/hailCancelByUserId": return endHail(h, "CustomerCancel", in.optString("comment"), true);
		case "HailResponse/response": // the push acknowledgement, sent two or three times
			for (JSONObject p : s.pushes)
				if (p.getInt("id") == in.optInt("id")) return posts(o("success", 1, "id", p.put("delivered", true).getInt("id")));
			return fail("Unknown push id.");
		case "HailInfoHistory/getAllHailHistoryByCustomerId": {
			JSONArray a = new JSONArray();
			for (JSONObject x : s.hails.values())
				if (x.getLong("customerid") == in.optLong("userId") && x.getString("status").matches("HailTripCompleted|HailTripPaymented"))
					a.put(copy(x, o("hail_id", String.valueOf(x.getLong("id")), "passengerNumber", String.valueOf(x.getInt("passengerNumber"))),
							"date_hailed", "customer_current_address", "customer_dest_address", "amount", "paymentType", "distance", "status"));
			return posts(o("success", a.length() > 0 ? 1 : 0, "response", a));
		}
		case "AdvanceBooking/addAdvancebooking": return addBooking(in);
		case "AdvanceBooking/getAdvancebookingListExceptDriver": { // newest first, hidden ones left out
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : s.bookings.values())
				if (x.getLong("customer_id") == in.optLong("customer_id") && !x.getString("status").equals("hide")) rows.add(0, bookingRow(x));
			return o("posts", new JSONArray(rows));
		}
		case "AdvanceBooking/editBooking":
		case "AdvanceBooking/cancelBooking":
		case "AdvanceBooking/changeBookingStatus": { // edit and cancel: open bookings only; changeBookingStatus "hide" takes it off the list
			String tag = in.getString("tag");
			if (b == null || !tag.equals("changeBookingStatus") && !b.getString("status").equals("OnHail"))
				return fail(b == null ? "Unknown booking." : "Only open bookings can be changed.");
			if (tag.equals("editBooking")) b.put("passeanger_name", in.optString("name", b.getString("passeanger_name")).trim()).put("booking_description", in.optString("description"));
			else take(in, b, "cancel_type", b.getString("cancel_type"), "status", tag.equals("cancelBooking") ? "cancel" : "hide");
			return posts(ok());
		}
		case "AdvanceBookingInfo/getAdvancebookingHistoryByCustomer": { // the completed bookings
			JSONArray a = new JSONArray();
			for (JSONObject x : s.bookings.values())
				if (x.getLong("customer_id") == in.optLong("customer_id") && x.getString("status").equals("complete"))
					a.put(copy(x, o("id", String.valueOf(x.getLong("id")), "n_passenger", String.valueOf(x.getLong("n_passenger"))), "payment_type",
							"pick_address", "distance", "passeanger_name", "des_address", "price", "pick_date_time", "status"));
			return o("posts", a);
		}
		case "OperatorInfo/getOperatorByPostCode": { // operators serving the postcode, with their nearest free cab's km and seconds
			JSONArray a = new JSONArray();
			Set<Object> seen = new LinkedHashSet<>();
			for (Object[] x : offers(in.optString("postcode"), in.optDouble("lat"), in.optDouble("lng"), 0))
				if (seen.add(x[0])) a.put(operatorFields((JSONObject) x[0]).put("price", ((JSONObject) x[0]).getDouble("base"))
						.put("distance", Store.round1((double) x[3])).put("time", String.valueOf(s.etaSeconds((double) x[3]))));
			return o("posts", a);
		}
		case "OperatorInfo/getOperatorByCab": return quotes(in);
		case "CardInfoService/addRecharge":
		case "CardInfoService/addTransaction": return card(in, c);
		case "CardInfoService/addTransactionByAccount": { // pays from the balance
			double amount = in.optDouble("amount", -1);
			if (c == null || amount < 0 || c.getDouble("balance") < amount) return fail(c == null || amount < 0 ? "Please try again." : "Your account balance is too low.");
			s.transactions.add(o("user_id", c.getLong("id"), "kind", "account payment", "amount", amount, "date", in.optString("dateTime", Store.now())));
			return posts(o("success", 1, "totalamount", money(c.put("balance", Store.round2(c.getDouble("balance") - amount)))));
		}
		case "AccountInfoService/getAccountInfo": return c == null ? posts(o("success", 0)) : posts(o("success", 1, "amount", money(c)));
		case "FriendTrackerInfoReceive/request": return trackRequest(in, c);
		case "FriendTrackerInfoReceive/checkrequest": // a pending request to this customer (top level, no posts)
			for (JSONObject t : s.tracks)
				if (t.getLong("friend_id") == in.optLong("user_id") && t.getString("state").equals("pending")) {
					JSONObject u = o("track_name", t.getString("track_name"));
					for (String k : new String[] {"user_id", "track_id", "track_current_lat", "track_current_long", "track_dest_lat", "track_dest_long"})
						u.put(k, t.getString(k));
					return o("success", 1, "user", u);
				}
			return o("success", 0);
		case "FriendTrackerInfoReceive/track_delete": return track(in.optLong("user_id"), true, "deleted");
		case "FriendTrackerInfoReceive/track_accept": return track(in.optLong("track_id"), false, "accepted");
		case "CurrentLoaction/getAvailableDriver": return availableDrivers(in);
		case "RatingInfo/addRatingOntime": { // booking_id: a hail id or an advance-booking id
			long id = in.optLong("booking_id");
			JSONObject rh = s.hails.get(id), cab = rh == null ? null : s.cabs.get(rh.getLong("driverid"));
			if (rh == null && b == null) return fail("Unknown booking.");
			s.ratings.removeIf(r -> r.optLong("booking_id") == id);
			s.ratings.add(take(in, o("booking_id", id, "driver_id", rh != null ? rh.getLong("driverid") : b.getLong("driver_id"), "operator_id",
					b != null ? b.getLong("operator_id") : cab != null ? cab.getLong("operator_id") : 0), "customer_id", 0L, "operator_rating", 0.0,
					"driver_rating", 0.0, "operator_comment", "", "created_date", Store.now()));
			for (String k : new String[] { "ontime", "driver_comment", "ontime_comment" })
				s.ratings.get(s.ratings.size() - 1).putOpt(k, in.opt(k)); // as sent; absent when not sent
			return posts(ok());
		}
		case "PostCodeInfo/getAllPostCode": {
			JSONArray a = new JSONArray();
			for (String p : s.postcodes) a.put(o("postcode", p));
			return o("posts", a);
		}
		default: return fail("unknown request: endpoint " + endpoint + ", tag " + in.optString("tag"));
		}
	}

	// ---- customers

	private JSONObject updateProfile(JSONObject in, JSONObject c) throws Exception {
		JSONObject other = s.customerByEmail(in.optString("email"));
		if (c == null || other != null && other != c) return fail(c == null ? "Unknown customer." : "This email is used by another customer.");
		if (!in.optString("pic_string").isEmpty()) {
			try { // Base64 JPEG, with line breaks or not
				s.pictures.put("pictures/customer_" + c.getLong("id") + ".jpg", Base64.getMimeDecoder().decode(in.getString("pic_string")));
			} catch (IllegalArgumentException e) {
				return fail("The picture could not be read.");
			}
			c.put("pic_name", "pictures/customer_" + c.getLong("id") + ".jpg");
		}
		take(in, c, "first_name", c.getString("first_name"), "last_name", c.getString("last_name"), "email", c.getString("email"), "dob", c.getString("dob"));
		c.put("name", (c.getString("first_name") + " " + c.getString("last_name")).trim());
		return posts(o("success", 1, "user_id", String.valueOf(c.getLong("id")), "pic_name", c.getString("pic_name")));
	}

	/** Login checks the PIN; a login from another device sends the earlier one a logOut push. */
	private JSONObject login(JSONObject in, JSONObject c) throws Exception {
		if (c == null || in.optString("sms_code").isEmpty() || !in.optString("sms_code").equals(c.getString("sms_code")))
			return fail("Your phone number and pin does not exist!");
		String token = c.getString("deviceToken"), device = c.getString("deviceID");
		if (!device.isEmpty() && !in.optString("deviceID", device).equals(device) && !token.isEmpty() && !in.optString("deviceToken", token).equals(token))
			s.pushStatus(c.getLong("id"), "logOut");
		take(in, c, "deviceToken", token, "deviceID", device).put("is_sms_validate", 1);
		return posts(s.profile(s.customer(c.getLong("id")), 1));
	}

	private static String money(JSONObject c) throws Exception {
		return String.format(Locale.UK, "%.2f", c.getDouble("balance"));
	}

	/** A recharge (raises the balance the account screen reads), or a card payment of a trip. */
	private JSONObject card(JSONObject in, JSONObject c) throws Exception {
		boolean recharge = in.getString("tag").equals("addRecharge");
		String n = in.optString("cardNumber").replaceAll("[ -]", "");
		double amount = in.optDouble("amount", -1);
		int sum = 0;
		for (int i = 0; i < n.length(); i++) { // Luhn
			int d = (n.charAt(n.length() - 1 - i) - '0') * (i % 2 + 1);
			sum += d > 9 ? d - 9 : d;
		}
		String problem = c == null ? "Unknown customer." : !n.matches("\\d{12,19}") || sum % 10 != 0 ? "Your card number is not valid."
				: !in.optString("cvvNumber").matches("\\d{3,4}") ? "Your CVV number is not valid."
				: amount < 0 || recharge && amount == 0 ? "Please enter a valid amount." : null;
		if (problem != null) return fail(problem);
		JSONObject hail = recharge ? null : s.activeHailOfCustomer(c.getLong("id"));
		s.transactions.add(take(in, o("user_id", c.getLong("id"), "kind", recharge ? "recharge" : "card payment", "amount", amount, "card",
				"**** " + n.substring(n.length() - 4), "hail_id", hail == null ? 0 : hail.getLong("id")), "cardType", "", "cardHolderName", "", "createdDate", Store.now()));
		if (recharge) c.put("balance", Store.round2(c.getDouble("balance") + amount));
		return posts(o("success", 1, "totalamount", money(c), "response", recharge ? "Your account has been recharged." : "Payment has been successful."));
	}

	// ---- hails

	/** Cab types of a hail's vehicleType ("Taxi,SALOON"); empty = any. */
	static List<String> types(String vehicleType) {
		List<String> l = new ArrayList<>();
		for (String t : vehicleType.split(","))
			if (!Store.model(t).matches("|ANY")) l.add(Store.model(t));
		return l;
	}

	/** Pickup to destination, km (0 when there is no destination, as for a black cab). */
	static double tripKm(JSONObject h) throws Exception {
		double lat = h.getDouble("customer_dest_loc_lat"), lng = h.getDouble("customer_dest_loc_long");
		return lat == 0 && lng == 0 ? 0 : Maps.haversineKm(h.getDouble("customer_cur_loc_lat"), h.getDouble("customer_cur_loc_long"), lat, lng);
	}

	/** Free drivers of the hail's cab types near its pickup who have not declined it, nearest first. */
	List<JSONObject> candidates(JSONObject h) throws Exception {
		return s.freeDriversNear(h.getDouble("customer_cur_loc_lat"), h.getDouble("customer_cur_loc_long"), types(h.getString("vehicleType")), h.getJSONArray("declined"));
	}

	/** A hail for any driver, or one offered to one driver (direct); refused when no cab is free. */
	private JSONObject addHail(JSONObject in, JSONObject c, boolean direct) throws Exception {
		if (c == null) return fail("Please log in to hail a cab.");
		if (Double.isNaN(in.optDouble("customer_cur_loc_lat")) || Double.isNaN(in.optDouble("customer_cur_loc_long"))) return fail("Pickup position missing.");
		JSONObject h = take(in, o("id", s.nextHail, "customerid", c.getLong("id"), "status", "JustHailed", "amount", "", "comment", "", "declined", new JSONArray()),
				"customer_cur_loc_lat", 0.0, "customer_cur_loc_long", 0.0, "customer_current_address", "", "customer_dest_address", "",
				"customer_dest_loc_lat", 0.0, "customer_dest_loc_long", 0.0, "date_hailed", Store.now(), "vehicleType", "", "paymentType", "card",
				"luggageNumber", 0, "passengerNumber", 1, "tips", 0L, "childrenSeat", 0, "isWheel", 0, "track", 0, "NoteString", "", "driverid", 0L);
		JSONObject d = direct ? s.drivers.get(h.getLong("driverid")) : candidates(h).stream().findFirst().orElse(null);
		if (d == null || direct && !s.free(d)) return fail(direct ? "This driver is busy now. Please choose another cab." : "All driver are busy now. Please try later!");
		if (!direct) h.put("driverid", 0);
		JSONObject old = s.activeHailOfCustomer(c.getLong("id"));
		if (old != null) old.put("status", "Replaced");
		h.put("distance", tripKm(h) > 0 ? String.valueOf(Store.round1(tripKm(h))) : "")
				.put("time", Maps.minutesText(s.etaSeconds(s.km(d, h.getDouble("customer_cur_loc_lat"), h.getDouble("customer_cur_loc_long")))));
		s.hails.put(s.nextHail++, h);
		return posts(o("success", 1, "hail_id", h.getLong("id")));
	}

	/** The trip paid (cash, or card after addTransaction); an "account" hail is debited here. */
	private JSONObject payHail(JSONObject in, JSONObject h) throws Exception {
		if (h == null || !h.getString("status").matches("HailTripCompleted|HailTripPaymented"))
			return fail(h == null ? "Unknown hail." : "The trip is not completed yet.");
		JSONObject c = s.customers.get(h.getLong("customerid"));
		double total = Double.parseDouble(h.getString("amount")) + in.optLong("tips", h.getLong("tips"));
		if (h.getString("status").equals("HailTripCompleted") && h.getString("paymentType").equals("account")) {
			if (c.getDouble("balance") < total) return fail("Your account balance is too low.");
			c.put("balance", Store.round2(c.getDouble("balance") - total));
			s.transactions.add(o("user_id", c.getLong("id"), "kind", "hail", "hail_id", h.getLong("id"), "amount", total, "date", Store.now()));
		}
		h.put("status", "HailTripPaymented").put("paid_with", in.optString("paymentType")).put("tips", in.optLong("tips", h.getLong("tips")));
		return posts(ok());
	}

	/** The driver's price ("meter" for metered hails) and the ETA. */
	private JSONObject price(JSONObject h) throws Exception {
		if (h == null) return o("success", 0, "prices", new JSONArray());
		String price = h.getString("paymentType").equals("Meter") ? "meter" : h.getString("amount");
		return o("prices", new JSONArray().put(o("price", o("price", price, "ETA", h.getString("time")).toString())));
	}

	/** Offers the hail to the nearest free driver who has not declined it. */
	private JSONObject driverSearch(JSONObject h, JSONObject in) throws Exception {
		if (h == null || !h.getString("status").equals("JustHailed")) return posts(o("success", 0, "post", ""));
		for (String k : new String[] {"declineid_1", "declineid_2", "declineid_3"})
			if (in.optLong(k) > 0 && !Store.contains(h.getJSONArray("declined"), in.optLong(k))) h.getJSONArray("declined").put(in.optLong(k));
		JSONObject d = candidates(h).stream().findFirst().orElse(null);
		h.put("driverid", d == null ? 0 : d.getLong("id"));
		return posts(o("success", d == null ? 0 : 1, "post", d == null ? "" : o("hail_id", h.getLong("id"), "driverid", h.getLong("driverid")).toString()));
	}

	/** Metered price declined, clear, cancel: only before the trip starts. Decline and cancel answer success anyway (a cancel comes with old ids too). */
	private JSONObject endHail(JSONObject h, String status, String comment, boolean alwaysOk) throws Exception {
		boolean open = h != null && h.getString("status").matches(OPEN);
		if (open) h.put("status", status).put("comment", comment);
		return open || alwaysOk ? posts(o("success", 1, "ended", open)) : fail("No open hail.");
	}

	// ---- advance bookings

	/** "2024-3-7 9:5:00" - "2024-03-07 09:05:00"; other text is kept. */
	private static String padded(String t) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.UK);
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(in.parse(t.trim()));
		} catch (Exception e) {
			return t;
		}
	}

	private JSONObject addBooking(JSONObject in) throws Exception {
		if (in.optString("pick_address").isEmpty() || in.optString("pick_date_time").isEmpty()) return fail("Pickup address and time are required.");
		if (in.optLong("operator_id") > 0 && !s.operators.containsKey(in.optLong("operator_id"))) return fail("Unknown operator.");
		JSONObject b = take(in, o("id", s.nextBooking, "status", "OnHail"), "customer_id", 0L, "driver_id", 0L, "operator_id", 0L, "minicab_id", 0L,
				"payment_account_id", 0L, "pickup_lat", 0.0, "pickup_long", 0.0, "des_lat", 0.0, "des_long", 0.0, "price", 0.0, "tax_rate", 0.0,
				"passeanger_name", "", "passenger_phone", "", "pick_postcode", "", "pick_address", "", "des_address", "", "childrenSeat", "0",
				"vehicleType", "", "payment_type", "cash", "booking_description", "", "cancel_type", "", "n_passenger", 1L, "isarrival_sms", 0,
				"created_date", Store.now(), "pick_date_time", "");
		b.put("pick_date_time", padded(b.getString("pick_date_time"))).put("created_date", padded(b.getString("created_date")));
		double km = b.getDouble("des_lat") == 0 && b.getDouble("des_long") == 0 ? 0
				: Maps.haversineKm(b.getDouble("pickup_lat"), b.getDouble("pickup_long"), b.getDouble("des_lat"), b.getDouble("des_long"));
		s.bookings.put(s.nextBooking++, b.put("distance", Store.round1(km)).put("time", Store.mins(s.etaSeconds(km))));
		return posts(o("success", 1, "response", new JSONArray().put(o("id", b.getLong("id"), "status", "OnHail"))));
	}

	/** A booking joined with its operator, driver and cab, as the booking screens read it. */
	JSONObject bookingRow(JSONObject b) throws Exception {
		JSONObject r = new JSONObject(b.toString()).put("cab_type", b.getString("vehicleType"));
		JSONObject op = s.operators.get(b.getLong("operator_id")), d = s.drivers.get(b.getLong("driver_id"));
		if (op == null) r.put("name", "").put("email", "").put("telephone", "").put("lat", 0).put("lng", 0).put("rating", "");
		else copy(op, r, "name", "email", "telephone", "lat", "lng").put("rating", String.valueOf(s.operatorRating(op.getLong("id"))));
		if (d == null) return r.put("driver_firstname", "").put("driver_lastname", "").put("cab_regi_number", "").put("driver_image", "").put("driver_rating", "");
		return r.put("driver_firstname", d.getString("first_name")).put("driver_lastname", d.getString("last_name"))
				.put("cab_regi_number", d.getString("vehicleRegistrationNumber")).put("driver_image", d.getString("pic_name"))
				.put("driver_rating", String.valueOf(s.driverRating(d.getLong("id"))));
	}

	// ---- operators and quotes

	/** The free cabs, nearest first, of the operators serving the postcode (or near the point), as {operator, cab, driver, km}. */
	private List<Object[]> offers(String postcode, double lat, double lng, int children) throws Exception {
		List<Object[]> l = new ArrayList<>();
		for (JSONObject op : s.operators.values())
			for (JSONObject cab : Store.list(op.getJSONArray("cabs"))) {
				JSONObject d = s.drivers.get(cab.getLong("driver_id"));
				double km = Double.isNaN(lat) ? 0 : s.km(d, lat, lng);
				if ((postcode.isEmpty() ? Maps.haversineKm(op.getDouble("lat"), op.getDouble("lng"), lat, lng) <= s.radiusKm
						: op.getJSONArray("postcodes").toString().contains("\"" + postcode + "\"")) && s.free(d) && km <= s.radiusKm
						&& cab.getInt("number_children") >= children)
					l.add(new Object[] {op, cab, d, km});
			}
		l.sort(Comparator.comparingDouble(x -> (double) x[3]));
		return l;
	}

	private JSONObject operatorFields(JSONObject op) throws Exception {
		return copy(op, o("operator_id", op.getLong("id"), "rating", s.operatorRating(op.getLong("id"))), "name", "contactPerson", "directorName",
				"operatorLicence", "email", "company", "telephone", "operatorAddress", "lat", "lng", "ontime");
	}

	/** A quote per free cab of the type; without a type, the summary the booking screen shows. */
	private JSONObject quotes(JSONObject in) throws Exception {
		double lat = in.optDouble("picup_lat"), lng = in.optDouble("picup_lng"), dLat = in.optDouble("des_lat", 0), dLng = in.optDouble("des_lng", 0);
		double trip = Double.isNaN(lat) || dLat == 0 && dLng == 0 ? 0 : Maps.haversineKm(lat, lng, dLat, dLng), cheapest = Double.MAX_VALUE, closest = cheapest;
		String type = Store.model(in.optString("cabtype"));
		JSONArray data = new JSONArray();
		Set<Long> ops = new LinkedHashSet<>();
		Set<String> models = new LinkedHashSet<>();
		for (Object[] x : offers(in.optString("sourcepostCode"), lat, lng, in.optInt("num_children"))) {
			JSONObject op = (JSONObject) x[0], cab = (JSONObject) x[1], d = (JSONObject) x[2];
			double km = (double) x[3], price = Store.round2(s.fare(d, trip));
			String model = cab.getString("car_model");
			ops.add(op.getLong("id"));
			models.add(model.equals("TAXI") ? "taxi" : model.equals("MOTORBIKE") ? "MOTOR BIKE" : model); // the booking screen's names
			cheapest = Math.min(cheapest, price);
			closest = Math.min(closest, km);
			if (type.equals(model))
				data.put(copy(cab, operatorFields(op), "minicab_id", "car_model", "is_handle", "number_children", "number_luggage").put("driver_id", d.getLong("id"))
						.put("vehicle_reg_num", d.getString("vehicleRegistrationNumber")).put("price", price).put("distance", Store.round1(km))
						.put("time", Store.mins(s.etaSeconds(km))));
		}
		JSONObject r = o("success", ops.isEmpty() ? 0 : 1, "data", data, "operator_number", ops.size());
		if (!ops.isEmpty()) r.put("cheapest_car", (long) Math.ceil(cheapest)).put("closest_car", Store.mins(s.etaSeconds(closest)))
				.put("car_model", new JSONArray(new ArrayList<>(models)).toString());
		return posts(r);
	}

	// ---- friends and drivers on the map

	/** A tracking request (top-level success): 1 sent, 2 the friend is busy with another request, 0 no customer with that e-mail. */
	private JSONObject trackRequest(JSONObject in, JSONObject c) throws Exception {
		JSONObject friend = s.customerByEmail(in.optString("email"));
		if (c == null || friend == null || friend == c) return o("success", 0);
		for (JSONObject t : s.tracks)
			if (t.getLong("friend_id") == friend.getLong("id") && !t.getString("state").equals("deleted")) return o("success", 2);
		track(c.getLong("id"), false, "deleted");
		s.tracks.add(take(in, o("track_id", c.getLong("id"), "user_id", c.getLong("id"), "friend_id", friend.getLong("id"), "state", "pending"),
				"track_name", "", "track_current_lat", 0.0, "track_current_long", 0.0, "track_dest_lat", 0.0, "track_dest_long", 0.0));
		return o("success", 1);
	}

	/** Changes the tracking requests of a track id (the requester's id), or all those a customer is in. */
	private JSONObject track(long id, boolean ofCustomer, String state) throws Exception {
		int n = 0;
		for (JSONObject t : s.tracks)
			if (!t.getString("state").equals("deleted") && (t.getLong("track_id") == id || ofCustomer && t.getLong("friend_id") == id)) {
				t.put("state", state);
				n++;
			}
		return o("success", n > 0 ? 1 : 0);
	}

	/** Sent with no id: where the friends tracked by the customer who last used the app are. */
	private JSONObject friendLocations() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject t : s.tracks)
			if (t.getLong("friend_id") == s.lastCustomer && t.getString("state").equals("accepted")) {
				JSONObject pos = s.customers.get(t.getLong("user_id")).optJSONObject("position");
				a.put(o("post", o("user_id", t.getLong("user_id"), "lat", pos != null ? pos.getString("current_latitude") : t.getString("track_current_lat"),
						"lon", pos != null ? pos.getString("current_longitude") : t.getString("track_current_long")).toString()));
			}
		return o("posts", a);
	}

	/** Free drivers near the map centre, and the nearest one's distance (km) and ETA (seconds). */
	private JSONObject availableDrivers(JSONObject in) throws Exception {
		double lat = in.optDouble("lat"), lng = in.optDouble("lng");
		List<JSONObject> near = Double.isNaN(lat) ? new ArrayList<>() : s.freeDriversNear(lat, lng, new ArrayList<>(), null);
		JSONArray drivers = new JSONArray(), nearest = new JSONArray();
		for (JSONObject d : near)
			drivers.put(copy(d, o("user_id", d.getLong("id"), "lon", d.getDouble("lng"), "driver_name", d.getString("first_name") + " " + d.getString("last_name"),
					"rating", String.valueOf(s.driverRating(d.getLong("id")))), "lat", "vehicleType", "pic_name", "car_model"));
		if (!near.isEmpty()) nearest.put(o("distance", String.valueOf(Store.round1(s.km(near.get(0), lat, lng))), "time", s.etaSeconds(s.km(near.get(0), lat, lng))));
		return posts(o("success", near.isEmpty() ? 0 : 1, "driver", drivers, "nearestdistance", nearest, "operator", new JSONArray()));
	}
}
