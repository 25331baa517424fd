/*
 * Exercises the advance-booking screens end to end under Robolectric against the test backend. A
 * signed-in customer makes bookings through the map, quotes and send screens, or has them created
 * directly by book through AdvanceBookingDao, and the tests then open the manager, details, edit,
 * cancel, re-book and rating screens. Screens are chained by reading the intent each one starts
 * and building the next activity from it. Every check on the backend reads the booking back
 * through the operator endpoint with storedBooking. Much app state lives in static Globals, so the
 * @Before loads the covered postcodes once and clears the booking fields an earlier test may have
 * left.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravefen.customers.Dao.impl.AdvanceBookingDao;
import com.bravefen.customers.app.BookingCancelActivity;
import com.bravefen.customers.app.BookingDetailsActivity;
import com.bravefen.customers.app.BookingEditActivity;
import com.bravefen.customers.app.BookingFinishActivity;
import com.bravefen.customers.app.BookingManagerActivity;
import com.bravefen.customers.app.BookingOperatorListActivity;
import com.bravefen.customers.app.BookingSendActivity;
import com.bravefen.customers.app.CountryDialingCodeActivity;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.MakeBookingActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.app.RatingActivity;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.AdvanceBooking;
import com.bravefen.customers.model.OperatorInfo;
import com.bravefen.customers.model.AdvanceBookingList;
import com.bravefen.customers.splash.BravefenSplashScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** Advance bookings: make, see, edit, cancel, remove, re-book and rate them. */
public class BookingTest extends AppTestBase {
	/**
	 * book derives the pickup postcode from these strings by taking the text after "London" and
	 * before the next comma, so they must keep that form.
	 */
	static final String DOWNING = "10 Downing Street, St. James's, London SW1A 2AA, United Kingdom";
	static final String BAKER = "221B Baker Street, Marylebone, London NW1 6XE, United Kingdom";
	static final String PICCADILLY = "150 Piccadilly, Mayfair, London W1J 9BR, United Kingdom";
	static final String EUSTON = "1 Euston Road, King's Cross, London N1 9AL, United Kingdom";

	@Before
	public void freshBookingState() {
		// The splash screen loads the postcode list into Globals, so only the first test in the
		// JVM pays for the splash run.
		if (Globals.postCodeInfoList.isEmpty()) {
			BravefenSplashScreenActivity splash = Robolectric.buildActivity(BravefenSplashScreenActivity.class).setup().get();
			idleUntil("the covered postcodes", () -> !Globals.postCodeInfoList.isEmpty());
			// Also waits for the splash to start its next screen, so none of its work is still
			// queued when the test begins.
			idleUntil("the splash's end", () -> shadowOf(splash).getNextStartedActivity() != null);
		}
		// Globals outlive each test, so the booking fields are emptied to stop addresses, car type
		// or operator from an earlier test reaching this one.
		Globals.customerBookingPickUpAddress = "";
		Globals.customerBookingDestinationAddress = "";
		Globals.customerBookingCarType = "";
		Globals.isPickUp = false;
		Globals.operatorNumber = 0;
		Globals.hail.setCustomerHailPrimaryId(0); // no hail left open by an earlier test: home stays home
		Globals.isAnotherLogin = false;
		// the dialling code a registration on this device keeps in the default preferences
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("countryCode", "+44").commit();
		// A last known GPS location is set, so screens that ask for one on start get an answer
		// without a live update.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5080);
		here.setLongitude(-0.1281);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void bookLaterMakesABookingWithAReference() throws Exception {
		signIn("7700900801", "device-8-a");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnBookLater).performClick();
		// settled waits for the booking screen's own start-up lookup before any field is tapped.
		MakeBookingActivity make = settled(next(home, MakeBookingActivity.class));

		pickSuggestion(make, make.textViewPickup, "Downing", "Downing Street");
		// The dropoff is chosen by dragging the map rather than from a suggestion, so both ways of
		// picking an address are covered.
		pickOnMap(make, make.textViewDropoff, new LatLng(51.52377, -0.15848));
		assertTrue(Globals.customerBookingDestinationAddress.startsWith("Baker Street"));
		idleUntil("the quotes summary", () -> text(make, R.id.textLiveQuoteNumber).endsWith("Quotes Available !"));
		// A single polyline means the route between the two addresses has been drawn.
		idleUntil("the route", () -> make.map.getPolylines().size() == 1);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow's date and 10:30 are chosen through the pickers, and the screen shows the time
		// in 12-hour form.
		chooseDateTime(make, tomorrow, 10, 30);
		assertEquals("10:30 AM", text(make, R.id.textViewTime));

		((EditText) make.findViewById(R.id.editTextLeadPassengerDescription)).setText("Two child seats, please");
		make.findViewById(R.id.btnWhat).performClick();
		// Two taps on plus give the children's seat count that is stored below as "2".
		make.findViewById(R.id.btnPlus).performClick();
		make.findViewById(R.id.btnPlus).performClick();
		// Choosing Ireland on the send screen makes the stored phone carry that country's +353
		// code before the signed-in number, instead of +44.
		BookingFinishActivity finish = chooseSaloonAndConfirm(make, "Ireland");

		String ref = text(finish, R.id.textRef);
		JSONObject stored = storedBooking(Long.parseLong(ref));
		// Calendar months count from 0, hence the +1; the app stores the date with month and day
		// padded to two digits and the seconds at 00, so January is written "01".
		assertEquals(String.format("%d-%02d-%02d 10:30:00", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
				tomorrow.get(Calendar.DAY_OF_MONTH)), stored.getString("pick_date_time"));
		assertEquals("+3537700900801", stored.getString("passenger_phone"));
		assertEquals("Ann Lee", stored.getString("passeanger_name"));
		assertEquals("SALOON", stored.getString("vehicleType"));
		assertEquals("2", stored.getString("childrenSeat"));
		assertEquals("Two child seats, please", stored.getString("booking_description"));
		// A new booking is stored with status OnHail until the operator side changes it.
		assertEquals("OnHail", stored.getString("status"));
		assertTrue(stored.getString("pick_address").startsWith("10 Downing Street"));
		finish.findViewById(R.id.btnManageBooking).performClick();
		// The manager, opened from the finish screen, lists exactly one booking, whose reference
		// is the one just shown.
		assertEquals(ref, ((TextView) row(listOf(next(finish, BookingManagerActivity.class), 1), 0).findViewById(R.id.refNumber)).getText().toString());

		// No address is picked this time: quotes arriving shows that the new screen starts from
		// the addresses still held in Globals.
		home.findViewById(R.id.btnBookLater).performClick(); // a second booking in the same session, from the same addresses
		MakeBookingActivity again = next(home, MakeBookingActivity.class);
		idleUntil("the second quotes", () -> text(again, R.id.textLiveQuoteNumber).contains("Available"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.layoutEstate).getVisibility());
	}

