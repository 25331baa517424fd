/*
 * Robolectric tests of the customer's history screens: the hail history list with its detail
 * dialog, and the completed pre-booking list with its details activity. Before each test a new
 * customer signs in. The test then seeds the backend through server calls: pastHail drives a hail
 * to completion, and booking followed by operator completeBooking calls sets up advance bookings.
 * It reaches each page from the home screen's left menu with openFromHistoryPage and builds the
 * activity from the captured intent. Lists fill only after the page's own requests answer, so the
 * tests wait with idleUntil before they read view text through text.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.customers.app.HailHistoryBooking;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.PreBookingManager;
import com.bravefen.customers.app.PreBookingsCompletedDetails;
import com.bravefen.customers.app.R;
import com.bravefen.customers.fragment.BookingHistoryFragment;

public class HistoryTest extends AppTestBase {
	/**
	 * Static, so it keeps rising across all tests in the class. Each sign-in gets its own phone
	 * number and device id: the first test gets next = 10 and device "device-9-history-10".
	 */
	private static int next = 10; // this class's numbers: 7700900910-29
	/**
	 * The id signIn returns, used as userId or customer_id whenever a test seeds hails or bookings
	 * for this customer.
	 */
	private long customer;

	@Before
	public void signedIn() throws Exception {
		// The post-increment puts the current value into both strings and only then advances it.
		// The phone number keeps its length only while next stays two digits.
		customer = signIn("77009009" + next, "device-9-history-" + next++);
	}

	/** Home, left menu row 3, then one of the history page's buttons: the screen it starts. */
	static Intent openFromHistoryPage(int button) {
		// setup() runs the full create/start/resume cycle, so the left menu list exists before it
		// is clicked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.leftMenuList);
		// Row 3 of the left menu is the history page, the same index HomeScreenTest maps to
		// BookingHistoryFragment. Position and id are both passed as 3.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		// The fragment swap is not immediate. Looking up the button before main_frame holds
		// BookingHistoryFragment would search the previous page's views.
		idleUntil("the history page", () -> home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof BookingHistoryFragment);
		home.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView().findViewById(button).performClick();
		// getNextStartedActivity consumes the captured intent. If the button started nothing it
		// returns null, and the caller's getComponent then fails.
		return shadowOf(home).getNextStartedActivity();
	}

	/** A hail the driver side takes, prices, drives and completes; paid when asked. */
	static long pastHail(long customer, String from, String to, int price, boolean paid) throws Exception {
		// The new hail's id is read from posts[0].hail_id of the addHailInfo reply. The pickup and
		// destination coordinates are fixed for every hail.
		long hail = server("Hail", new JSONObject().put("tag", "addHailInfo").put("userId", customer).put("customer_cur_loc_lat", 51.508)
				.put("customer_cur_loc_long", -0.128).put("customer_current_address", from).put("customer_dest_address", to)
				.put("customer_dest_loc_lat", 51.515).put("customer_dest_loc_long", -0.142).put("paymentType", "cash").toString())
				.getJSONArray("posts").getJSONObject(0).getLong("hail_id");
		// The steps go in trip order: the driver prices, the customer accepts, the journey starts,
		// the driver arrives, the trip completes. Each driver step asserts success, so a rejected
		// step fails here and not later as a missing list row.
		driver(new JSONObject().put("tag", "priceChanceByDriverId").put("hail_id", hail).put("price", price));
		// The customer-side accept uses its own endpoint and the key hailId, where the driver
		// calls use hail_id.
		server("HailPriceAcceptByCustomer", new JSONObject().put("tag", "priceChanceByCustomer").put("hailId", hail).put("status", "PriceAccept").toString());
		driver(new JSONObject().put("tag", "driverHailStatusChange").put("hail_id", hail).put("status", "JourneyStarted"));
		driver(new JSONObject().put("tag", "driverHailStatusChange").put("hail_id", hail).put("status", "DriverReached"));
		driver(new JSONObject().put("tag", "hailTripCompletedByHailId").put("hail_id", hail));
		// Payment is sent only for a paid hail. An unpaid completed hail still counts as history:
		// the first test lists both.
		if (paid) server("Hail", new JSONObject().put("tag", "priceChanceByCustomer").put("hailId", hail).put("paymentType", "cash").toString());
		return hail;
	}

	/**
	 * Sends one request to the Driver endpoint. The whole reply is the assertion message, so a
	 * failure shows what the backend answered.
	 */
	private static void driver(JSONObject request) throws Exception {
		JSONObject answer = server("Driver", request.toString());
		assertEquals(answer.toString(), 1, answer.getInt("success"));
	}

	@Test
	public void theHailPageListsThePastHailsAndARowShowsOneInFull() throws Exception {
		// Created but never priced or completed. The count of 2 below shows it is left out of the
		// list.
		server("Hail", new JSONObject().put("tag", "addHailInfo").put("userId", customer).put("customer_cur_loc_lat", 51.508)
				.put("customer_cur_loc_long", -0.128).toString()); // never completed: not history
		// One hail paid at fare 12, one left unpaid at fare 9. Both are completed.
		long first = pastHail(customer, "10 Strand", "Oxford Circus", 12, true);
		long second = pastHail(customer, "Charing Cross", "Soho Square", 9, false);

		Intent next = openFromHistoryPage(R.id.btnHailBooking);
		assertEquals(HailHistoryBooking.class.getName(), next.getComponent().getClassName());
		HailHistoryBooking page = Robolectric.buildActivity(HailHistoryBooking.class, next).setup().get();
		ListView list = (ListView) page.findViewById(R.id.hailHistoryList);
		idleUntil("the hail history", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 holds the second hail created, so the list keeps creation order.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(String.valueOf(second), text(row, R.id.textViewDisplayRefID));
		// A place name in a list row is cut to its first three characters followed by "...".
		assertEquals("Cha...", text(row, R.id.textViewFrom));
		assertEquals("Soh...", text(row, R.id.textViewTo));
		// The fare shows a pound sign with no decimals: price 9 becomes "£9".
		assertEquals("\u00a39", text(row, R.id.textViewFare));
		// Shows "cash" even for the unpaid hail, because the hail was created with paymentType
		// cash.
		assertEquals("cash", text(row, R.id.textViewBy));

		// Passing the position-1 row as the convertView checks that the adapter rebinds both the
		// data and the click handler to position 0. The dialog must then show the first hail, not
		// the second.
		list.getAdapter().getView(0, row, list).findViewById(R.id.layout1).performClick(); // the row recycled, as on scrolling
		// The hail details open as a dialog, not an activity, so they are read from the latest
		// dialog's window.
		View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Hail " + first, text(details, R.id.dialogTitle));
		String message = text(details, R.id.dialogMessage);
		// contains, not equals, so the check holds whatever else the message carries. Here the
		// places appear in full, not truncated, and the fare is "£12".
		assertTrue(message, message.contains("From: 10 Strand\nTo: Oxford Circus\nFare: \u00a312\nPaid by: cash"));
	}

	@Test
	public void aCustomerWithoutPastHailsSeesTheEmptyText() throws Exception {
		HailHistoryBooking page = Robolectric.buildActivity(HailHistoryBooking.class).setup().get();
		// The load is asynchronous, so the test waits for the empty text first. Once it shows, the
		// list layout must be GONE; the two are toggled together.
		idleUntil("the empty text", () -> page.findViewById(R.id.hailHistoryEmpty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.hailHistoryListLayout).getVisibility());
	}

	@Test
	public void thePreBookingPageListsCompletedBookingsAndARowOpensItsDetails() throws Exception {
		// booking returns the new booking's id. This one has price 18.5 and 3 passengers, values
		// the details page shows later.
		long done = booking(customer, "Marble Arch", "Paddington Station", "2026-12-24 09:30:00", 18.5, 3, "Ann Lee");
		long done2 = booking(customer, "Euston", "Kings Cross", "2026-12-25 10:00:00", 7, 1, "Bob Ray");
		booking(customer, "Victoria", "Soho", "2026-12-26 11:00:00", 9, 1, "Ann Lee"); // still open: not history
		// Only the first booking gets a driver before completion. The second is completed without
		// one and is still listed, so history does not depend on an assigned driver.
		server("Operator", new JSONObject().put("tag", "assignDriver").put("booking_id", done).put("driver_id", 109).toString());
		server("Operator", new JSONObject().put("tag", "completeBooking").put("booking_id", done).toString());
		server("Operator", new JSONObject().put("tag", "completeBooking").put("booking_id", done2).toString());

		Intent next = openFromHistoryPage(R.id.btnPreBooking);
		assertEquals(PreBookingManager.class.getName(), next.getComponent().getClassName());
		PreBookingManager page = Robolectric.buildActivity(PreBookingManager.class, next).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listView1);
		idleUntil("the pre-bookings", () -> list.getAdapter() != null);
		// Two completed bookings; the still-open third one is excluded.
		assertEquals(2, list.getAdapter().getCount());
		// layout2 is the empty panel, hidden when rows exist.
		assertEquals(View.GONE, page.findViewById(R.id.layout2).getVisibility());
		View row = list.getAdapter().getView(1, null, list);
		// An 11-character destination is shown whole.
		assertEquals("Kings Cross", text(row, R.id.textViewDestination));
		row = list.getAdapter().getView(0, row, list); // the row recycled, as on scrolling
		// Only the date part of pick_date_time is shown in the row.
		assertEquals("2026-12-24", text(row, R.id.textViewDisplayDate));
		// A longer destination keeps its first twelve characters and gains "...".
		assertEquals("Paddington S...", text(row, R.id.textViewDestination));
		// The list price has no space after the pound sign and no fixed decimals: 18.5 becomes
		// "£18.5".
		assertEquals("\u00a318.5", text(row, R.id.textViewPrice));

		// Tapping a row starts the details activity with an intent rather than opening a dialog.
		row.findViewById(R.id.layout1).performClick();
		Intent detailsIntent = shadowOf(page).getNextStartedActivity();
		assertEquals(PreBookingsCompletedDetails.class.getName(), detailsIntent.getComponent().getClassName());
		View details = Robolectric.buildActivity(PreBookingsCompletedDetails.class, detailsIntent).setup().get().getWindow().getDecorView();
		// The day is the weekday and then month and day, with no space after the comma. The time
		// keeps a leading space and its seconds.
		assertEquals("Thursday,December 24", text(details, R.id.textViewDayAndDate));
		assertEquals(" 09:30:00", text(details, R.id.textViewTime));
		// Unlike the list, the details price puts a space after the pound sign.
		assertEquals("\u00a3 18.5", text(details, R.id.textViewPrice));
		assertEquals("cash", text(details, R.id.textViewPaymentType));
		assertEquals("Marble Arch", text(details, R.id.textViewPickUpAddress));
		assertEquals("Paddington Station", text(details, R.id.textViewDestinationAddress));
		assertEquals("3", text(details, R.id.textViewPassengerNumber));
		assertEquals("1.2 KM", text(details, R.id.textViewDistance));
		assertEquals("Ann Lee", text(details, R.id.textViewPassengerName));
		// The booking id is shown with the prefix "ID# ".
		assertEquals("ID# " + done, text(details, R.id.textViewBookingId));
	}

	@Test
	public void withoutCompletedBookingsThePreBookingPageShowsItsEmptyPanel() throws Exception {
		// This customer's only booking is still open, so the page has no history to list.
		booking(customer, "Victoria", "Soho", "2026-12-26 11:00:00", 9, 1, "Cy Dee"); // open, not history
		PreBookingManager page = Robolectric.buildActivity(PreBookingManager.class).setup().get();
		idleUntil("the empty panel", () -> page.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		// The spinner is made INVISIBLE, not GONE, once the empty answer arrives.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void whenTheServerFailsThePreBookingPageStopsLoadingAndShowsItsEmptyPanel() throws Exception {
		// The backend fails every call to this endpoint. The page must still stop its spinner and
		// fall back to the empty panel.
		backend.failing = "AdvanceBookingInfo";
		PreBookingManager page = Robolectric.buildActivity(PreBookingManager.class).setup().get();
		// The test waits on the spinner rather than the panel, then checks that the panel became
		// visible too.
		idleUntil("the empty panel", () -> page.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout2).getVisibility());
	}

	static long booking(long customer, String from, String to, String when, double price, int passengers, String name) throws Exception {
		// The new id sits deeper here than in a hail reply: posts[0].response[0].id.
		return server("AdvanceBooking", new JSONObject().put("tag", "addAdvancebooking").put("customer_id", customer).put("pick_address", from)
				.put("des_address", to).put("pick_date_time", when).put("price", price).put("n_passenger", passengers).put("passeanger_name", name)
				.put("payment_type", "cash").put("pickup_lat", 51.513).put("pickup_long", -0.159).put("des_lat", 51.516).put("des_long", -0.176).toString())
				.getJSONArray("posts").getJSONObject(0).getJSONArray("response").getJSONObject(0).getLong("id");
	}

	static String text(View root, int id) {
		// A missing id gives a NullPointerException, and a view that is not a TextView gives a
		// ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
