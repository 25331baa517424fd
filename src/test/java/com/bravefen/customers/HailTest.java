/*
 * Walks a customer's hail through the app's screens against the in-process backend. A hail is
 * either built through Book Now or set straight into Globals, and PathActivity sends it. Driver
 * actions are posted to the backend's Driver endpoint, delivered as pushes and picked up by
 * PathActivity's poll. Each screen is opened from the intent the previous one started and kept
 * with its ActivityController, so pause, resume and destroy can be replayed later. Every
 * PathActivity gets a ManualTimer by reflection, so a test runs one poll tick with poll() instead
 * of waiting. Data the app never reads back, such as card charges and ratings, comes from the
 * backend's private store.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravefen.customers.app.BookingCancelActivity;
import com.bravefen.customers.app.DriverInfoActivity;
import com.bravefen.customers.app.DriverReachActivity;
import com.bravefen.customers.app.DropOffAddressActivity;
import com.bravefen.customers.app.GCMIntentService;
import com.bravefen.customers.app.HailAddressEditActivity;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.OperatorListActivity;
import com.bravefen.customers.app.PathActivity;
import com.bravefen.customers.app.PaymentActivity;
import com.bravefen.customers.app.PaymentReceiptActivity;
import com.bravefen.customers.app.PriceConfirmActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.app.RatingActivity;
import com.bravefen.customers.app.RegistrationActivity;
import com.bravefen.customers.globals.Constants;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Hail;
import com.bravefen.customers.reverseGeoCoder.NearbyAddressList;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import backend.Backend;

/** Hailing a taxi now: from Book Now to the hail the stand-in keeps. */
public class HailTest extends AppTestBase {
	static final double PICKUP_LAT = 51.50887, PICKUP_LNG = -0.12829; // Trafalgar Square
	/**
	 * Every PathActivity opened by open(). After each test their timers are cancelled, and next()
	 * uses the list to know a PathActivity may be bringing itself to the front.
	 */
	private final List<PathActivity> paths = new ArrayList<>();
	/**
	 * Lets a test replay lifecycle steps (pause, resume, destroy) on a screen it opened earlier.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	@Before
	public void freshHail() {
		// Globals are static and outlive a test, so the hail, its status, the chosen driver, the
		// driver list and the drop-off building number are reset before each one.
		Globals.hail = new Hail();
		Globals.customerHailStatus = Constants.CUSTOMER_HAIL_STATUS_NONE;
		Globals.driverId = 0;
		Globals.currentLocationDriverList.clear();
		Globals.customerDropOffBuildingNumber = "";
		// A last-known GPS fix at the pickup point, so screens that read the location start there.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(PICKUP_LAT);
		fix.setLongitude(PICKUP_LNG);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@After
	public void stopPolling() throws Exception {
		// Cancelling clears each ManualTimer's tasks and stops its underlying Timer thread.
		for (PathActivity p : paths) timer(p).cancel();
	}

	@Test
	public void hailNowGoesFromBookNowToAStoredHailWithItsRoute() throws Exception {
		long customer = signIn("7700900701", "device-7-now");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Later steps need HomeActivity to have loaded the nearby drivers first.
		idleUntil("the nearby drivers", () -> !Globals.currentLocationDriverList.isEmpty());

		click(home, R.id.btnBookNow);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((SeekBar) sheet.findViewById(R.id.seekBarLuggages)).setProgress(20); // steps of 10: two cases
		((SeekBar) sheet.findViewById(R.id.seekBarPassengers)).setProgress(30);
		// The tip choice read back from the stored hail below is 15.
		sheet.findViewById(R.id.btnTips2).performClick();
		// Two presses give the childrenSeat of 2 asserted at the end.
		sheet.findViewById(R.id.btnPlus).performClick();
		sheet.findViewById(R.id.btnPlus).performClick();
		((EditText) sheet.findViewById(R.id.driverNote)).setText("Two big cases");
		// Card answers with a "not available" dialog and leaves the sheet open, so cash can still
		// be chosen.
		sheet.findViewById(R.id.btnCard).performClick();
		assertEquals("Service are not available ", text(ShadowDialog.getLatestDialog(), R.id.dialogMessage));
		sheet.findViewById(R.id.btnCash).performClick();
		sheet.findViewById(R.id.btnContinue).performClick();

		DropOffAddressActivity dropOff = dropOffFrom(home);
		// A camera change on the map stands for the customer dragging it; the screen looks up the
		// address at the new centre.
		drag(((MapFragment) dropOff.getFragmentManager().findFragmentById(R.id.map)).getMap(), 51.52377, -0.15848);
		idleUntil("the dragged destination", () -> "Baker Street".equals(Globals.customerChosenDestination));
		// Where no address is found, Continue is re-enabled but the destination from the previous
		// drag stays.
		drag(((MapFragment) dropOff.getFragmentManager().findFragmentById(R.id.map)).getMap(), 50.8225, -0.1372); // no address near
		idleUntil("the failed lookup", () -> dropOff.findViewById(R.id.btnContinue).isEnabled());
		assertEquals("Baker Street", Globals.customerChosenDestination);
		// The building number typed on the edit screen is put in front of the street once the
		// drop-off screen is back in front: 221B and Baker Street give "221B Baker Street".
		click(dropOff, R.id.editaddress_button);
		HailAddressEditActivity edit = next(dropOff, HailAddressEditActivity.class);
		((EditText) edit.findViewById(R.id.hailBuildingNumber)).setText("221B");
		click(edit, R.id.hailAddressDone);
		// Replays pause and resume on the drop-off screen, as if the edit screen above it had
		// closed, so it redraws its address.
		back(dropOff);
		assertEquals("221B Baker Street", text(dropOff, R.id.addressView));
		click(dropOff, R.id.btnContinue);

		PathActivity path = next(dropOff, PathActivity.class);
		assertEquals("FINDING TAXI", path.getSupportActionBar().getTitle().toString());
		// PathActivity sends the hail asynchronously; a positive id means the backend has stored
		// it.
		idleUntil("the hail id", () -> Globals.hail.getId() > 0);
		GoogleMap map = map(path);
		// The route is drawn after its own request returns, so the test waits for a polyline
		// before checking its colour and points.
		idleUntil("the red route", () -> !map.getPolylines().isEmpty());
		assertEquals(Color.RED, map.getPolylines().get(0).getColor());
		assertTrue(map.getPolylines().get(0).getPoints().size() > 1);
		JSONObject hail = hail(Globals.hail.getId());
		assertEquals("JustHailed", hail.getString("status"));
		assertEquals(customer, hail.getLong("customerid"));
		assertEquals(51.52377, hail.getDouble("customer_dest_loc_lat"), 1e-4);
		assertEquals("Black Cab", Globals.hail.getCarType()); // a black cab's hail goes without a destination text
		assertEquals("", hail.getString("customer_dest_address"));
		// Luggage 20 and passengers 30 on steps of 10 reach the hail as 2 and 3.
		assertEquals(2, hail.getInt("luggageNumber"));
		assertEquals(3, hail.getInt("passengerNumber"));
		assertEquals("cash", hail.getString("paymentType"));
		assertEquals(15, hail.getLong("tips"));
		assertEquals(2, hail.getInt("childrenSeat"));
		assertEquals("Two big cases", hail.getString("NoteString"));
	}

	@Test
	public void hailOneChosenDriverFromItsInfoWindowAndATypedDestination() throws Exception {
		signIn("7700900702", "device-7-direct");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil("the nearby drivers", () -> !Globals.currentLocationDriverList.isEmpty());
		GoogleMap homeMap = ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Picks the marker by latitude; clicking it opens the info window, and clicking that
		// selects the driver (id 107).
		Marker chen = null;
		for (Marker m : homeMap.getMarkers())
			if (Math.abs(m.getPosition().latitude - 51.507) < 1e-6) chen = m; // Chen Li's LUXURY minicab
		homeMap.performMarkerClick(chen);
		assertTrue(homeMap.performInfoWindowClick());
		assertEquals(107, Globals.driverId);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();

		DropOffAddressActivity dropOff = dropOffFrom(home);
		shadowOf(dropOff).setCurrentFocus(dropOff.findViewById(R.id.textViewDropoff)); // the customer taps the field
		((EditText) dropOff.findViewById(R.id.textViewDropoff)).setText("Great");
		((EditText) dropOff.findViewById(R.id.textViewDropoff)).append(" Russell");
		// Suggestions for the typed text arrive asynchronously; the wait needs an adapter with at
		// least one row.
		idleUntil("the suggestions", () -> ((ListView) dropOff.findViewById(R.id.listView1)).getAdapter() != null
				&& ((ListView) dropOff.findViewById(R.id.listView1)).getAdapter().getCount() > 0);
		ListView list = (ListView) dropOff.findViewById(R.id.listView1);
		// The first row is built from the adapter, and its tag holds the place it stands for.
		View row = list.getAdapter().getView(0, null, list).findViewById(R.id.rowLayout);
		NearbyAddressList place = (NearbyAddressList) row.getTag();
		String reference = place.getReference();
		// Kept to show that the failed details lookup leaves the chosen destination untouched.
		double before = Globals.customerChosenDestinationLatitude;
		place.setReference("addr-expired"); // one the place service no longer knows: its details fail
		row.performClick();
		idleUntil("the failed details", () -> dropOff.findViewById(R.id.btnContinue).isEnabled());
		assertEquals(before, Globals.customerChosenDestinationLatitude, 1e-9);
		// The reference is restored and the row clicked again, so the same place now resolves.
		place.setReference(reference);
		list.getAdapter().getView(0, null, list).findViewById(R.id.rowLayout).performClick();
		idleUntil("the picked place", () -> dropOff.findViewById(R.id.btnContinue).isEnabled());
		assertEquals("Great Russell Street", text(dropOff, R.id.addressView));
		click(dropOff, R.id.btnContinue);

		next(dropOff, PathActivity.class);
		idleUntil("the hail id", () -> Globals.hail.getId() > 0);
		JSONObject hail = hail(Globals.hail.getId());
		assertEquals(107, hail.getLong("driverid"));
		assertTrue(hail.getString("customer_dest_address").contains("Great Russell Street")); // a minicab's hail, as chosen
		assertEquals(51.51943, hail.getDouble("customer_dest_loc_lat"), 1e-4);
		// The chosen driver is cleared once the hail naming it has been sent.
		assertEquals(0, Globals.driverId);
	}

	@Test
	public void theDriversPriceShowsAndAgreeingAcceptsIt() throws Exception {
		PathActivity path = hailed("7700900703", "device-7-price", "cash", 0);
		long id = Globals.hail.getId();
		// Driver 104 quotes 12, shown as £12.
		PriceConfirmActivity price = priceSent(path, "device-7-price", id, 104);
		assertEquals("£12", text(price, R.id.textPrice));
		// The pickup line combines building number, address and neighbourhood from Globals as
		// sendHail sets them.
		assertEquals("2 Trafalgar Square, Charing Cross", text(price, R.id.textSourceAddressTop));
		assertEquals("221B Baker Street, Marylebone", text(price, R.id.textDestinationAddressTop));
		// The distance on screen is the one the backend stored on the hail.
		assertEquals(hail(id).getString("distance"), text(price, R.id.textDistanceValue));
		click(price, R.id.btnAgree);
		// Agreeing records PriceAccept on the backend and finishes the price screen.
		idleUntil("the acceptance", () -> status(id).equals("PriceAccept"));
		assertTrue(price.isFinishing());
	}

	@Test
	public void theDriverComesAndContinueStartsTheTrip() throws Exception {
		PathActivity path = hailed("7700900704", "device-7-coming", "cash", 0);
		long id = Globals.hail.getId();
		click(priceSent(path, "device-7-coming", id, 105), R.id.btnAgree);
		idleUntil("the acceptance", () -> status(id).equals("PriceAccept"));

		// Each driver step follows the same order: post it to the backend, deliver the push, then
		// run one poll tick so PathActivity reacts.
		driver("driverHailStatusChange", id, "status", "JourneyStarted");
		push("device-7-coming");
		poll(path);
		assertEquals("DRIVER COMING", path.getSupportActionBar().getTitle().toString());
		idleUntil("the driver panel", () -> path.findViewById(R.id.layoutDriverInfo).getVisibility() == View.VISIBLE);
		assertEquals("Maria Lopez", text(path, R.id.textName));
		assertTrue(text(path, R.id.textPhone).startsWith("PHONE: "));
		GoogleMap map = map(path);
		// The driver's marker appears only after a later location reply, so the test waits for it.
		idleUntil("the driver's position", () -> map.getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().longitude + 0.139) < 1e-6));

		click(path, R.id.layoutDriverInfo);
		DriverInfoActivity info = next(path, DriverInfoActivity.class);
		assertEquals("Maria Lopez", text(info, R.id.driverName));
		click(info, R.id.btnCallDriver);
		// The call intent dials the driver's mobile number with surrounding spaces trimmed.
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Globals.driver.getMobileNo().trim(), call.getDataString());

		driver("driverHailStatusChange", id, "status", "DriverReached");
		push("device-7-coming");
		poll(path);
		DriverReachActivity reached = next(path, DriverReachActivity.class);
		assertEquals("Maria Lopez", text(reached, R.id.driverName));
		click(reached, R.id.btnContinue);
		// Continue on the arrival screen moves the stored hail to HailTripStarted.
		idleUntil("the trip start", () -> status(id).equals("HailTripStarted"));

		// the app opened again during the trip: the hail is loaded and its screen shows the driver
		Robolectric.buildActivity(HomeActivity.class).setup();
		idleUntil("the hail reloaded", () -> "HailTripStarted".equals(Globals.hail.getCurrentStatus()));
		// A new PathActivity, opened with a plain intent, rebuilds the driver panel from the
		// reloaded hail.
		PathActivity again = open(new Intent(RuntimeEnvironment.getApplication(), PathActivity.class), PathActivity.class);
		idleUntil("the driver panel", () -> again.findViewById(R.id.layoutDriverInfo).getVisibility() == View.VISIBLE);
		assertEquals("Maria Lopez", text(again, R.id.textName));
	}

	@Test
	public void theTripEndsIsPaidInCashAndRated() throws Exception {
		PathActivity path = hailed("7700900705", "device-7-cash", "cash", 10);
		long id = Globals.hail.getId();
		// Driver 106 quotes 12 and the hail carries a tip of 10, so the receipt starts at 12 + 10
		// = 22.0.
		completed(path, "device-7-cash", id, 106);
		Dialog receipt = ShadowDialog.getLatestDialog();
		assertEquals("22.0 £", text(receipt, R.id.totalAmount));
		assertEquals("12£ Fare + 10£ Tip", text(receipt, R.id.amountAndTips));
		receipt.findViewById(R.id.btnEdit).performClick();
		((EditText) receipt.findViewById(R.id.etTips)).setText("12.5"); // not whole pounds
		// 12.5 is refused with the same message as a lower tip, and 5 is below the committed 10;
		// neither changes the total.
		receipt.findViewById(R.id.tipsOK).performClick();
		assertEquals("TIPS CANNOT BE LOWER THAN INITIAL COMMITMENT", text(receipt, R.id.errorTips));
		((EditText) receipt.findViewById(R.id.etTips)).setText("5");
		receipt.findViewById(R.id.tipsOK).performClick();
		assertEquals("TIPS CANNOT BE LOWER THAN INITIAL COMMITMENT", text(receipt, R.id.errorTips));
		assertEquals("22.0 £", text(receipt, R.id.totalAmount));
		((EditText) receipt.findViewById(R.id.etTips)).setText("15");
		// A tip of 15 is accepted: 12 + 15 = 27.0.
		receipt.findViewById(R.id.tipsOK).performClick();
		assertEquals("27.0 £", text(receipt, R.id.totalAmount));
		receipt.findViewById(R.id.btnContinue).performClick();

		// Cash payment is reported by a toast, and the stored status then reads HailTripPaymented.
		idleUntil("the payment", () -> "Payment has been successful.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("HailTripPaymented", status(id));
		assertEquals(15, hail(id).getLong("tips")); // the tip the receipt shows
		RatingActivity rating = next(path, RatingActivity.class);
		((RatingBar) rating.findViewById(R.id.ratingDriver)).setRating(5);
		((RatingBar) rating.findViewById(R.id.ratingOperator)).setRating(4);
		((EditText) rating.findViewById(R.id.feedback)).setText("Quick and friendly");
		click(rating, R.id.btnSubmit);
		// The thanks dialog shows once the rating is accepted; the stored rating is read from the
		// backend's private list.
		idleUntil("the thanks", () -> "You're Awesome!".equals(dialogTitle()));
		JSONObject stored = ratingOf(id);
		assertEquals(5.0, stored.getDouble("driver_rating"), 0);
		assertEquals("Quick and friendly", stored.getString("operator_comment"));
		assertEquals(0, stored.getDouble("ontime"), 0); // the on-time score and comments are sent too
		assertEquals("", stored.getString("driver_comment"));
		assertEquals("", stored.getString("ontime_comment"));
		assertTrue(path.isFinishing());
		controllers.get(path).pause().stop().destroy(); // the paid hail's screen goes: its polling stops
		// Destroying the screen cancelled its ManualTimer.
		assertTrue(timer(path).cancelled);
	}

	@Test
	public void payingByCardChargesTheFareAndTips() throws Exception {
		PathActivity path = hailed("7700900706", "device-7-card", "card", 10);
		long id = Globals.hail.getId();
		// Driver 108 quotes 12 with a card hail and a tip of 10.
		completed(path, "device-7-card", id, 108);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
		PaymentActivity pay = next(path, PaymentActivity.class);
		// The screen shows £22, fare plus tip, followed by a 50p part.
		assertEquals("£22 + 50p", text(pay, R.id.prictText));

		// Each submit stops at the first missing field, in the order card name, number, CVV,
		// expiry month.
		click(pay, R.id.btnSubmit);
		assertEquals("Please select your card name!", ShadowToast.getTextOfLatestToast());
		click(pay, R.id.btnDownArrow);
		// The card-type chooser is a popup; its row at index 1 is Master Card.
		ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quickActionTracks);
		rows.getChildAt(1).performClick();
		assertEquals("Master Card", text(pay, R.id.textCardType));
		click(pay, R.id.btnSubmit);
		assertEquals("Please Insert  card number!", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.cardNumbrText)).setText("5555 5555 5555 4444");
		click(pay, R.id.btnSubmit);
		assertEquals("Please Insert  your cvv code!", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.cvvText)).setText("321");
		click(pay, R.id.btnSubmit);
		assertEquals("Please card expiry month!", ShadowToast.getTextOfLatestToast());
		click(pay, R.id.monthText);
		DatePickerDialog expiry = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so index 2 is March and the field shows "03".
		expiry.updateDate(2029, 2, 1);
		expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("03", text(pay, R.id.monthText));
		click(pay, R.id.btnSubmit);

		idleUntil("the card payment", () -> status(id).equals("HailTripPaymented"));
		// The charge is found by hail id in the backend's transactions. It holds the 22 of fare
		// and tip, and the card number masked to its last four digits.
		JSONObject charge = transactions().stream().filter(t -> t.optLong("hail_id") == id).findFirst().get();
		assertEquals(22.0, charge.getDouble("amount"), 0);
		assertEquals("**** 4444", charge.getString("card"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void cancellingAHailSendsTheChosenReason() throws Exception {
		PathActivity path = hailed("7700900707", "device-7-cancel", "cash", 0);
		long id = Globals.hail.getId();
		// Back on the finding-taxi screen asks for confirmation before cancelling.
		path.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("This will cancel your request. Are you sure?", text(confirm, R.id.dialogMessage));
		confirm.findViewById(R.id.btnYes).performClick();
		BookingCancelActivity cancel = next(path, BookingCancelActivity.class);
		// "viaHail" marks a cancel from the hail screen; declining a price opens the same screen
		// with "cancel" instead.
		assertEquals("viaHail", cancel.getIntent().getStringExtra("view"));
		click(cancel, R.id.checkBox3);
		// The label of the ticked box is the reason stored as the hail's comment.
		String reason = text(cancel, R.id.checkBox3);
		click(cancel, R.id.btnCancelBooking);
		idleUntil("the cancel", () -> status(id).equals("CustomerCancel"));
		idleUntil("the screen closing", cancel::isFinishing);
		assertEquals(reason, hail(id).getString("comment"));
		// After the cancel the customer has no hail in progress again.
		assertEquals(Constants.CUSTOMER_HAIL_STATUS_NONE, Globals.customerHailStatus);
	}

	@Test
	public void declinedHailsGoToTheNextDriverThreeTimesThenToTheOperators() throws Exception {
		PathActivity path = bookFromHome("7700900708", "device-7-decline");
		// List.of is immutable, so it is copied into an ArrayList that can grow.
		List<Long> hails = new ArrayList<>(List.of(Globals.hail.getId()));
		// Each round: the driver declines, the push and a poll tick make the app send a new hail,
		// and a second tick runs against that hail before its status is read.
		for (int i = 0; i < 3; i++) {
			long before = Globals.hail.getId();
			driver("driverHailDelete", before);
			push("device-7-decline");
			poll(path);
			idleUntil("the hail re-sent", () -> Globals.hail.getId() != before);
			poll(path);
			idle();
			hails.add(Globals.hail.getId());
			assertEquals("JustHailed", status(Globals.hail.getId())); // the new hail stays open
		}
		// Three re-sends plus the first hail give 4 distinct ids.
		assertEquals(4, new java.util.HashSet<>(hails).size());
		// A fourth decline no longer re-sends; the app opens the operator list instead.
		driver("driverHailDelete", Globals.hail.getId());
		push("device-7-decline");
		poll(path);
		OperatorListActivity operators = next(path, OperatorListActivity.class);
		assertTrue(((ListView) operators.findViewById(R.id.listView1)).getAdapter().getCount() > 0);
	}

	// ---- the rules hailing rests on

	@Test
	public void aGuestIsSentToRegisterBeforeChoosingADestination() throws Exception {
		// User id 0 and not logged in make the customer a guest, so Continue opens registration.
		new PrefsValues(RuntimeEnvironment.getApplication()).setUser_id(0);
		Globals.customerLoggedIn = false;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil("the nearby drivers", () -> !Globals.currentLocationDriverList.isEmpty());
		click(home, R.id.btnBookNow);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((SeekBar) sheet.findViewById(R.id.seekBarPassengers)).setProgress(0);
		((EditText) sheet.findViewById(R.id.btnTips4)).setText("lots"); // not a number: ignored
		sheet.findViewById(R.id.btnContinue).performClick();
		next(home, RegistrationActivity.class);
		assertEquals(1, Globals.hail.getPassengerNumber()); // no passengers counts as one
		// "lots" does not parse as a number, so the tip stays 0.
		assertEquals(0, Globals.hail.getTips());
	}

	@Test
	public void thePriceCanBeDeclinedOrClearedAndAMeteredOneIsAskedInADialog() throws Exception {
		PathActivity path = hailed("7700900709", "device-7-answers", "cash", 0);
		long declined = Globals.hail.getId();
		// Declining the quote opens the reasons screen with "cancel", not "viaHail".
		click(priceSent(path, "device-7-answers", declined, 109), R.id.btnDecline);
		BookingCancelActivity reasons = next(path, BookingCancelActivity.class);
		assertEquals("cancel", reasons.getIntent().getStringExtra("view"));
		click(reasons, R.id.btnCancelBooking);
		idleUntil("the cancel", () -> status(declined).equals("CustomerCancel"));
		idleUntil("the reasons closing", reasons::isFinishing);
		// After the cancel the reasons screen opens the home screen.
		next(reasons, HomeActivity.class);

		// A second hail for the same signed-in customer, without signing in again.
		path = sendHail("cash", 0);
		long cleared = Globals.hail.getId();
		PriceConfirmActivity quote = priceSent(path, "device-7-answers", cleared, 109);
		// The cross clears the hail on the backend and resets the local one to primary id 0.
		click(quote, R.id.btnCross);
		idleUntil("the clear", () -> status(cleared).equals("Cleared"));
		idleUntil("the hail reset", () -> Globals.hail.getCustomerHailPrimaryId() == 0);
		next(quote, HomeActivity.class);

		sendHail("cash", 0);
		long meter = Globals.hail.getId();
		// The flag "meter" replaces a price, so the backend keeps a metered payment type.
		driver("priceChanceByDriverId", meter, "driver_id", 109, "flag", "meter");
		// "Meter" reaches the app only with the hail the home screen loads, e.g. when the app is opened again
		Robolectric.buildActivity(HomeActivity.class).setup();
		idleUntil("the hail reloaded", () -> "Meter".equals(Globals.hail.getPaymentType()));
		push("device-7-answers");
		// The push may start several screens; the loop drains them all and keeps the last
		// PathActivity intent.
		Intent started, front = null;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (started.getComponent().getClassName().equals(PathActivity.class.getName())) front = started;
		PathActivity metered = open(front, PathActivity.class);
		// One tick shows the meter dialog; Yes accepts it as PriceAccept.
		poll(metered);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Price will be determined by Meter reading only.", text(ask, R.id.dialogMessage));
		ask.findViewById(R.id.btnYes).performClick();
		idleUntil("the acceptance", () -> status(meter).equals("PriceAccept"));
	}

	@Test
	public void theCancelButtonAsksTheSameAndNoLeavesTheHail() throws Exception {
		PathActivity path = hailed("7700900710", "device-7-menu", "cash", 0);
		long id = Globals.hail.getId();
		// The options menu is rebuilt so its cancel button exists in the decor view.
		path.invalidateOptionsMenu();
		idle();
		View cancel = path.getWindow().getDecorView().findViewById(R.id.cancelButton);
		cancel.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Alert", text(confirm, R.id.dialogTitle));
		confirm.findViewById(R.id.btnNo).performClick();
		assertEquals("JustHailed", status(id));
		// No leaves the hail open and starts no screen.
		assertNull(shadowOf(path).peekNextStartedActivity());

		controllers.get(path).pause(); // the customer leaves the screen: no more location updates
		assertFalse(listening(path));
		controllers.get(path).resume();
		assertTrue(listening(path));
	}

	@Test
	public void aDeclinedHailIsSentAgainWhenNoNearbyDriverIsLeftInTheList() throws Exception {
		PathActivity path = hailed("7700900711", "device-7-none", "cash", 0); // the nearby list is empty
		long before = Globals.hail.getId();
		driver("driverHailDelete", before);
		push("device-7-none");
		poll(path);
		// The hail is re-sent even with no nearby driver left to try.
		idleUntil("the hail re-sent", () -> Globals.hail.getId() != before);
		assertEquals("JustHailed", status(Globals.hail.getId()));
	}

	@Test
	public void aPushHoldsTheScreenAwakeOnlyWhileItIsHandled() throws Exception {
		hailed("7700900712", "device-7-wake", "cash", 0);
		driver("priceChanceByDriverId", Globals.hail.getId(), "driver_id", 104, "price", "12");
		// The queued push is read straight from the backend and handed to the service as a receive
		// intent.
		String message = server("push", new JSONObject().put("device_token", "device-7-wake").toString()).getJSONArray("messages").getString(0);
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class,
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)).create().startCommand(0, 1);
		// The service holds its wake lock while it handles the message and releases it when
		// destroyed.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		service.destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void theReceiptScreenShowsTheFareWithTheChosenTipPercentage() throws Exception {
		// Only Globals.hail is set; the receipt reads fare 12 and a tip choice of 10 from it.
		Globals.hail.setAmount("12");
		Globals.hail.setTips(10);
		Globals.hail.setPaymentType("cash");
		Robolectric.buildActivity(PaymentReceiptActivity.class).setup();
		Dialog receipt = ShadowDialog.getLatestDialog();
		// Here the tip is a percentage of the fare, as the test name says, and 10 of 12 shows as
		// 13£.
		assertEquals("13£", text(receipt, R.id.totalAmount));
		receipt.findViewById(R.id.btnTips3).performClick();
		assertEquals("14£", text(receipt, R.id.totalAmount));
		assertEquals("12£ Fare + 2£ Tip", text(receipt, R.id.amountAndTips));
	}

	// ---- helpers

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A logged-in customer's hail as DropOffAddressActivity leaves it, sent by PathActivity. */
	PathActivity hailed(String phone, String token, String payment, long tips) throws Exception {
		signIn(phone, token);
		return sendHail(payment, tips);
	}