	@Test
	public void theBookingManagerListsMyBookingsAndShowsTheirDetails() throws Exception {
		long me = signIn("7700900802", "device-8-b");
		long first = book(me, DOWNING, BAKER, "Ann Lee");
		long second = book(me, PICCADILLY, EUSTON, "Ann Lee");
		// The operator endpoint assigns a driver to the first booking only, so its details show a
		// driver while the second booking has none.
		server("Operator", "{\"tag\":\"assignDriver\",\"booking_id\":" + first + ",\"driver_id\":104}");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.leftMenuList);
		// Left menu row 1 opens the page that holds the booking manager button; the idle lets its
		// fragment be shown before the click.
		menu.performItemClick(row(menu, 1), 1, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		home.findViewById(R.id.btnBookingManager).performClick();
		BookingManagerActivity manager = next(home, BookingManagerActivity.class);
		ListView rows = listOf(manager, 2);
		// The newer booking is listed first, so row 0 is the second booking made.
		assertEquals(String.valueOf(second), ((TextView) row(rows, 0).findViewById(R.id.refNumber)).getText().toString());
		View firstRow = row(rows, 1);
		// An open booking's row shows its price and operator and offers Edit rather than Re-Book.
		assertEquals("\u00a312.75 City Cars", ((TextView) firstRow.findViewById(R.id.operatorNameAndPrice)).getText().toString());
		assertEquals("Edit", ((TextView) firstRow.findViewById(R.id.btnEdit)).getText().toString());

		firstRow.findViewById(R.id.rowLayout).performClick();
		BookingDetailsActivity details = next(manager, BookingDetailsActivity.class);
		assertEquals(String.valueOf(first), text(details, R.id.textRef));
		assertEquals("\u00a312.75(cash)", text(details, R.id.textPayment));
		assertEquals("Ahmed Khan", text(details, R.id.textDriverName));
		assertEquals("Registration: LR17 SAL", text(details, R.id.textCarRegiNumber));
		assertEquals("Saloon (up to 4 passengers)", text(details, R.id.textCarType));
		details.findViewById(R.id.btnContactFleet).performClick();
		// The contact dialog's Call Now button starts an ACTION_CALL intent to the fleet's number,
		// which Robolectric records.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCallNow).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+442079460011", call.getDataString());
	}

