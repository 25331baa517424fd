package backend;

import static backend.Backend.fail;
import static backend.Backend.o;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for what the project lacks around the server: the driver app (POST /Driver, named
 * after the operations of Dao/IHailInfoDao), the operator console (POST /Operator), Google's
 * push service (the outbox read by POST /push), the SMS gateway (POST /Sms) and the older
 * form login (POST /login_registration).
 */
final class Sides {
	private final Store s;
	private final Api api;

	Sides(Store store, Api api) {
		this.s = store;
		this.api = api;
	}

	/** The hail statuses a driver-side status may follow. */
	private static String after(String status) {
		switch (status) {
		case "JourneyStarted": return "PriceAccept";
		case "DriverReached": return "JourneyStarted";
		case "HailTripStarted": return "PriceAccept JourneyStarted DriverReached";
		case "HailTripCompleted": return "DriverReached HailTripStarted";
		case "DriverDecline": return "JustHailed DriverSendPrice PriceAccept JourneyStarted DriverReached";
		default: return null;
		}
	}

	JSONObject driver(JSONObject in) throws Exception {
		String tag = in.optString("tag");
		JSONObject h = s.hails.get(in.optLong("hail_id")), d = s.drivers.get(in.optLong("driver_id"));
		switch (tag) {
		case "logOut":
			return s.customers.containsKey(in.optLong("customer_id")) ? o("success", 1, "push", s.pushStatus(in.optLong("customer_id"), "logOut"))
					: fail("Unknown customer.");
		case "moveDriver":
			if (d == null || Double.isNaN(in.optDouble("lat")) || Double.isNaN(in.optDouble("lng"))) return fail("Unknown driver or position.");
			return o("success", 1, "driver", Backend.copy(in, d, "lat", "lng"));
		case "getDirectHailInfoByDriverId": { // no driver_id: every active hail
			JSONArray a = new JSONArray();
			for (JSONObject x : s.hails.values())
				if (Store.ACTIVE.contains(x.getString("status")) && (d == null || x.getLong("driverid") == d.getLong("id"))) a.put(s.hailView(x));
			return o("success", 1, "hails", a);
		}
		default: break;
		}
		if (h == null) return fail("Unknown hail " + in.optLong("hail_id") + ".");
		switch (tag) {
		case "getHailInfoByHailId": return o("success", 1, "hail", h);
		case "hailAccept": return take(h, in, false);
		case "priceChanceByDriverId": return take(h, in, true);
		case "driverHailStatusChange": return change(h, in.optString("status"));
		case "hailTripCompletedByHailId": return change(h, "HailTripCompleted");
		case "driverHailDelete": return change(h, "DriverDecline");
		default:
			return fail("Driver tags: hailAccept, priceChanceByDriverId, driverHailStatusChange, hailTripCompletedByHailId, driverHailDelete, "
					+ "getDirectHailInfoByDriverId, getHailInfoByHailId, moveDriver, logOut.");
		}
	}

	/**
	 * A driver takes the hail (driver_id, else the driver it was offered to, else the nearest free
	 * one). With a price the driver also sends the fare (price, else the tariff's; flag "meter"
	 * makes it metered) and the customer gets the DriverSendPrice push.
	 */
	private JSONObject take(JSONObject h, JSONObject in, boolean price) throws Exception {
		if (!h.getString("status").matches("JustHailed|DriverSendPrice")) return fail("The hail is " + h.getString("status") + ".");
		long id = in.optLong("driver_id", h.getLong("driverid"));
		JSONObject d = id != 0 ? s.drivers.get(id) : api.candidates(h).stream().findFirst().orElse(null);
		if (d == null) return fail("No free driver for this hail.");
		JSONObject busy = s.activeHailOfDriver(d.getLong("id"));
		if (busy != null && busy != h) return fail("Driver " + d.getLong("id") + " is busy with hail " + busy.getLong("id") + ".");
		h.put("driverid", d.getLong("id")).put("time", Maps.minutesText(s.etaSeconds(s.km(d, h.getDouble("customer_cur_loc_lat"), h.getDouble("customer_cur_loc_long")))));
		if (!price) return o("success", 1, "hail", s.hailView(h));
		boolean meter = in.optString("flag").equalsIgnoreCase("meter");
		double amount = in.optDouble("price", meter ? Double.NaN : s.fare(d, Api.tripKm(h)));
		h.put("amount", Double.isNaN(amount) ? "" : String.valueOf(Math.round(amount))).put("distance", String.valueOf(Store.round1(Api.tripKm(h))))
				.put("paymentType", meter ? "Meter" : h.getString("paymentType")).put("status", "DriverSendPrice");
		return o("success", 1, "hail", s.hailView(h), "push", s.pushHail(h));
	}