	/**
	 * Fills Globals as the destination screen leaves them, then opens PathActivity, which sends
	 * the hail. Minicab means the destination text goes with the hail.
	 */
	PathActivity sendHail(String payment, long tips) throws Exception {
		Globals.hail = new Hail();
		Globals.customerHailStatus = Constants.CUSTOMER_HAIL_STATUS_NONE;
		Globals.customer_pick_up_latitude = PICKUP_LAT;
		Globals.customer_pick_up_longitude = PICKUP_LNG;
		Globals.customerPickUpBuildingNumber = "2";
		Globals.customerPickUpLocationAddress = "Trafalgar Square";
		Globals.customerPickUpLocationNeighborhood = "Charing Cross";
		Globals.customerChosenDestinationLatitude = 51.52377;
		Globals.customerChosenDestinationLongitude = -0.15848;
		Globals.customerChosenDestination = "Baker Street";
		Globals.customerChosenDestinationNeighborhood = "Marylebone";
		Globals.customerDropOffBuildingNumber = "221B";
		Globals.hail.setCarType("Minicab");
		Globals.hail.setVehicleType("Taxi,SALOON,ECONOMY,LUXURY,MPV,ESTATE");
		Globals.hail.setPaymentType(payment);
		Globals.hail.setTips(tips);
		Globals.hail.setPassengerNumber(1);
		Globals.hail.setDriverNote("");
		// Opened through open(), so the screen gets a ManualTimer and is tracked for cleanup.
		PathActivity path = open(new Intent(RuntimeEnvironment.getApplication(), PathActivity.class), PathActivity.class);
		idleUntil("the hail id", () -> Globals.hail.getId() > 0);
		return path;
	}

