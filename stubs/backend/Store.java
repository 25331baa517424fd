package backend;

import static backend.Backend.o;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's database, in memory, for the backend stand-in: customers, drivers, operators and
 * their cabs, hails, advance bookings, ratings, account transactions, messages, friend tracking
 * and the push outbox. Drivers, operators, addresses and postcodes come from
 * data.json. Records are JSONObjects holding the keys the app reads.
 */
final class Store {
	/** Hail statuses of a hail still under way (the app resumes it). */
	static final List<String> ACTIVE = Arrays.asList("JustHailed", "DriverSendPrice", "PriceAccept", "JourneyStarted", "DriverReached",
			"HailTripStarted", "HailTripCompleted");

	final double speedKmh, radiusKm;
	final JSONObject taxiTariff, modelFactor, pages;
	final List<JSONObject> addresses;
	final List<String> postcodes = new ArrayList<>();
	final Map<Long, JSONObject> drivers = new LinkedHashMap<>(), operators = new LinkedHashMap<>(), cabs = new HashMap<>() /* by driver */,
			customers = new LinkedHashMap<>(), hails = new LinkedHashMap<>(), bookings = new LinkedHashMap<>();
	final List<JSONObject> ratings = new ArrayList<>(), transactions = new ArrayList<>(), messages = new ArrayList<>(),
			tracks = new ArrayList<>(), pushes = new ArrayList<>();
	final Map<String, List<String>> outbox = new HashMap<>();
	final Map<String, byte[]> pictures = new HashMap<>();
	/** Hail and booking ids never meet (a rating's booking_id may be either). */
	long nextCustomer = 1, nextHail = 1001, nextBooking = 900001, lastCustomer;
	/** Push message ids stay fresh for the whole run, across resets, as the app skips a repeated id. */
	static int nextPush = 1;
	private final Random random = new Random();

	Store(JSONObject data) throws Exception {
		speedKmh = data.getDouble("speed_kmh");
		radiusKm = data.getDouble("radius_km");
		taxiTariff = data.getJSONObject("taxi_tariff");
		modelFactor = data.getJSONObject("model_factor");
		pages = data.getJSONObject("pages");
		addresses = list(data.getJSONArray("addresses"));
		for (int i = 0; i < data.getJSONArray("postcodes").length(); i++) postcodes.add(data.getJSONArray("postcodes").getString(i));
		for (JSONObject d : list(data.getJSONArray("drivers"))) drivers.put(d.getLong("id"), d.put("pic_name", "pictures/driver_" + d.getLong("id") + ".jpg"));
		for (JSONObject op : list(data.getJSONArray("operators"))) {
			operators.put(op.getLong("id"), op);
			for (JSONObject cab : list(op.getJSONArray("cabs"))) {
				JSONObject d = drivers.get(cab.getLong("driver_id"));
				cabs.put(d.getLong("id"), cab.put("operator_id", op.getLong("id")).put("car_model", model(cab.optString("car_model", d.getString("car_model")))));
			}
		}
	}