	@Test
	public void withNoBookingsTheManagerSaysThereIsNoHistory() throws Exception {
		signIn("7700900803", "device-8-c");
		Robolectric.buildActivity(BookingManagerActivity.class).setup();
		// The message appears only after the empty list comes back, hence the wait.
		idleUntil("the answer", () -> "There is no History.".equals(dialogMessage()));
		assertEquals("Information", dialogTitle());
	}

	/** The booking Dao: the status asked for is the one stored; a server fault reaches the send screen's handler as id 0. */
	@Test
	public void theBookingDaoChangesTheStatusAskedForAndReportsAServerFault() throws Exception {
		long booked = book(signIn("7700900810", "device-8-j"), DOWNING, BAKER, "Ann Lee");
		long[] id = {-1};
		// The callback's second argument is what the tests read: 1 after a status change, the new
		// booking id after a send, and 0 when the backend faults.
		AdvanceBookingDao dao = new AdvanceBookingDao(RuntimeEnvironment.getApplication(), (list, n) -> id[0] = n);
		dao.changeBookingStatus("complete", String.valueOf(booked));
		idleUntil("the status change", () -> id[0] == 1);
		assertEquals("complete", storedBooking(booked).getString("status"));

		// With failing naming AdvanceBooking, the send of an otherwise empty booking is expected
		// to reach the callback with 0.
		backend.failing = "AdvanceBooking";
		id[0] = -1;
		AdvanceBooking again = new AdvanceBooking();
		again.setPick_address(DOWNING);
		dao.sendBookingDataToServer(again);
		idleUntil("the fault", () -> id[0] == 0);
	}