	/** Book Now on the home map, the options sheet, a destination dragged on the map, then PathActivity. */
	PathActivity bookFromHome(String phone, String token) throws Exception {
		signIn(phone, token);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil("the nearby drivers", () -> !Globals.currentLocationDriverList.isEmpty());
		click(home, R.id.btnBookNow);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
		DropOffAddressActivity dropOff = dropOffFrom(home);
		drag(((MapFragment) dropOff.getFragmentManager().findFragmentById(R.id.map)).getMap(), 51.52377, -0.15848);
		idleUntil("the dragged destination", () -> dropOff.findViewById(R.id.btnContinue).isEnabled());
		click(dropOff, R.id.btnContinue);
		PathActivity path = next(dropOff, PathActivity.class);
		idleUntil("the hail id", () -> Globals.hail.getId() > 0);
		return path;
	}

	/** The driver takes the hail and sends £12; the push arrives and the next poll opens the price screen. */
	PriceConfirmActivity priceSent(PathActivity path, String token, long id, long driverId) throws Exception {
		// Posts the quote, delivers the push and runs one tick; the price screen is the next one
		// started.
		driver("priceChanceByDriverId", id, "driver_id", driverId, "price", "12");
		push(token);
		poll(path);
		return next(path, PriceConfirmActivity.class);
	}

