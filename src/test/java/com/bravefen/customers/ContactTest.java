/*
 * Tests the contact page from start to finish. Each test signs in a new customer, opens the page
 * from the home screen's left menu and presses the done button. The checks then look at the dialog
 * or toast that appears and at the messages the server kept, which are read by reflection and
 * matched on the signed-in customer's id.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.fragment.FeedbackFragment;

import backend.Backend;

public class ContactTest extends AppTestBase {
	/**
	 * The field is static, so its value carries over between the per-test instances JUnit creates,
	 * and each test signs in with a new number and device id. The first test uses "7700900950" and
	 * "device-9-contact-50".
	 */
	private static int next = 50; // this class's numbers: 7700900950-69
	private long customer;

	@Before
	public void signedIn() throws Exception {
		// The post-increment uses the current value in both strings, then moves on for the next
		// test.
		customer = signIn("77009009" + next, "device-9-contact-" + next++);
	}

	/** Home, then left menu row 4: the contact page. */
	private static View openContactPage() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.leftMenuList);
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		// The fragment swap happens later, so the page's view is read only once the frame holds
		// the feedback fragment.
		idleUntil("the contact page", () -> home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof FeedbackFragment);
		return home.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView();
	}

	@Test
	public void aMessageFromTheContactPageIsStoredAndConfirmed() throws Exception {
		View page = openContactPage();
		assertEquals("Ann Lee", text(page, R.id.EditTextName));
		assertEquals("ann.lee@example.com", text(page, R.id.EditTextEmail));
		((Spinner) page.findViewById(R.id.SpinnerFeedbackType)).setSelection(2);
		((EditText) page.findViewById(R.id.EditTextFeedbackBody)).setText("The driver waited kindly. Thanks!");
		page.findViewById(R.id.btnDone).performClick();

		// The dialog can be the latest one before its layout is in place, so the wait lasts until
		// the title view can be found.
		idleUntil("the confirmation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle) != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("FeedBack Info", text(dialog, R.id.dialogTitle));
		assertEquals("Your request has beed sent successfully !", text(dialog, R.id.dialogMessage));
		// The "Suggestion" subject comes from spinner position 2, which was chosen above.
		JSONObject stored = storedMessage(customer);
		assertEquals("Suggestion", stored.getString("subject"));
		assertEquals("The driver waited kindly. Thanks!", stored.getString("message"));
		assertEquals("Ann Lee", stored.getString("name"));
		assertEquals("ann.lee@example.com", stored.getString("email"));
		assertEquals("Customer", stored.getString("module"));
	}

	@Test
	public void whenTheServerFailsTheContactPageStopsWaiting() throws Exception {
		View page = openContactPage();
		((EditText) page.findViewById(R.id.EditTextFeedbackBody)).setText("The driver waited kindly. Thanks!");
		backend.failing = "ContactUsMail";
		page.findViewById(R.id.btnDone).performClick();
		// This is read straight after the click, so it is the progress dialog, and the test passes
		// only if that dialog is dismissed after the failed request.
		Dialog wait = ShadowDialog.getLatestDialog();
		idleUntil("the progress dialog to close", () -> !wait.isShowing());
	}

	@Test
	public void anEmptyMessageIsAskedForAndNothingIsSent() throws Exception {
		View page = openContactPage();
		page.findViewById(R.id.btnDone).performClick();
		assertEquals("Please insert feedback details!", ShadowToast.getTextOfLatestToast());
		// The pause lets any request that was wrongly sent reach the server before the check that
		// nothing was stored.
		Thread.sleep(300);
		assertNull(storedMessage(customer));
	}

	/** The message the stand-in stored for the customer, if any (it keeps them for the operators). */
	@SuppressWarnings("unchecked")
	private static JSONObject storedMessage(long customer) throws Exception {
		Field store = Backend.class.getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(backend);
		Field messages = s.getClass().getDeclaredField("messages");
		messages.setAccessible(true);
		// The list is walked while holding the lock on backend, so it is kept apart from any code
		// that locks that same object.
		synchronized (backend) {
			for (JSONObject m : (List<JSONObject>) messages.get(s))
				if (m.getLong("userid") == customer) return m;
		}
		// Returns null when no stored message has this userid.
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