	/** The driver moves the hail on; the customer gets a push (a bare status for a decline). */
	private JSONObject change(JSONObject h, String status) throws Exception {
		if (after(status) == null) return fail("Statuses: JourneyStarted, DriverReached, HailTripStarted, HailTripCompleted, DriverDecline "
				+ "(DriverSendPrice: tag priceChanceByDriverId).");
		List<String> from = Arrays.asList(after(status).split(" "));
		if (!from.contains(h.getString("status"))) return fail("The hail is " + h.getString("status") + "; " + status + " follows " + from + ".");
		JSONObject d = s.drivers.get(h.getLong("driverid"));
		if (d == null && !status.equals("DriverDecline")) return fail("No driver has taken this hail.");
		if (status.equals("JourneyStarted"))
			h.put("time", Maps.minutesText(s.etaSeconds(s.km(d, h.getDouble("customer_cur_loc_lat"), h.getDouble("customer_cur_loc_long")))));
		if (status.equals("DriverReached")) d.put("lat", h.getDouble("customer_cur_loc_lat")).put("lng", h.getDouble("customer_cur_loc_long"));
		if (status.equals("HailTripCompleted")) {
			if (Api.tripKm(h) > 0) d.put("lat", h.getDouble("customer_dest_loc_lat")).put("lng", h.getDouble("customer_dest_loc_long"));
			if (!h.getString("amount").matches("\\d+")) h.put("amount", String.valueOf(Math.round(s.fare(d, Api.tripKm(h))))); // metered
		}
		if (status.equals("DriverDecline") && d != null) h.getJSONArray("declined").put(d.getLong("id"));
		h.put("status", status);
		return o("success", 1, "hail", s.hailView(h), "push", status.equals("DriverDecline") ? s.pushStatus(h.getLong("customerid"), status) : s.pushHail(h));
	}

	/** The operator console: bookings, completeBooking, assignDriver. */
	JSONObject operator(JSONObject in) throws Exception {
		JSONObject b = s.bookings.get(in.optLong("booking_id")), d = s.drivers.get(in.optLong("driver_id")), cab = s.cabs.get(in.optLong("driver_id"));
		switch (in.optString("tag")) {
		case "bookings": {
			JSONArray a = new JSONArray();
			for (JSONObject x : s.bookings.values())
				if (in.optLong("operator_id") == 0 || x.getLong("operator_id") == in.optLong("operator_id")) a.put(api.bookingRow(x));
			return o("success", 1, "bookings", a);
		}
		case "completeBooking":
		case "assignDriver":
			if (b == null || !b.getString("status").equals("OnHail")) return fail(b == null ? "Unknown booking." : "The booking is " + b.getString("status") + ".");
			if (in.optString("tag").equals("completeBooking")) b.put("status", "complete");
			else if (d == null) return fail("Unknown driver.");
			else b.put("driver_id", d.getLong("id")).put("minicab_id", cab == null ? 0 : cab.getLong("minicab_id"))
					.put("operator_id", cab == null ? b.getLong("operator_id") : cab.getLong("operator_id"));
			return o("success", 1, "booking", api.bookingRow(b));
		default:
			return fail("Operator tags: completeBooking (booking_id), assignDriver (booking_id, driver_id), bookings (operator_id).");
		}
	}

	JSONObject takePushes(JSONObject in) throws Exception {
		List<String> l = s.outbox.remove(in.optString("device_token"));
		return o("success", 1, "messages", l == null ? new JSONArray() : new JSONArray(l));
	}

	JSONObject sms(JSONObject in) throws Exception {
		JSONObject c = s.customerByAnyNumber(in.optString("mobile_no"));
		// Unlike an SMS gateway, this texts nothing: it puts the customer's current code for the
		// number in the answer.
		return c == null ? fail("No customer with this number.")
				: Backend.copy(c, o("success", 1, "customer_id", c.getLong("id"), "code", c.getString("sms_code")), "dialCode", "mobile_no", "sms_sent");
	}

	/** Login by e-mail: a known e-mail gives the profile; a new one registers (success 0, checkmail "false", uid). */
	JSONObject formLogin(JSONObject in) throws Exception {
		String email = in.optString("email").trim();
		JSONObject c = s.customerByEmail(email);
		if (c != null) return s.profile(c, 1).put("uid", String.valueOf(c.getLong("id")));
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !in.optString("regi_mail").equals("true"))
			return o("success", 0, "checkmail", "true", "message", "Your email and password does not exist!");
		c = s.newCustomer("", "").put("email", email);
		return o("success", 0, "checkmail", "false", "uid", String.valueOf(c.getLong("id")), "email", email);
	}
}