	/** Price agreed, the driver came and the trip ended: the poll shows the receipt. */
	void completed(PathActivity path, String token, long id, long driverId) throws Exception {
		click(priceSent(path, token, id, driverId), R.id.btnAgree);
		idleUntil("the acceptance", () -> status(id).equals("PriceAccept"));
		driver("driverHailStatusChange", id, "status", "JourneyStarted");
		driver("driverHailStatusChange", id, "status", "DriverReached");
		driver("hailTripCompletedByHailId", id);
		push(token);
		poll(path);
	}

	/**
	 * Extra arguments are read as key/value pairs, so an odd count throws
	 * ArrayIndexOutOfBoundsException. A failed request fails the test with the whole reply as its
	 * message.
	 */
	static JSONObject driver(String tag, long hailId, Object... more) throws Exception {
		JSONObject in = new JSONObject().put("tag", tag).put("hail_id", hailId);
		for (int i = 0; i < more.length; i += 2) in.put((String) more[i], more[i + 1]);
		JSONObject out = server("Driver", in.toString());
		assertEquals(out.toString(), 1, out.getInt("success"));
		return out;
	}

	/** The pushes queued for the device reach the app (services started earlier, e.g. by HomeActivity, are set aside first). */
	static void push(String token) throws Exception {
		// Discards the queued started-service intents, so only pushes delivered from here on are
		// handled.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		deliverPushes(token);
	}