	static Store load() throws Exception {
		try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
			byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/backend/data.json"));
			return new Store(new JSONObject(new String(b, StandardCharsets.UTF_8)));
		}
	}

	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static boolean contains(JSONArray a, long id) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optLong(i) == id) return true;
		return false;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
	}

	/** A car model as a cab type: upper case, no spaces ("taxi" - TAXI, "MOTOR BIKE" - MOTORBIKE). */
	static String model(String m) {
		return m.toUpperCase(Locale.UK).replace(" ", "");
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** "N mins", plural even for 1: the booking screen strips " mins" and parses the rest. */
	static String mins(long seconds) {
		return Math.max(1, Math.round(seconds / 60.0)) + " mins";
	}

	// ---- customers

	/** Digits without leading zeros: "+44" - "44", "07700 900123" - "7700900123". */
	private static String digits(String s) {
		return s.replaceAll("\\D", "").replaceFirst("^0+", "");
	}

	/** Known by dialling code + number; a leading 0 of the number does not count. */
	JSONObject customerByPhone(String dialCode, String mobile) throws Exception {
		for (JSONObject c : customers.values())
			if (digits(c.getString("dialCode")).equals(digits(dialCode)) && digits(c.getString("mobile_no")).equals(digits(mobile))) return c;
		return null;
	}

	/** For /Sms: the number with or without its dialling code. */
	JSONObject customerByAnyNumber(String number) throws Exception {
		for (JSONObject c : customers.values())
			if (!digits(number).isEmpty() && (digits(number).equals(digits(c.getString("mobile_no")))
					|| digits(number).equals(digits(c.getString("dialCode")) + digits(c.getString("mobile_no"))))) return c;
		return null;
	}

	JSONObject customerByEmail(String email) throws Exception {
		for (JSONObject c : customers.values())
			if (!email.trim().isEmpty() && c.getString("email").equalsIgnoreCase(email.trim())) return c;
		return null;
	}

	/** The customer by id, noted as the one who last used the app (the current-hail and friend-location requests send no id). */
	JSONObject customer(long id) {
		if (customers.containsKey(id)) lastCustomer = id;
		return customers.get(id);
	}

	JSONObject newCustomer(String dialCode, String mobile) throws Exception {
		JSONObject c = o("id", nextCustomer, "name", "", "first_name", "", "last_name", "", "email", "", "dob", "", "dialCode", dialCode,
				"mobile_no", mobile, "pic_name", "", "created", now(), "is_sms_validate", 0, "sms_code", "", "sms_sent", "", "deviceToken", "", "deviceID", "", "balance", 0.0);
		customers.put(nextCustomer, c);
		return customer(nextCustomer++);
	}

	/** A fresh 4-digit code, as texted (the SMS code is also the login PIN; POST /Sms shows it). */
	JSONObject newCode(JSONObject c) throws Exception {
		return c.put("sms_code", String.format("%04d", random.nextInt(10000))).put("sms_sent", now());
	}

	/** The profile object the app reads (UserInfoDao.customerinfoFromServer). */
	JSONObject profile(JSONObject c, int success) throws Exception {
		return Backend.copy(c, o("success", success), "id", "name", "first_name", "last_name", "email", "dob", "dialCode", "mobile_no", "pic_name",
				"created", "is_sms_validate");
	}

	// ---- drivers, prices, hails

	JSONObject activeHailOfDriver(long driverId) throws Exception {
		for (JSONObject h : hails.values())
			if (h.getLong("driverid") == driverId && ACTIVE.contains(h.getString("status"))) return h;
		return null;
	}

	JSONObject activeHailOfCustomer(long customerId) throws Exception {
		JSONObject found = null;
		for (JSONObject h : hails.values())
			if (h.getLong("customerid") == customerId && ACTIVE.contains(h.getString("status"))) found = h;
		return found;
	}

	boolean free(JSONObject driver) throws Exception {
		return activeHailOfDriver(driver.getLong("id")) == null;
	}

	double km(JSONObject driver, double lat, double lng) {
		return Maps.haversineKm(driver.optDouble("lat"), driver.optDouble("lng"), lat, lng);
	}

	long etaSeconds(double km) {
		return Math.max(60, Math.round(km / speedKmh * 3600));
	}

	/** Free drivers within the radius, nearest first; types (cab types) empty = any. */
	List<JSONObject> freeDriversNear(double lat, double lng, List<String> types, JSONArray exclude) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject d : drivers.values())
			if (free(d) && km(d, lat, lng) <= radiusKm && (types.isEmpty() || types.contains(model(d.getString("car_model")))) && !contains(exclude, d.getLong("id")))
				l.add(d);
		l.sort(Comparator.comparingDouble(d -> km(d, lat, lng)));
		return l;
	}

	/** Trip fare: the driver's operator tariff times the cab type's factor, or the taxi tariff. */
	double fare(JSONObject driver, double tripKm) throws Exception {
		JSONObject cab = cabs.get(driver.getLong("id")), t = cab == null ? taxiTariff : operators.get(cab.getLong("operator_id"));
		return (t.getDouble("base") + t.getDouble("per_km") * tripKm) * (cab == null ? 1 : modelFactor.optDouble(cab.getString("car_model"), 1));
	}

	double driverRating(long id) throws Exception {
		return average(drivers.get(id).getDouble("rating"), "driver_id", id, "driver_rating");
	}

	double operatorRating(long id) throws Exception {
		return average(operators.get(id).getDouble("rating"), "operator_id", id, "operator_rating");
	}

	/** The seed rating averaged with the customers' ratings. */
	private double average(double seed, String key, long id, String field) {
		double sum = seed;
		int n = 1;
		for (JSONObject r : ratings)
			if (r.optLong(key) == id && r.optDouble(field, 0) > 0) {
				sum += r.optDouble(field);
				n++;
			}
		return round1(sum / n);
	}

	/** A hail as the app reads it (HailDao, the hail push): the driver's keys only when it has one. */
	JSONObject hailView(JSONObject h) throws Exception {
		JSONObject v = Backend.copy(h, new JSONObject(), "id", "customerid", "customer_cur_loc_lat", "customer_cur_loc_long", "customer_current_address",
				"customer_dest_address", "customer_dest_loc_lat", "customer_dest_loc_long", "amount", "distance", "time", "status", "paymentType", "tips",
				"vehicleType", "date_hailed");
		JSONObject d = drivers.get(h.getLong("driverid"));
		return d == null ? v : v.put("driverid", d.getLong("id")).put("driver_cur_loc_lat", d.getDouble("lat")).put("driver_cur_loc_long", d.getDouble("lng"));
	}

	// ---- pushes

	/** Queues a push (fresh id) for the customer's device token, as Google's push service would hold it. */
	JSONObject push(long customerId, JSONObject payload) throws Exception {
		String token = customers.containsKey(customerId) ? customers.get(customerId).getString("deviceToken") : "";
		String message = payload.put("id", nextPush).toString();
		// Unlike Google's push service, which delivers to the device, messages wait here until
		// POST /push with the same token takes them. A customer without a device token gets
		// nothing queued, only the record in pushes.
		if (!token.isEmpty()) outbox.computeIfAbsent(token, k -> new ArrayList<>()).add(message);
		pushes.add(o("id", nextPush++, "customer_id", customerId, "device_token", token, "message", message, "delivered", false));
		return pushes.get(pushes.size() - 1);
	}

	/** A push of the hail as it now stands. */
	JSONObject pushHail(JSONObject h) throws Exception {
		return push(h.getLong("customerid"), o("hail", new JSONArray().put(hailView(h))));
	}

	/** A push of a bare status (a driver's decline, logOut). */
	JSONObject pushStatus(long customerId, String status) throws Exception {
		return push(customerId, o("driverStatus", new JSONArray().put(o("cancel_status", status))));
	}
}