	@Test
	public void editingAnOpenBookingStoresTheNewNameAndDescription() throws Exception {
		long me = signIn("7700900804", "device-8-d");
		long id = book(me, DOWNING, BAKER, "Ann Lee");
		ActivityController<BookingManagerActivity> manager = Robolectric.buildActivity(BookingManagerActivity.class).setup();
		row(listOf(manager.get(), 1), 0).findViewById(R.id.btnEdit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEditBooking).performClick();
		BookingEditActivity edit = next(manager.get(), BookingEditActivity.class);
		assertEquals("Ann Lee", text(edit, R.id.leadPassengerName));

		((EditText) edit.findViewById(R.id.leadPassengerName)).setText("");
		// The form checks the name before the description: an empty name gives the first toast,
		// and only with a name present does an empty description give the second.
		edit.findViewById(R.id.btnModifyBooking).performClick();
		assertEquals("Please insert lead passenger name.", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.leadPassengerName)).setText("Bob Stone");
		((EditText) edit.findViewById(R.id.editTextBookingMessage)).setText("");
		edit.findViewById(R.id.btnModifyBooking).performClick();
		assertEquals("Please write your comment.", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.editTextBookingMessage)).setText("Wait at gate 3");
		edit.findViewById(R.id.btnModifyBooking).performClick();
		// The edit screen finishes once the backend has taken the update, which is what this wait
		// detects.
		idleUntil("the update", edit::isFinishing);
		assertEquals("Your information has been updated.", ShadowToast.getTextOfLatestToast());

		assertEquals("Bob Stone", storedBooking(id).getString("passeanger_name"));
		assertEquals("Wait at gate 3", storedBooking(id).getString("booking_description"));
		// Pausing and resuming the manager makes it load its list again, which refreshes the
		// shared list read below.
		manager.pause().resume();
		idleUntil("the list again", () -> !isLoading());
		assertEquals("Bob Stone", Globals.advanceBookingListArray.get(0).getPasseanger_name());
	}

	@Test
	public void cancellingABookingFromTheManagerCancelsItAtTheServer() throws Exception {
		long me = signIn("7700900805", "device-8-e");
		long id = book(me, DOWNING, BAKER, "Ann Lee");
		ActivityController<BookingManagerActivity> manager = Robolectric.buildActivity(BookingManagerActivity.class).setup();
		row(listOf(manager.get(), 1), 0).findViewById(R.id.btnEdit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelBooking).performClick();
		BookingCancelActivity cancel = next(manager.get(), BookingCancelActivity.class);
		// Whatever reason text the third check box shows is read back and must be stored as
		// cancel_type.
		cancel.findViewById(R.id.checkBox3).performClick();
		String reason = text(cancel, R.id.checkBox3);
		cancel.findViewById(R.id.btnCancelBooking).performClick();
		idleUntil("the cancel", cancel::isFinishing);

		JSONObject stored = storedBooking(id);
		assertEquals("cancel", stored.getString("status"));
		assertEquals(reason, stored.getString("cancel_type"));
		manager.pause().resume();
		idleUntil("the list again", () -> !isLoading());
		// A cancelled booking's row offers Re-Book where an open booking's row offers Edit.
		assertEquals("Re-Book", ((TextView) row(listOf(manager.get(), 1), 0).findViewById(R.id.btnEdit)).getText().toString());
	}

	@Test
	public void removingABookingTakesItOffMyList() throws Exception {
		long me = signIn("7700900806", "device-8-f");
		long kept = book(me, DOWNING, BAKER, "Ann Lee");
		long removed = book(me, PICCADILLY, EUSTON, "Ann Lee");
		ActivityController<BookingManagerActivity> manager = Robolectric.buildActivity(BookingManagerActivity.class).setup();
		// Row 0 is the newer booking, the one to be removed.
		row(listOf(manager.get(), 2), 0).findViewById(R.id.rowLayout).performClick();
		BookingDetailsActivity details = next(manager.get(), BookingDetailsActivity.class);
		details.findViewById(R.id.btnRemovebooking).performClick();
		assertEquals("Remove will this booking permanently from your booking list. Do you want to continue?", dialogMessage());
		// Answering No leaves the booking untouched at the backend.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		assertEquals("OnHail", storedBooking(removed).getString("status"));
		backend.failing = "AdvanceBooking"; // a removal that fails ends the wait and keeps the screen
		details.findViewById(R.id.btnRemovebooking).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		// The dialog on show after Yes is the wait dialog; the failed removal must close it and
		// leave the details screen open.
		Dialog wait = ShadowDialog.getLatestDialog();
		idleUntil("the failure", () -> !wait.isShowing());
		assertFalse(details.isFinishing());
		// Clearing failing lets the next removal go through, after which the details screen
		// closes.
		backend.failing = null;
		details.findViewById(R.id.btnRemovebooking).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		idleUntil("the removal", details::isFinishing);

		// A removal is stored as status "hide", and the manager then lists only the other booking.
		assertEquals("hide", storedBooking(removed).getString("status"));
		manager.pause().resume();
		ListView rows = listOf(manager.get(), 1);
		assertEquals(String.valueOf(kept), ((TextView) row(rows, 0).findViewById(R.id.refNumber)).getText().toString());
	}

	@Test
	public void reBookingAPastBookingStartsANewOneWithItsAddresses() throws Exception {
		long me = signIn("7700900807", "device-8-g");
		long past = book(me, DOWNING, BAKER, "Ann Lee");
		// Completing the booking at the operator endpoint is what makes its row offer Re-Book.
		server("Operator", "{\"tag\":\"completeBooking\",\"booking_id\":" + past + "}");
		BookingManagerActivity manager = Robolectric.buildActivity(BookingManagerActivity.class).setup().get();
		View pastRow = row(listOf(manager, 1), 0);
		assertEquals("Re-Book", ((TextView) pastRow.findViewById(R.id.btnEdit)).getText().toString());
		pastRow.findViewById(R.id.btnEdit).performClick();
		MakeBookingActivity make = next(manager, MakeBookingActivity.class);
		// Addresses longer than 23 characters are shown as their first 23 characters followed by
		// "...".
		assertEquals(DOWNING.substring(0, 23) + "...", make.textViewPickup.getText().toString());
		assertEquals(BAKER.substring(0, 23) + "...", make.textViewDropoff.getText().toString());
		idleUntil("the quotes summary", () -> text(make, R.id.textLiveQuoteNumber).endsWith("Quotes Available !"));

		make.findViewById(R.id.btnWhat).performClick();
		// null skips the dialling-code picker, so the default +44 stays.
		long id = Long.parseLong(text(chooseSaloonAndConfirm(make, null), R.id.textRef));
		JSONObject stored = storedBooking(id);
		// The new booking keeps the past booking's full addresses, not the shortened text shown in
		// the fields.
		assertEquals(DOWNING, stored.getString("pick_address"));
		assertEquals(BAKER, stored.getString("des_address"));
		assertEquals("OnHail", stored.getString("status"));

		// The same row also leads to the details screen, whose Re-Book button starts the booking
		// screen with the extra view set to "BookingDetails".
		pastRow.findViewById(R.id.rowLayout).performClick();
		BookingDetailsActivity details = next(manager, BookingDetailsActivity.class);
		details.findViewById(R.id.btnRebook).performClick();
		Intent again = shadowOf(details).getNextStartedActivity();
		assertEquals(MakeBookingActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("BookingDetails", again.getStringExtra("view"));
	}

	@Test
	public void onlyACompletedBookingCanBeRatedAndTheRatingIsStored() throws Exception {
		long me = signIn("7700900808", "device-8-h");
		long id = book(me, DOWNING, BAKER, "Ann Lee");
		// Assigned but not yet completed, the booking may not be rated.
		server("Operator", "{\"tag\":\"assignDriver\",\"booking_id\":" + id + ",\"driver_id\":108}");
		ActivityController<BookingManagerActivity> manager = Robolectric.buildActivity(BookingManagerActivity.class).setup();
		row(listOf(manager.get(), 1), 0).findViewById(R.id.rowLayout).performClick();
		BookingDetailsActivity open = next(manager.get(), BookingDetailsActivity.class);
		open.findViewById(R.id.btnRating).performClick();
		assertEquals("Warning!", dialogTitle());
		assertEquals("You may only rate a booking after it has been completed.", dialogMessage());
		// The warning replaces the rating screen, so no activity is started.
		assertEquals(null, shadowOf(open).getNextStartedActivity());

		server("Operator", "{\"tag\":\"completeBooking\",\"booking_id\":" + id + "}");
		// The stored driver rating is read before rating, and the test asserts that it rises
		// rather than checking a set value.
		double before = storedBooking(id).getDouble("driver_rating");
		// The list is reloaded so the row carries the completed status before its details are
		// opened.
		manager.pause().resume();
		row(listOf(manager.get(), 1), 0).findViewById(R.id.rowLayout).performClick();
		BookingDetailsActivity done = next(manager.get(), BookingDetailsActivity.class);
		done.findViewById(R.id.btnRating).performClick();
		RatingActivity rating = next(done, RatingActivity.class);
		((RatingBar) rating.findViewById(R.id.ratingDriver)).setRating(5);
		((RatingBar) rating.findViewById(R.id.ratingOperator)).setRating(4);
		((EditText) rating.findViewById(R.id.feedback)).setText("Lovely driver");
		rating.findViewById(R.id.btnSubmit).performClick();
		idleUntil("the thanks", () -> "You're Awesome!".equals(dialogTitle()));
		assertTrue(storedBooking(id).getDouble("driver_rating") > before);
	}

	@Test
	public void aRatingWithNoBookingToSendClosesItsWaitAndSaysSo() {
		// An empty AdvanceBookingList in Globals leaves the rating screen with no booking to rate.
		Globals.advanceBookingList = new AdvanceBookingList(); // no booking chosen
		RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
		rating.findViewById(R.id.btnSubmit).performClick();
		// The submit shows a wait dialog and then closes it, with the toast reporting that the
		// rating did not go through.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Rating Fail", ShadowToast.getTextOfLatestToast());
	}

	// ---- the rules the booking screens check

	@Test
	public void makeBookingWantsBothAddressesAFutureTimeAndACoveredPlace() throws Exception {
		signIn("7700900809", "device-8-i");
		MakeBookingActivity make = settled(Robolectric.buildActivity(MakeBookingActivity.class).setup().get());
		// With no addresses, the When and What tabs both refuse with the same message.
		make.findViewById(R.id.btnWhen).performClick();
		assertEquals("Oops!", dialogTitle());
		assertEquals("You have to enter a pick up and destination first.", dialogMessage());
		// reset clears Robolectric's record of dialogs, so the next dialogTitle or dialogMessage
		// can only read a dialog shown after this point.
		ShadowDialog.reset();
		make.findViewById(R.id.btnWhat).performClick();
		assertEquals("You have to enter a pick up and destination first.", dialogMessage());
		ShadowDialog.reset();

		// The chosen suggestion lies outside the covered postcodes, so the app warns and does not
		// take it as the pickup.
		pickSuggestion(make, make.textViewPickup, "Cutty Sark", "Greenwich");
		assertEquals("Warning", dialogTitle());
		assertEquals("This location is outside Cabhopper's coverage area", dialogMessage());
		assertFalse(Globals.customerBookingPickUpAddress.contains("Cutty Sark")); // not taken
		// Dragging the map to a point outside coverage shows a warning in the info window with its
		// OK button hidden; tapping the window must not take the warning text as the address.
		dragMapTo(make, make.textViewPickup, new LatLng(51.4828, -0.0096));
		View popup = make.map.getInfoWindowView();
		assertEquals("You are outside of Cabhopper's", ((TextView) popup.findViewById(R.id.pickupAddress1)).getText().toString());
		assertEquals(View.GONE, popup.findViewById(R.id.btnOk).getVisibility());
		make.map.performInfoWindowClick();
		assertFalse(Globals.customerBookingPickUpAddress.contains("outside")); // the warning is no address

		pickSuggestion(make, make.textViewPickup, "Downing", "Downing Street");
		pickSuggestion(make, make.textViewDropoff, "Piccadilly", "Piccadilly");
		idleUntil("the quotes summary", () -> text(make, R.id.textLiveQuoteNumber).endsWith("Quotes Available !"));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// A date in the past is refused, and the date field goes back to empty, which means as
		// soon as possible.
		chooseDateTime(make, yesterday, 9, 5);
		assertEquals("Booking Info", dialogTitle());
		assertEquals("You can't select previous date for booking.", dialogMessage());
		assertEquals("", text(make, R.id.textViewDate)); // back to ASAP

		make.findViewById(R.id.btnWhat).performClick();
		// Without a vehicle type chosen, the live-quote bar only shows a message and starts no
		// screen.
		make.findViewById(R.id.layoutLiveQuoteBottom).performClick();
		assertEquals("Please select your vehicle type.", dialogMessage());
		assertEquals(null, shadowOf(make).getNextStartedActivity());

		((EditText) make.findViewById(R.id.textChildrenNumber)).setText(""); // no number of children
		// With the children field empty, the quote request ends with "Quotes unavailable." once
		// the wait layout is hidden.
		make.findViewById(R.id.layoutSaloon).performClick();
		idleUntil("the quotes' answer", () -> make.findViewById(R.id.layoutPleaseWaitBottom).getVisibility() == View.GONE);
		assertEquals("Quotes unavailable.", text(make, R.id.textLiveQuoteNumber));
	}

	@Test
	public void withNoDialingCodeChosenTheNumberIsSentAsTyped() throws Exception {
		signIn("7700900810", "device-8-j");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("countryCode").commit();
		// Removing both the preference and the global leaves the send screen with no dialling code
		// to put before the number.
		Globals.countryDialingCode = null;
		Globals.customerBookingPickUpAddress = DOWNING;
		Globals.customerBookingDestinationAddress = BAKER;
		Globals.customerBookingCarType = "SALOON";
		Globals.customerBookingChildrenSeat = "0";
		// The send screen is built straight from these Globals, as the booking screens would leave
		// them, with the date a year ahead so that it lies in the future.
		Globals.customerBookingDateTime = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-1-2 9:15:00";
		Globals.operatorInfo = new OperatorInfo();
		Globals.operatorInfo.setOperator_id(1);
		Globals.operatorInfo.setDriver_id(104);
		Globals.operatorInfo.setMinicab_id(201);
		Globals.operatorInfo.setName("City Cars");
		Globals.operatorInfo.setPrice(12.75);
		BookingSendActivity send = Robolectric.buildActivity(BookingSendActivity.class).setup().get();
		((EditText) send.findViewById(R.id.leadPassengerName)).setText("Ann Lee");
		((EditText) send.findViewById(R.id.leadPassengerPhone)).setText("07700900810");
		send.findViewById(R.id.btnConfirmBooking).performClick();
		idleUntil("the booking info", () -> shadowOf(send).peekNextStartedActivity() != null);
		// Globals.advanceBookingList holds the sent booking, whose id finds it at the backend.
		assertEquals("07700900810", storedBooking(Long.parseLong(Globals.advanceBookingList.getBooking_id())).getString("passenger_phone"));
	}

	// ---- helpers: the user's part on the booking screens

	/**
	 * On the What tab: Saloon, the live quotes, the quotes list in its three orders, the first
	 * price, then the send screen (the country's dialling code if given; Account first: under
	 * construction; then Cash) and Confirm.
	 */
	private static BookingFinishActivity chooseSaloonAndConfirm(MakeBookingActivity make, String country) {
		assertEquals(View.VISIBLE, make.findViewById(R.id.layoutSaloon).getVisibility());
		make.findViewById(R.id.layoutSaloon).performClick();
		// Tapping Saloon asks for live quotes, and the text shows their count once they arrive.
		idleUntil("the live quotes", () -> text(make, R.id.textLiveQuoteNumber).equals("2 Live Quote Available"));
		assertEquals("Cheapest Car: \u00a36.86", text(make, R.id.textCheapestCar));
		assertTrue(text(make, R.id.textClosestCar).startsWith("Closest Car: "));

		make.findViewById(R.id.layoutLiveQuoteBottom).performClick();
		BookingOperatorListActivity quotes = next(make, BookingOperatorListActivity.class);
		ListView rows = (ListView) quotes.findViewById(R.id.listView1);
		assertEquals(2, rows.getAdapter().getCount());
		// The list starts in price order; the Closest and Best Rated buttons then re-sort the
		// shared operatorInfoList by distance and by rating.
		assertTrue(Globals.operatorInfoList.get(0).getPrice() <= Globals.operatorInfoList.get(1).getPrice());
		quotes.findViewById(R.id.btnClosest).performClick();
		assertTrue(Globals.operatorInfoList.get(0).getDistance() <= Globals.operatorInfoList.get(1).getDistance());
		quotes.findViewById(R.id.btnBestRated).performClick();
		// Ratings are compared by their integer part, so operators rated 4.2 and 4.8 count as
		// equal.
		assertTrue((int) Globals.operatorInfoList.get(0).getRating() >= (int) Globals.operatorInfoList.get(1).getRating());
		// The top operator after the last sort is remembered, since its name must appear on the
		// finish screen.
		String fleet = Globals.operatorInfoList.get(0).getName();
		assertEquals("\u00a3 7.98", ((TextView) row(rows, 0).findViewById(R.id.btnPrice)).getText().toString());
		row(rows, 0).findViewById(R.id.btnPrice).performClick();

		// The controller is kept so the send screen can be paused and resumed after a code is
		// chosen, as returning from the code list would do.
		ActivityController<BookingSendActivity> sending = nextController(quotes, BookingSendActivity.class);
		BookingSendActivity send = sending.get();
		assertEquals("Ann Lee", text(send, R.id.leadPassengerName));
		assertEquals("(+44)", text(send, R.id.postCode));
		if (country != null) {
			send.findViewById(R.id.postCode).performClick();
			CountryDialingCodeActivity codes = next(send, CountryDialingCodeActivity.class);
			ListView list = (ListView) codes.findViewById(R.id.listView1);
			// Every row whose name starts with the country and " (" is tapped, and the list screen
			// must have finished after the choice.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (((TextView) row(list, i).findViewById(R.id.countryName)).getText().toString().startsWith(country + " ("))
					row(list, i).findViewById(R.id.layoutListRow).performClick();
			assertTrue(codes.isFinishing());
			sending.pause().resume();
		}
		// Account payment is refused with an under-construction message; only Cash lets the
		// booking be sent.
		send.findViewById(R.id.btnAccount).performClick();
		send.findViewById(R.id.btnConfirmBooking).performClick();
		assertEquals("Please select account type 'Cash'. 'Account' and 'Credit' type is under construction.", dialogMessage());
		send.findViewById(R.id.btnCash).performClick();
		send.findViewById(R.id.btnConfirmBooking).performClick();
		// peek leaves the intent for next to read; the intent appears only after the backend has
		// stored the booking.
		idleUntil("the booking info", () -> shadowOf(send).peekNextStartedActivity() != null);
		BookingFinishActivity finish = next(send, BookingFinishActivity.class);
		assertEquals(fleet, text(finish, R.id.textFleetName));
		assertEquals("\u00a37.98(cash)", text(finish, R.id.textPayment));
		assertEquals("Saloon (up to 4 passengers)", text(finish, R.id.textCarType));
		return finish;
	}

	/**
	 * Waits, as a person does, for the booking screen's start-up address lookup: the screen's first
	 * camera move draws the centre's window (marker m0) and starts the lookup, whose reply draws it
	 * again. A field tapped before that reply may take the centre's address for the chosen row's.
	 */
	private static MakeBookingActivity settled(MakeBookingActivity make) {
		idleUntil("the start-up address", () -> make.map.getInfoWindowMarker() != null && !"m0".equals(make.map.getInfoWindowMarker().getId()));
		return make;
	}

	/** Taps the field, types, waits for the suggestions and picks the first one. */
	private static void pickSuggestion(MakeBookingActivity make, EditText field, String typed, String expected) {
		field.performClick();
		shadowOf(make).setCurrentFocus(field); // Robolectric's activity does not report the focused field itself
		// Typing starts the suggestion search for the focused field.
		field.setText(typed);
		ListView list = (ListView) make.findViewById(R.id.listView1);
		idleUntil("suggestions for " + typed, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& ((TextView) row(list, 0).findViewById(R.id.textName)).getText().toString().contains(expected));
		// Row 0 is the suggestion whose name was seen to contain expected.
		row(list, 0).findViewById(R.id.rowLayout).performClick();
		// Ends either when the field shows the chosen place or when an app dialog with a message
		// appears, as it does for a place outside coverage.
		idleUntil("the chosen address", () -> field.getText().toString().contains(expected) || ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && dialogMessage() != null && !dialogMessage().isEmpty());
	}

	/** Taps the field, then the search-on-map button, drags the map to the place and taps its info window. */
	private static void pickOnMap(MakeBookingActivity make, EditText field, LatLng place) {
		dragMapTo(make, field, place);
		make.map.performInfoWindowClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps the field, then the search-on-map button, and drags the map to the place: its info window opens. */
	private static void dragMapTo(MakeBookingActivity make, EditText field, LatLng place) {
		field.performClick();
		make.findViewById(R.id.btnSearchMap).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GoogleMap map = make.map;
		// A camera change to the place at zoom 15 is how a drag ends, and it opens the centre's
		// info window.
		map.performCameraChange(CameraPosition.fromLatLngZoom(place, 15));
		// The marker shown right after the move is remembered, so the wait can tell when the
		// address reply has replaced it.
		Marker first = map.getInfoWindowMarker();
		// the reverse geocode started by the drag redraws the marker once it is back
		idleUntil("the map's address", () -> map.getInfoWindowMarker() != null && map.getInfoWindowMarker() != first);
	}

	private static void chooseDateTime(MakeBookingActivity make, Calendar day, int hour, int minute) {
		make.findViewById(R.id.btnWhen).performClick();
		make.findViewById(R.id.btnLater).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar and DatePickerDialog both count months from 0, so the month passes through
		// unchanged.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after OK lets the time picker open, and it is then the latest dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A cash booking for tomorrow with City Cars' saloon, sent as the send screen does (AdvanceBookingDao). */
	static long book(long customerId, String pickup, String destination, String passenger) {
		AdvanceBooking b = new AdvanceBooking();
		b.setCustomer_id(customerId);
		b.setDriver_id(104);
		b.setOperator_id(1);
		b.setMinicab_id(201);
		b.setPasseanger_name(passenger);
		b.setPassenger_phone("+447700900899");
		b.setPick_address(pickup);
		// Keeps the two words after "London" up to the comma, so ", London AB1 2CD, " gives "AB1
		// 2CD"; a string without that shape is kept whole.
		b.setPick_postcode(pickup.replaceAll(".*London (\\S+ \\S+),.*", "$1"));
		b.setDes_address(destination);
		b.setPickup_lat(51.5034);
		b.setPickup_long(-0.12765);
		b.setDes_lat(51.52377);
		b.setDes_long(-0.15848);
		b.setN_passenger(3);
		Calendar t = Calendar.getInstance();
		t.add(Calendar.DAY_OF_MONTH, 1);
		// The date is written without zero padding, so month 1 and day 2 give "-1-2", with a fixed
		// time of 9:15:00.
		b.setPick_date_time(t.get(Calendar.YEAR) + "-" + (t.get(Calendar.MONTH) + 1) + "-" + t.get(Calendar.DAY_OF_MONTH) + " 9:15:00");
		b.setPrice(12.75);
		b.setPayment_type("cash");
		b.setStatus("OnHail");
		b.setBooking_description("Ring on arrival");
		b.setCancel_type("");
		b.setCreated_date("2026-1-2 3:4:5");
		// The Dao's send runs with these globals set, and the car type is emptied afterwards so it
		// does not carry into the screens a test opens.
		Globals.customerBookingChildrenSeat = "0";
		Globals.customerBookingCarType = "SALOON";
		// Stays 0 until the callback gives the new id, so a send reported as 0 leaves the wait to
		// time out after ten seconds.
		long[] id = {0};
		new AdvanceBookingDao(RuntimeEnvironment.getApplication(), (list, newId) -> id[0] = newId).sendBookingDataToServer(b);
		idleUntil("the booking", () -> id[0] > 0);
		Globals.customerBookingCarType = "";
		return id[0];
	}

	/** The manager's list once loaded, with the rows expected. */
	static ListView listOf(BookingManagerActivity manager, int rows) {
		// Waits for both the expected row count and the end of the loading dialog, so a list that
		// is still being refreshed is not read.
		idleUntil(rows + " bookings", () -> manager.listView1.getAdapter() != null && manager.listView1.getAdapter().getCount() == rows && !isLoading());
		return manager.listView1;
	}

	/** A "Loading..." progress dialog is on show. */
	static boolean isLoading() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a ProgressDialog that is still showing counts; other dialogs do not.
		return d instanceof ProgressDialog && d.isShowing();
	}

	// ---- helpers: reading screens and the stand-in

	static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
		// can be built only once; if no screen was started the intent is null and the test ends on
		// a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static View row(ListView list, int i) {
		// Builds a fresh row view each time rather than taking the one on screen, so clicks go to
		// the listeners that getView sets on it for that position.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the app's dialog on show (CustomizeDialog / CustomizeDialogOk). */
	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown or when the latest dialog has no message view, as
		// with a progress dialog.
		TextView m = d == null ? null : (TextView) d.findViewById(R.id.dialogMessage);
		return m == null ? null : m.getText().toString();
	}

	static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialogTitle);
		return t == null ? null : t.getText().toString();
	}

	/** The booking as the operator console sees it at the stand-in. */
	static JSONObject storedBooking(long id) throws Exception {
		// Reads the operator's full booking list and searches it by id, and a missing id ends the
		// test.
		JSONArray all = server("Operator", "{\"tag\":\"bookings\"}").getJSONArray("bookings");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getLong("id") == id) return all.getJSONObject(i);
		throw new AssertionError("no booking " + id);
	}
}
