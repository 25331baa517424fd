/*
 * Drives the friend-tracking request screen against the backend reached through server(). Each
 * test registers customers by phone and e-mail, signs in the last one, types a friend's address
 * into EnterFriendEmailActivity and reads the "Friend Tracking" dialog that answers. The static
 * counter next gives every customer a distinct phone, device token and e-mail. Only customer()
 * advances it, so code that rebuilds an address from it must read it right after that call. The
 * @Before method leaves a named, signed-in customer with trip coordinates, and the request carries
 * those to the friend.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravefen.customers.app.EnterFriendEmailActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.globals.Globals;

public class FriendTrackTest extends AppTestBase {
	/**
	 * Shared by every test in the class and never reset, so phones, tokens and e-mails stay unique
	 * whatever order JUnit runs the tests in.
	 */
	private static int next = 70; // this class's numbers: 7700900970-99

	/** A signed-in customer on a trip, with the name HomeActivity copies from the preferences. */
	@Before
	public void signedIn() throws Exception {
		// Uses up one value of next per test, before the test body makes its own customers.
		customer("ann.lee." + next + "@example.com");
		Globals.customer.setFirstName("Ann");
		Globals.customer.setLastName("Lee");
		// The pickup and destination set here travel with the request; the first test reads the
		// destination latitude 51.515 back from the friend's side.
		Globals.customer_pick_up_latitude = 51.508;
		Globals.customer_pick_up_longitude = -0.128;
		Globals.customerChosenDestinationLatitude = 51.515;
		Globals.customerChosenDestinationLongitude = -0.142;
	}

	/** A registered customer with an e-mail; the last one made is the one signed in. */
	private static long customer(String email) throws Exception {
		// The phone and token read the current value before next++ moves it on: with next at 70
		// the phone is 7700900970 and the token ends in -70, and next becomes 71. The caller's
		// e-mail argument was built before the call, with the same value.
		long id = signIn("77009009" + next, "device-9-friend-" + next++);
		// Stores the e-mail on the new user, so a later lookup by that address can find this
		// customer.
		server("UserInfo", new JSONObject().put("tag", "updatePersonalInfo").put("user_id", id).put("email", email).toString());
		return id;
	}

	@Test
	public void aRegisteredFriendGetsTheRequestAndABusyOneIsReported() throws Exception {
		// The address argument is built before customer() increments next, so next - 1 on the
		// following line rebuilds the same address: friend.71 is registered and next becomes 72.
		long friend = customer("friend." + next + "@example.com");
		String friendEmail = "friend." + (next - 1) + "@example.com";
		// A second customer is made and signed in, so the friend is not the one who sends the
		// request.
		customer("ann." + next + "@example.com");
		assertEquals("Request send successfully to your friend!", send(friendEmail));
		// Asks the backend, as the friend, for pending requests; the reply shows the sender's name
		// and trip destination were stored with it.
		JSONObject request = server("FriendTrackerInfoReceive", new JSONObject().put("tag", "checkrequest").put("user_id", friend).toString());
		assertEquals("Ann Lee", request.getJSONObject("user").getString("track_name"));
		assertEquals(51.515, request.getJSONObject("user").getDouble("track_dest_lat"), 1e-9);

		// A third customer sends to the same friend, who still holds the first request, so the
		// backend answers that the friend is busy.
		customer("bob." + next + "@example.com");
		assertEquals("Your friend is busy now. Please try next time!", send(friendEmail));
	}

	@Test
	public void aFriendNotRegisteredIsReportedAndOkClosesTheScreen() throws Exception {
		EnterFriendEmailActivity screen = Robolectric.buildActivity(EnterFriendEmailActivity.class).setup().get();
		assertEquals("Your Friend is yet to register in CabiApp!", send(screen, "nobody.here@example.com"));
		// The not-registered answer leaves the screen open while the dialog shows; only its OK
		// button finishes the activity.
		assertFalse("the dialog's screen stays while it shows", screen.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anEmptyOrMalformedEmailIsAskedForAgain() throws Exception {
		EnterFriendEmailActivity screen = Robolectric.buildActivity(EnterFriendEmailActivity.class).setup().get();
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please Insert Email Address.", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.emailAddress)).setText("friend.example.com");
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please Insert Correct Email.", ShadowToast.getTextOfLatestToast());
		// Both validation failures answer with toasts only; no dialog was opened by either submit.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/**
	 * Opens a fresh screen for each request, so no typed text or dialog from an earlier send
	 * carries over.
	 */
	private static String send(String email) {
		return send(Robolectric.buildActivity(EnterFriendEmailActivity.class).setup().get(), email);
	}

	/** Types the e-mail, submits, and reads the "Friend Tracking" dialog that answers. */
	private static String send(EnterFriendEmailActivity screen, String email) {
		// Remembers the newest dialog so the wait below recognises a new answer rather than one
		// left from an earlier send.
		Dialog before = ShadowDialog.getLatestDialog();
		((EditText) screen.findViewById(R.id.emailAddress)).setText(email);
		screen.findViewById(R.id.btnSubmit).performClick();
		// The reply comes back asynchronously, so the looper runs until a different dialog has
		// appeared.
		idleUntil("the answer", () -> ShadowDialog.getLatestDialog() != before);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Friend Tracking", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
		return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
	}
}
