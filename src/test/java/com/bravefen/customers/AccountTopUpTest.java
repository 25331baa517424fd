/*
 * Drives the account top-up screen under Robolectric against the in-process test backend. Each
 * test signs in a fresh customer in the @Before, opens the screen through the home menu or
 * directly, fills the card form, submits it and reads the app's answer dialog, then checks the
 * balance the backend stores. The helpers read views by id, and submitAndRead and idleUntil let
 * the main looper run while the app's HTTP calls come back, so every assertion on a reply must
 * follow one of these waits. The state shared with the app is the static Globals, reset here to an
 * empty CardInfo before each test.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.customers.Dao.impl.CardInfoDao;
import com.bravefen.customers.app.CreditCardActivity;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.fragment.SettingsFragment;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.CardInfo;

public class AccountTopUpTest extends AppTestBase {
	/**
	 * Static so it keeps counting across the class's tests in one run: the first signIn uses
	 * suffix 30 and the next 31, giving each test its own mobile number and device token at the
	 * backend.
	 */
	private static int next = 30; // this class's numbers: 7700900930-49
	private long customer;

	@Before
	public void signedIn() throws Exception {
		// The post-increment gives the number and the token the same suffix, then moves the
		// counter on for the next test.
		customer = signIn("77009009" + next, "device-9-account-" + next++);
		// A fresh CardInfo each test, so card fields chosen in an earlier test are not carried
		// over through the shared global.
		Globals.cardInfo = new CardInfo();
	}

	/** Home, left menu row 2 (settings), then its account button. */
	private static CreditCardActivity openAccount() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.leftMenuList);
		// Clicking the row's built view with position and id 2 is what the menu's item listener
		// receives; the settings fragment then replaces the main frame asynchronously, hence the
		// wait below.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		idleUntil("the settings page", () -> home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof SettingsFragment);
		// Only runs once the settings fragment is in the main frame, since its view holds the
		// account button.
		home.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView().findViewById(R.id.btnAccount).performClick();
		// Home starts the account screen by intent, and Robolectric records it instead of
		// launching it, so the test builds the activity from that same intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CreditCardActivity.class.getName(), next.getComponent().getClassName());
		CreditCardActivity account = Robolectric.buildActivity(CreditCardActivity.class, next).setup().get();
		// The balance view fills only after the backend's reply, so reading it earlier would give
		// an empty string.
		idleUntil("the balance", () -> !text(account, R.id.textViewBalance).isEmpty());
		return account;
	}

	@Test
	public void twoTopUpsRaiseTheStoredBalanceAndTheDialogShowsTheNewOne() throws Exception {
		CreditCardActivity account = openAccount();
		// A customer who has just signed in starts with a zero balance, shown with a pound sign
		// and two decimals.
		assertEquals("\u00a30.00", text(account, R.id.textViewBalance));

		// Popup row 1 sets the card type shown as Master Card whatever number is typed, and the
		// stored transaction checked at the end keeps that choice.
		chooseCard(account, 1);
		assertEquals("Master Card", text(account, R.id.textCardType));
		// Month and year are left empty here so that the date picker, not setText, fills them.
		fill(account, "Ann Lee", "4111 1111 1111 1111", "123", "25", "", "");
		account.findViewById(R.id.monthText).performClick(); // the day-less date picker
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 8 is September and the month field shows "09"; the
		// day is set but is not written anywhere.
		picker.updateDate(2029, 8, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil("the expiry", () -> !text(account, R.id.yearText).isEmpty());
		assertEquals("09", text(account, R.id.monthText));
		assertEquals("2029", text(account, R.id.yearText));
		// 0.00 plus the typed 25 gives 25.00, and the second top-up of 12.50 below raises it to
		// 37.50; the dialog, the screen and the backend must all agree.
		assertEquals("Your account balance is now \u00a325.00. Please contact with Bravefen if you have any problem.", submitAndRead(account));
		// The second submit types the expiry directly and gives a number with no spaces, so both
		// forms of input are accepted.
		fill(account, "Ann Lee", "5555555555554444", "456", "12.50", "10", "2030");
		assertEquals("Your account balance is now \u00a337.50. Please contact with Bravefen if you have any problem.", submitAndRead(account));
		assertEquals("\u00a337.50", text(account, R.id.textViewBalance));
		assertEquals("37.50", balanceAtServer());
		// Takes the first backend transaction whose user_id is this customer and checks that it
		// carries the card type chosen in the popup.
		assertEquals("Master Card", HailTest.transactions().stream().filter(t -> t.optLong("user_id") == customer).findFirst().get().getString("cardType"));
	}

	@Test
	public void aCardNumberTheServerRefusesShowsItsMessageAndKeepsTheBalance() throws Exception {
		CreditCardActivity account = openAccount();
		chooseCard(account, 0);
		// The backend refuses this number; its message reaches the dialog unchanged, under a
		// warning title, and the stored balance stays at zero.
		fill(account, "Ann Lee", "4111 1111 1111 1112", "123", "25", "09", "2029");
		assertEquals("Your card number is not valid.", submitAndRead(account));
		assertEquals("Warning!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogTitle));
		assertEquals("0.00", balanceAtServer());
	}

	@Test
	public void aPaymentFromTheAccountThatTheServerFailsIsReportedAsNotDone() throws Exception {
		// With the backend's failing field naming the card endpoint, addTransactionByAccount is
		// expected to report 0 to its callback.
		backend.failing = "CardInfoService";
		CardInfo payment = new CardInfo();
		payment.setAmount("5");
		// Starts at -1 so that only the callback can make it 0, which is what the wait below looks
		// for.
		long[] result = {-1};
		new CardInfoDao(RuntimeEnvironment.getApplication(), (saved, r) -> result[0] = r).addTransactionByAccount(payment);
		idleUntil("the failure", () -> result[0] == 0);
	}

	@Test
	public void eachEmptyFieldIsNamedInItsToastAndNothingIsSent() throws Exception {
		// Built directly rather than through home; the @Before sign-in still gives it a customer
		// to load the balance for.
		CreditCardActivity account = Robolectric.buildActivity(CreditCardActivity.class).setup().get();
		idleUntil("the balance", () -> !text(account, R.id.textViewBalance).isEmpty());
		if (account.getCurrentFocus() != null) account.getCurrentFocus().clearFocus();
		account.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)); // no field focused
		String[] toasts = {"Please select your card name!", "Please insert Card holder name!", "Please Insert  card number!",
				"Please Insert  your cvv code!", "Please Insert  Amount!", "Please card expiry month!", "Please card expiry year!"};
		String[] values = {"Ann Lee", "4111111111111111", "123", "25", "09", "2029"};
		int[] fields = {R.id.textCardHolderName, R.id.cardNumbrText, R.id.cvvText, R.id.amountText, R.id.monthText, R.id.yearText};
		// Each pass submits once and expects the toast for the first field still empty, then fills
		// that field. Pass 0 names the card type and picks popup row 6, and pass i from 1 to 6
		// fills fields[i-1] with values[i-1]. After the seventh toast, for the year, the year is
		// filled without another submit, so no complete form is ever sent.
		for (int i = 0; i < toasts.length; i++) {
			account.findViewById(R.id.btnSubmit).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i == 0) chooseCard(account, 6);
			else ((TextView) account.findViewById(fields[i - 1])).setText(values[i - 1]);
		}
		// Seven refused submits leave the backend's balance at its starting 0.00.
		assertEquals("0.00", balanceAtServer());
	}

	/** The card-type arrow opens the popup; a row picks the type. */
	private static void chooseCard(CreditCardActivity account, int row) {
		// The arrow shows a popup window rather than a dialog, so its content is reached through
		// Robolectric's latest popup window on the application.
		account.findViewById(R.id.btnDownArrow).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) popup.findViewById(R.id.quickActionTracks)).getChildAt(row).performClick();
	}

	/** The expiry's month and year as the day-less picker writes them. */
	private static void fill(CreditCardActivity account, String holder, String number, String cvv, String amount, String month, String year) {
		((TextView) account.findViewById(R.id.textCardHolderName)).setText(holder);
		((TextView) account.findViewById(R.id.cardNumbrText)).setText(number);
		((TextView) account.findViewById(R.id.cvvText)).setText(cvv);
		((TextView) account.findViewById(R.id.amountText)).setText(amount);
		((TextView) account.findViewById(R.id.monthText)).setText(month);
		((TextView) account.findViewById(R.id.yearText)).setText(year);
	}

	private static String submitAndRead(CreditCardActivity account) {
		Dialog before = ShadowDialog.getLatestDialog();
		account.findViewById(R.id.btnSubmit).performClick();
		// Waits for a dialog other than the one showing before the click, and only one with a
		// message view, so a progress dialog shown on the way does not count as the answer.
		idleUntil("the answer", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage) != null);
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogMessage);
	}

	private String balanceAtServer() throws Exception {
		// The account endpoint answers with a posts array whose first entry's amount is the stored
		// balance as text, such as "37.50".
		return server("AccountInfoService", new JSONObject().put("tag", "getAccountInfo").put("userId", customer).toString())
				.getJSONArray("posts").getJSONObject(0).getString("amount");
	}

	private static String text(CreditCardActivity a, int id) {
		// Searches from the decor view, so ids anywhere in the window are found, not just those in
		// the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException or NullPointerException if the id is missing or is not a
		// TextView, which ends the test at that read.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