	/**
	 * Checked failures are rethrown as AssertionError, so this can sit inside the wait conditions
	 * and fail the test directly.
	 */
	static String status(long hailId) {
		try {
			return hail(hailId).getString("status");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Null when there is no dialog or its layout has no title view.
	 */
	static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || d.findViewById(R.id.dialogTitle) == null ? null : text(d, R.id.dialogTitle);
	}

	static GoogleMap map(PathActivity p) {
		return ((MapFragment) p.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** What the stand-in keeps and no request reads back (it runs in this JVM). */
	@SuppressWarnings("unchecked")
	static List<JSONObject> storeList(String name) throws Exception {
		// Reads the private field "store" of the backend instance, then its list of the given
		// name, by reflection. The list returned is the live one, not a copy.
		Field f = Backend.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(backend);
		Field l = store.getClass().getDeclaredField(name);
		l.setAccessible(true);
		return (List<JSONObject>) l.get(store);
	}

	static List<JSONObject> transactions() throws Exception {
		return storeList("transactions");
	}

	static JSONObject ratingOf(long hailId) throws Exception {
		for (JSONObject r : storeList("ratings"))
			if (r.optLong("booking_id") == hailId) return r;
		throw new AssertionError("no rating stored for hail " + hailId);
	}

	/**
	 * The hail as the backend holds it, fetched by id through the Driver endpoint.
	 */
	static JSONObject hail(long id) throws Exception {
		return server("Driver", new JSONObject().put("tag", "getHailInfoByHailId").put("hail_id", id).toString()).getJSONObject("hail");
	}

	static void idle() {
		// Runs every task queued on the main looper, so posted UI work finishes before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		// Idling after the click lets dialogs, toasts and started screens it posts appear.
		a.findViewById(id).performClick();
		idle();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void drag(GoogleMap map, double lat, double lng) {
		// Zoom 15, tilt and bearing 0; firing the camera change runs the screen's camera listener
		// as a drag would.
		map.performCameraChange(new CameraPosition(new LatLng(lat, lng), 15, 0, 0));
	}

	/**
	 * Book Now's destination screen, once its start-up address lookup is back (its reply enables
	 * Continue): a person waits for that before entering the destination, which a later reply may undo.
	 */
	DropOffAddressActivity dropOffFrom(HomeActivity home) throws Exception {
		DropOffAddressActivity dropOff = next(home, DropOffAddressActivity.class);
		// Waits for the start-up lookup's reply to enable Continue, so it cannot later overwrite a
		// destination the test enters.
		idleUntil("the start-up address", () -> dropOff.findViewById(R.id.btnContinue).isEnabled());
		return dropOff;
	}

	/** The screen the app opened next (a push bringing the running PathActivity to the front is skipped). */
	<T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Reorder-to-front intents are skipped only once a PathActivity is open, since only then
		// can a push be bringing it forward.
		while (intent != null && !paths.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)
			intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened, expected " + type.getSimpleName(), intent);
		// The intent must target the expected class, or the test fails before opening anything.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(intent, type);
	}

	<T extends Activity> T open(Intent intent, Class<T> type) throws Exception {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// The timer is swapped before setup(), so the poll the activity schedules while starting
		// goes into the ManualTimer.
		if (c.get() instanceof PathActivity) {
			Field f = PathActivity.class.getDeclaredField("timer");
			f.setAccessible(true);
			f.set(c.get(), new ManualTimer());
			paths.add((PathActivity) c.get());
		}
		c.setup();
		// Registered after setup, so later lifecycle replays start from the resumed state.
		controllers.put(c.get(), c);
		return c.get();
	}

	/** The screen comes to the front again (the one above it closed). */
	void back(Activity a) {
		// Pause then resume is the lifecycle the screen sees when the one above it closes.
		controllers.get(a).pause().resume();
	}

	static boolean listening(PathActivity p) throws Exception {
		Field f = PathActivity.class.getDeclaredField("locationListener");
		f.setAccessible(true);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// True while the screen's listener is registered with the shadow LocationManager.
		return shadowOf(lm).getRequestLocationUpdateListeners().contains(f.get(p));
	}

	static ManualTimer timer(PathActivity p) throws Exception {
		Field f = PathActivity.class.getDeclaredField("timer");
		f.setAccessible(true);
		// Cast to ManualTimer, so only PathActivity instances opened through open() can be passed.
		return (ManualTimer) f.get(p);
	}

	/** One tick of PathActivity's 8-second poll: each task its timer holds runs once. */
	static void poll(PathActivity p) throws Exception {
		// Runs a copy of the list, because a task may cancel the timer, which clears the list
		// during the loop.
		for (TimerTask t : new ArrayList<>(timer(p).tasks)) t.run();
		idle();
	}

	/** PathActivity's timer, run by the test instead of every 8 seconds of wall time. */
	static class ManualTimer extends Timer {
		/**
		 * The tasks given to the three-argument schedule; the test runs them by hand.
		 */
		final List<TimerTask> tasks = new ArrayList<>();
		/**
		 * Set by cancel(); after that the three-argument schedule refuses tasks the same way a
		 * cancelled Timer does.
		 */
		boolean cancelled;

		ManualTimer() {
			// A daemon thread, so the Timer's own thread cannot keep the JVM alive after the
			// tests.
			super(true);
		}

		@Override
		public void schedule(TimerTask task, long delay, long period) {
			// Only this overload is captured; schedule calls with other arguments go to the real
			// Timer.
			if (cancelled) throw new IllegalStateException("Timer already cancelled.");
			tasks.add(task);
		}

		@Override
		public void cancel() {
			// Clears the captured tasks so a later poll() runs nothing, and cancels the underlying
			// Timer too.
			cancelled = true;
			tasks.clear();
			super.cancel();
		}
	}
}
