/*
 * Drives the account screens under Robolectric from click to click: each test starts logged out,
 * types into real views, follows every started intent into the next screen with follow and next,
 * and waits for server answers with idleUntil before checking toasts, dialogs, preferences and the
 * records read back through server(...). SMS codes and PINs are never written into the tests;
 * smsCode asks the server for the current one, and a wrong code is always chosen as one that
 * differs from it. Each test uses its own mobile number.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.customers.CameraView.MirrorView;
import com.bravefen.customers.app.AddressEditActivity;
import com.bravefen.customers.app.AddressInfoActivity;
import com.bravefen.customers.app.CountryDialingCodeActivity;
import com.bravefen.customers.app.EditNumberActivity;
import com.bravefen.customers.app.GalleryActivity;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.LoginActivity;
import com.bravefen.customers.app.PathActivity;
import com.bravefen.customers.app.PopUpLoginActivity;
import com.bravefen.customers.app.PopUpRegistrationAddActivity;
import com.bravefen.customers.app.PrivacyPolicyActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.app.RegisterAddActivity;
import com.bravefen.customers.app.RegistrationActivity;
import com.bravefen.customers.app.SMSCodeActivity;
import com.bravefen.customers.app.UpdatePinActivity;
import com.bravefen.customers.app.UserProfileActivity;
import com.bravefen.customers.globals.Config;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.model.Address;
import com.bravefen.customers.model.Customer;
import com.bravefen.customers.sharepreference.PrefsValues;

/** The account jobs: register, verify, log in, PIN, phone number, profile, address. */
public class AccountTest extends AppTestBase {

	/**
	 * Globals are static and outlive a test, so every field a screen reads is reset here; without
	 * it a login or dialling code from an earlier test would carry over.
	 */
	@Before
	public void loggedOut() {
		Globals.customer = new Customer();
		Globals.customerLoggedIn = false;
		Globals.countryDialingCode = null;
		Globals.pinSendMobile = null;
		Globals.customerImage = null;
		Globals.address = new Address();
	}

	@Test
	public void registeringANumberVerifiesItsSmsCodeAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.newAccount).performClick();
		RegistrationActivity register = follow(login, RegistrationActivity.class);
		assertEquals("(+44)", text(register, R.id.textViewDialingCode)); // the UK by default

		register.findViewById(R.id.textViewDialingCode).performClick();
		// Picking a row closes the country list and stores "+44" in Globals, where later screens
		// read it.
		assertTrue(pickCountry(register, "United Kingdom").isFinishing());
		assertEquals("+44", Globals.countryDialingCode);

		set(register, R.id.EditTextMobile, "7700900601");
		// Registering sends the number to the server; the SMS screen shows it with the dialling
		// code in front.
		register.findViewById(R.id.btnRegister).performClick();
		SMSCodeActivity sms = follow(register, SMSCodeActivity.class);
		assertEquals("Bravefen", dialogTitle());
		assertEquals("+447700900601", text(sms, R.id.textViewMobileNo));

		// Types a code certain to be wrong: "1111" if the real one is "0000", otherwise "0000".
		typeCode(sms, "0000".equals(smsCode("7700900601")) ? "1111" : "0000");
		sms.findViewById(R.id.btnSend).performClick();
		// The refusal comes from the server, so the looper runs until its dialog is up.
		idleUntil("the refusal", () -> "Authentication Failed".equals(dialogTitle()));

		typeCode(sms, smsCode("7700900601"));
		assertTrue(sms.findViewById(R.id.smsCode4).isFocused()); // each digit moved on to the next box
		sms.findViewById(R.id.btnSend).performClick();
		Intent next = next(sms);
		assertEquals(RegisterAddActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("register", next.getStringExtra("view")); // no e-mail yet: the sign-up profile
		// A fresh PrefsValues reads the same file the screens wrote, so it shows what the login
		// stored.
		PrefsValues prefs = new PrefsValues(RuntimeEnvironment.getApplication());
		assertEquals(smsJson("7700900601").getLong("customer_id"), prefs.getUser_id());
		assertEquals("7700900601", prefs.getMobileNo());
		assertTrue(Globals.customerLoggedIn);
	}

	@Test
	public void theSmsScreenWantsFourDigitsResendsTheCodeAndEditsTheNumber() throws Exception {
		SMSCodeActivity sms = registered("7700900602");
		typeCode(sms, "12 4"); // a blank box
		sms.findViewById(R.id.btnSend).performClick();
		// The blank box is caught on the screen, before any request is sent.
		assertEquals("Please Insert  your security code!", toast());

		// The resend button lives in the action bar, so actionView rebuilds the menu before it can
		// be clicked.
		actionView(sms, R.id.resendButton).performClick();
		idleUntil("the resend", () -> "Verification code is sent again.please check your mobile.".equals(dialogMessage()));

		// The action bar's home item leads to the screen that edits the number, prefilled with it.
		shadowOf(sms).clickMenuItem(android.R.id.home);
		EditNumberActivity edit = follow(sms, EditNumberActivity.class);
		assertEquals("7700900602", text(edit, R.id.EditTextMobile));
	}

	@Test
	public void registrationChecksTheNumberSendsAKnownOneToLoginAndLinksThePolicyPages() throws Exception {
		// Signing in first makes the number known to the server, which is what sends a second
		// registration to the login screen.
		signIn("7700900603", "device-6-03");
		RegistrationActivity register = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("Please Insert  your phone number!", toast());
		set(register, R.id.EditTextMobile, "77009");
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("Not Valid Number!", toast());

		set(register, R.id.EditTextMobile, "7700900603");
		register.findViewById(R.id.btnRegister).performClick();
		LoginActivity login = follow(register, LoginActivity.class);
		assertEquals("7700900603", text(login, R.id.EditTextMobile));

		// Both links open the same policy screen; the page name is the last part of its URL and
		// picks the title.
		for (String page : new String[] { "privacy", "terms" }) {
			register.findViewById(page.equals("privacy") ? R.id.privacyPolicy : R.id.termsCondition).performClick();
			PrivacyPolicyActivity policy = follow(register, PrivacyPolicyActivity.class);
			android.webkit.WebView web = (android.webkit.WebView) policy.findViewById(R.id.privacyWebView);
			assertEquals(Config.server_url1 + page, shadowOf(web).getLastLoadedUrl());
			assertEquals(page.equals("privacy") ? "Privacy Policy" : "Terms and Conditions", text(policy, R.id.privacyTitle));
		}
	}

	@Test
	public void aNumberAndItsPinLogIn() throws Exception {
		long id = signIn("7700900604", "device-6-04");
		PrefsValues prefs = new PrefsValues(RuntimeEnvironment.getApplication());
		// A user id of 0 in the preferences is the stored signed-out state, so the next screens
		// act as for a logged-out customer.
		prefs.setUser_id(0);
		RegistrationActivity register = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		register.findViewById(R.id.alreadyRegister).performClick();
		LoginActivity login = follow(register, LoginActivity.class);
		set(login, R.id.EditTextMobile, "7700900604");
		// Logging in takes the number's current SMS code as its PIN.
		typeCode(login, smsCode("7700900604"));
		login.findViewById(R.id.btnLogin).performClick();
		Intent home = next(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("login correct", toast());
		// The same customer id comes back as was stored at signIn.
		assertEquals(id, prefs.getUser_id());
		assertEquals("7700900604", prefs.getMobileNo());
	}

	@Test
	public void loginWantsACodeANumberAndThePinAndRefusesAWrongPin() throws Exception {
		signIn("7700900605", "device-6-05");
		org.robolectric.android.controller.ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		login.findViewById(R.id.btnLogin).performClick();
		// The checks run in a fixed order: dialling code, phone number, security code, then
		// whether the number is valid, so each click fixes one and meets the next.
		assertEquals("Please select your country dialing code!", toast());

		login.findViewById(R.id.textViewDialingCode).performClick();
		pickCountry(login, "United Kingdom");
		screen.pause().resume(); // back from the picker
		// Only after the pause and resume does the label show the picked code.
		assertEquals("(+44)", text(login, R.id.textViewDialingCode));

		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Please Insert  your phone number!", toast());
		set(login, R.id.EditTextMobile, "77009");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Please Insert  your security code!", toast());
		typeCode(login, "1234");
		login.findViewById(R.id.btnLogin).performClick();
		// With a full code in place, the five-digit number now meets the validity check.
		assertEquals("Not Valid Number!", toast());

		set(login, R.id.EditTextMobile, "7700900605");
		String pin = smsCode("7700900605");
		// A PIN certain to differ from the real one: "4321" when it is "1234", otherwise "1234".
		typeCode(login, pin.equals("1234") ? "4321" : "1234");
		login.findViewById(R.id.btnLogin).performClick();
		// A wrong PIN is refused by the server, not by the screen, hence the wait for its dialog.
		idleUntil("the refusal", () -> "Login Info".equals(dialogTitle()));
		assertEquals("Your phone number and pin does not exist!", dialogMessage());
	}

	@Test
	public void aForgottenPinIsReplacedByANewCodeThatLogsIn() throws Exception {
		signIn("7700900606", "device-6-06");
		Globals.countryDialingCode = "+44"; // as RegistrationActivity leaves it
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(login, R.id.EditTextMobile, "7700900606");
		backend.failing = "UserInfo"; // a failed request ends the wait too
		login.findViewById(R.id.forgotPin).performClick();
		idleUntil("the failure", () -> "Try Again !".equals(toast()));
		backend.failing = null;
		// Clearing the toast record matters: the next wait looks for the same "Try Again !" text
		// and would pass at once on the earlier toast.
		ShadowToast.reset();
		set(login, R.id.EditTextMobile, "7700900699"); // no such customer
		login.findViewById(R.id.forgotPin).performClick();
		// An unknown number fails the same way as a failed request.
		idleUntil("the refusal", () -> "Try Again !".equals(toast()));

		set(login, R.id.EditTextMobile, "7700900606");
		login.findViewById(R.id.forgotPin).performClick();
		idleUntil("the new code", () -> "Warning!".equals(dialogTitle()));
		assertEquals("Please check your mobile for new verification Code.", dialogMessage());

		// The code just sent replaces the PIN, so it logs in.
		typeCode(login, smsCode("7700900606"));
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void theSmsScreensHomeButtonChangesTheNumber() throws Exception {
		SMSCodeActivity sms = registered("7700900607");
		// The id is read before the change so the record under the new number can be checked to be
		// the same customer.
		long id = smsJson("7700900607").getLong("customer_id");
		shadowOf(sms).clickMenuItem(android.R.id.home);
		EditNumberActivity edit = follow(sms, EditNumberActivity.class);
		set(edit, R.id.EditTextMobile, "77009");
		edit.findViewById(R.id.btnRegister).performClick();
		assertEquals("Not Valid Number!", toast());

		set(edit, R.id.EditTextMobile, "07700900608"); // the leading 0 goes
		edit.findViewById(R.id.btnRegister).performClick();
		idleUntil("the change", () -> "Successful".equals(dialogTitle()));
		assertEquals("Your number has been changed successfully.", dialogMessage());
		JSONObject stored = smsJson("7700900608");
		assertEquals(id, stored.getLong("customer_id"));
		// The stored number has neither the dialling code nor the leading 0.
		assertEquals("7700900608", stored.getString("mobile_no"));
	}

	@Test
	public void theSignUpProfileIsSentWithAGalleryPictureAndLeadsHome() throws Exception {
		RegisterAddActivity profile = verified("7700900609");
		set(profile, R.id.EditFirstName, "Cara");
		set(profile, R.id.EditLastName, "Diaz");
		set(profile, R.id.EditTextEmail, "cara.diaz@example");
		profile.findViewById(R.id.btnDone).performClick();
		// This address, whose domain has no dot, is refused before anything is sent.
		assertEquals("Please Insert Correct Email!", toast());
		set(profile, R.id.EditTextEmail, "cara.diaz@example.com");
		// The picker's month counts from 0: 2 is March, so the field shows "07/03/1990 " and the
		// server stores "1990-3-7".
		pickDate(profile, R.id.dobTransferent, 1990, 2, 7);
		assertEquals("07/03/1990 ", text(profile, R.id.EditDOB));

		profile.findViewById(R.id.btnBrowse).performClick();
		// The browse button starts a chooser whose wrapped intent asks for content.
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// A picked image leads to a crop request, whose result carries the picture as a Bitmap
		// under "data"; here a 150 by 150 red square.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(android.graphics.Color.RED);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		profile.findViewById(R.id.btnDone).performClick();
		idleUntil("the update", () -> "Update Info".equals(dialogTitle()));
		// The dialog's OK button is what moves on to the home screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(HomeActivity.class.getName(), next(profile).getComponent().getClassName());
		assertTrue(Globals.customerLoggedIn);

		JSONObject stored = loginAtStandIn("7700900609");
		assertEquals("Cara Diaz", stored.getString("name"));
		assertEquals("cara.diaz@example.com", stored.getString("email"));
		assertEquals("1990-3-7", stored.getString("dob").trim());
		// The picture is stored under a name made from the customer id, and its bytes can be
		// fetched back.
		assertEquals("pictures/customer_" + stored.getLong("id") + ".jpg", stored.getString("pic_name"));
		assertTrue(download(stored.getString("pic_name")).length > 0);
	}

	@Test
	public void aChangedPinLogsInAndTheOldOneNoLonger() throws Exception {
		signIn("7700900610", "device-6-10");
		// The old PIN is read before the change so it can be tried afterwards.
		String old = smsCode("7700900610");
		HomeActivity home = settings();
		home.findViewById(R.id.btnUpdatePin).performClick();
		UpdatePinActivity update = follow(home, UpdatePinActivity.class);
		typeCode(update, "57 8"); // a blank box
		update.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please insert  your pin number!", toast());

		String pin = old.equals("5768") ? "8675" : "5768";
		typeCode(update, pin);
		update.findViewById(R.id.btnSubmit).performClick();
		// The screen closes itself once the server takes the new PIN.
		idleUntil("the new PIN", update::isFinishing);
		assertEquals("Pin has been updated successfully.", toast());

		for (String tried : new String[] { old, pin }) {
			// Set again on each round, since a login screen without a dialling code refuses before
			// sending.
			Globals.countryDialingCode = "+44";
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			set(login, R.id.EditTextMobile, "7700900610");
			typeCode(login, tried);
			login.findViewById(R.id.btnLogin).performClick();
			// The old PIN must now be refused and the new one lead home.
			if (tried.equals(old)) idleUntil("the refusal", () -> "Login Info".equals(dialogTitle()));
			else assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		}
	}

	@Test
	public void anEditedProfileIsStoredAndShownAgain() throws Exception {
		signIn("7700900611", "device-6-11");
		HomeActivity home = settings();
		home.findViewById(R.id.btnUserProfile).performClick();
		UserProfileActivity profile = follow(home, UserProfileActivity.class);
		// The profile shown is the one signIn stored for this number.
		assertEquals("First Name: Ann", text(profile, R.id.firstName));
		assertEquals("Phone: +447700900611", text(profile, R.id.phoneNumber));
		assertEquals("E-mail: ann.lee@example.com", text(profile, R.id.email));

		actionView(profile, R.id.editButton).performClick();
		Intent editing = next(profile);
		// The "view" extra tells the shared edit screen it is editing, not signing up.
		assertEquals("userprofile", editing.getStringExtra("view"));
		// Built with the started intent so that extra reaches it.
		RegisterAddActivity edit = Robolectric.buildActivity(RegisterAddActivity.class, editing).setup().get();
		assertEquals("Ann", text(edit, R.id.EditFirstName));
		set(edit, R.id.EditFirstName, " ");
		edit.findViewById(R.id.btnDone).performClick();
		assertEquals("Please Insert  First Name!", toast());
		set(edit, R.id.EditFirstName, "Anna");
		set(edit, R.id.EditTextEmail, "anna.lee@example.com");
		// Month 11 is December: the server stores "1985-12-24" and the profile shows "24/12/1985".
		pickDate(edit, R.id.dobTransferent, 1985, 11, 24);
		edit.findViewById(R.id.btnDone).performClick(); // with the picture the layout shows
		idleUntil("the update", () -> "Update Info".equals(dialogTitle()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		follow(edit, HomeActivity.class); // it reloads the customer from the preferences

		JSONObject stored = loginAtStandIn("7700900611");
		assertEquals("Anna Lee", stored.getString("name"));
		assertEquals("1985-12-24", stored.getString("dob").trim());
		// A new profile screen, so what it shows comes from the stored data and not from the edit.
		profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get(); // opened again from the settings
		assertEquals("First Name: Anna", text(profile, R.id.firstName));
		assertEquals("Date of Birth: 24/12/1985", text(profile, R.id.dob).trim());
		assertEquals("Phone: +447700900611", text(profile, R.id.phoneNumber));
		assertEquals("E-mail: anna.lee@example.com", text(profile, R.id.email));
		android.widget.ImageView picture = (android.widget.ImageView) profile.findViewById(R.id.userImage);
		// The picture loads after the screen opens, so the looper runs until the view has one.
		idleUntil("the stored picture", () -> picture.getDrawable() != null);
	}

	@Test
	public void theHomeAddressNeedsAllEightFieldsAndShowsAgainOnceStored() throws Exception {
		long id = signIn("7700900612", "device-6-12");
		HomeActivity home = settings();
		home.findViewById(R.id.btnAddress).performClick();
		org.robolectric.android.controller.ActivityController<AddressInfoActivity> screen =
				Robolectric.buildActivity(AddressInfoActivity.class, next(home)).setup();
		AddressInfoActivity info = screen.get();
		// With no address stored, each label shows only its caption.
		assertEquals("Post code :", text(info, R.id.EditPostCode));

		actionView(info, R.id.editButton).performClick();
		AddressEditActivity edit = follow(info, AddressEditActivity.class);
		int[] fields = { R.id.Editfloor_apartment_no, R.id.Editbuilding_name, R.id.Edithouse_no, R.id.Editstreet_name, R.id.Editcity,
				R.id.EditState, R.id.EditCountry, R.id.EditPostCode };
		String[] values = { "Flat 2", "Nelson House", "12", "Strand", "London", "Greater London", "United Kingdom", "WC2N 5DN" };
		// Only the first seven fields are filled, leaving the post code empty for the check.
		for (int i = 0; i < 7; i++) set(edit, fields[i], values[i]);
		edit.findViewById(R.id.btnDone).performClick();
		assertEquals("Please Insert Post Code!", toast());
		set(edit, R.id.EditPostCode, values[7]);
		edit.findViewById(R.id.btnDone).performClick();
		idleUntil("the update", () -> "Address Info".equals(dialogTitle()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// OK on the dialog closes the edit screen.
		assertTrue(edit.isFinishing());

		// The address comes back as JSON text inside the post field, so it is parsed a second
		// time.
		JSONObject stored = new JSONObject(server("CustomerAddress", new JSONObject().put("tag", "viewAddress").put("userid", id).toString())
				.getJSONArray("posts").getJSONObject(0).getString("post"));
		assertEquals("Strand", stored.getString("street_name"));
		assertEquals("WC2N 5DN", stored.getString("postcode"));
		// The info screen reloads on resume, so pausing and resuming it shows the stored address.
		screen.pause().resume();
		assertEquals("Building name : Nelson House", text(info, R.id.Editbuilding_name));
		assertEquals("Post code : WC2N 5DN", text(info, R.id.EditPostCode));
	}

	@Test
	public void anAddressTheServerDoesNotTakeIsNotReportedStoredAndStaysToSendAgain() throws Exception {
		signIn("7700900616", "device-6-16");
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
		for (int field : new int[] { R.id.Editfloor_apartment_no, R.id.Editbuilding_name, R.id.Edithouse_no, R.id.Editstreet_name,
				R.id.Editcity, R.id.EditState, R.id.EditCountry, R.id.EditPostCode }) set(edit, field, "12");
		// Makes the address request fail so the screen's failure path runs.
		backend.failing = "CustomerAddress";
		edit.findViewById(R.id.btnDone).performClick();
		// Waits for either outcome, so a success dialog would end the wait too and then fail the
		// toast check.
		idleUntil("the answer", () -> dialogTitle() != null || toast() != null);
		assertEquals("Please try again.", toast());
		// The edit screen stays open with its fields, ready to send again.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void thePopUpLoginTakesAKnownEmailToTheHailScreen() throws Exception {
		long id = signIn("7700900613", "device-6-13");
		// Gives the account an e-mail, so the pop-up login below finds a known customer.
		server("UserInfo", new JSONObject().put("tag", "updatePersonalInfo").put("user_id", id).put("first_name", "Eve")
				.put("last_name", "Ng").put("email", "eve.ng@example.com").toString());
		// Then signs out in the preferences, so the login has to restore the id.
		new PrefsValues(RuntimeEnvironment.getApplication()).setUser_id(0);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		PopUpLoginActivity popUp = popUpLogin(screen, "eve.ng@example.com", "pass");
		popUp.findViewById(R.id.btnSubmit).performClick();
		// Four characters are refused; "secret7" below has seven.
		assertEquals("Password length must be above 6 character!", dialogMessage());

		popUp = popUpLogin(screen, "eve.ng@example.com", "secret7");
		popUp.findViewById(R.id.btnSubmit).performClick();
		assertEquals(PathActivity.class.getName(), next(screen).getComponent().getClassName());
		assertEquals(id, new PrefsValues(RuntimeEnvironment.getApplication()).getUser_id());
		// The pop-up login loads the customer into Globals as well as the preferences.
		assertEquals("Ng", Globals.customer.getLastName());
	}

	@Test
	public void thePopUpLoginSignsUpANewEmailWithAFrontCameraPhoto() throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An e-mail the server does not know leads to the sign-up screen instead of a login.
		popUpLogin(screen, "finn.oak@example.com", "secret7").findViewById(R.id.btnSubmit).performClick();
		Intent next = next(screen);
		assertEquals(PopUpRegistrationAddActivity.class.getName(), next.getComponent().getClassName());

		// Two cameras: index 0 faces back, the CameraInfo default, and index 1 faces front.
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo(), front = new android.hardware.Camera.CameraInfo();
		front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
		PopUpRegistrationAddActivity signUp = Robolectric.buildActivity(PopUpRegistrationAddActivity.class, next).setup().get();
		// The sign-up screen opens the front camera and shows its preview in a MirrorView.
		assertEquals(1, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId());
		android.widget.FrameLayout preview = (android.widget.FrameLayout) signUp.findViewById(R.id.camPreview);
		assertTrue(preview.getChildAt(0) instanceof MirrorView);

		set(signUp, R.id.editTextFirstName, "Finn");
		set(signUp, R.id.editTextLastName, "Oak");
		set(signUp, R.id.editTextMobileNumber, "7700900614");
		pickDate(signUp, R.id.editTextDoB, 1979, 5, 1);
		signUp.findViewById(R.id.btnFinish).performClick();
		// Every field is filled, so the missing photo is the only thing left to refuse.
		assertEquals("Please take your photo!", toast());

		signUp.findViewById(R.id.capture).performClick();
		assertEquals(0, preview.getChildCount()); // the photo in place of the preview
		signUp.findViewById(R.id.btnFinish).performClick();
		assertEquals(PathActivity.class.getName(), next(signUp).getComponent().getClassName());

		// The record is read back by a form-encoded login request; %40 is the @ of the address.
		JSONObject stored = server("login_registration", "tag=login&email=finn.oak%40example.com");
		assertEquals("Finn Oak", stored.getString("name"));
		// Month 5 of the picker is June.
		assertEquals("1979-6-1", stored.getString("dob").trim());
		assertTrue(download(stored.getString("pic_name")).length > 0);
		assertEquals("Oak", new PrefsValues(RuntimeEnvironment.getApplication()).getLastName());
	}

	@Test
	public void theSignUpCameraOfAOneCameraPhoneTakesAFlipATouchWithNoFocusAndAPause() throws Exception {
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo()); // a back camera alone
		org.robolectric.android.controller.ActivityController<PopUpRegistrationAddActivity> screen =
				Robolectric.buildActivity(PopUpRegistrationAddActivity.class).setup();
		PopUpRegistrationAddActivity signUp = screen.get();
		signUp.findViewById(R.id.cameraChange).performClick();
		assertEquals(0, org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId()); // no other camera to switch to
		// Nothing may be focused before the touch, so the screen's touch handling meets the
		// no-focus case; the test only needs it not to throw.
		if (signUp.getCurrentFocus() != null) signUp.getCurrentFocus().clearFocus();
		assertEquals(null, signUp.getCurrentFocus());
		signUp.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));

		set(signUp, R.id.editTextFirstName, "Gus");
		set(signUp, R.id.editTextLastName, "Reed");
		set(signUp, R.id.editTextMobileNumber, "7700900617");
		pickDate(signUp, R.id.editTextDoB, 1980, 2, 3);
		signUp.findViewById(R.id.capture).performClick();
		screen.pause().resume(); // the camera comes back with its preview upright
		// The camera is read by reflection from the private field mCam to see its orientation.
		java.lang.reflect.Field camera = PopUpRegistrationAddActivity.class.getDeclaredField("mCam");
		camera.setAccessible(true);
		assertEquals(90, shadowOf((android.hardware.Camera) camera.get(signUp)).getDisplayOrientation());
		signUp.findViewById(R.id.btnFinish).performClick();
		assertEquals("Please take your photo!", toast()); // the preview shows again, not the photo
	}

	@Test
	public void theProfileItemOfALoggedOutHomeOpensTheGallery() {
		// With no one signed in, the profile menu item opens the gallery screen instead of the
		// profile.
		new PrefsValues(RuntimeEnvironment.getApplication()).setUser_id(0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.profile);
		GalleryActivity gallery = follow(home, GalleryActivity.class);
		assertEquals("", text(gallery, R.id.galleryName));
		assertTrue(((android.widget.ImageView) gallery.findViewById(R.id.galleryImage)).getDrawable() != null); // the app icon
	}

	/** The pop-up login shown over a screen, filled in. */
	static PopUpLoginActivity popUpLogin(Activity over, String email, String password) {
		// PopUpLoginActivity is a dialog built over the given screen; show() comes first, since a
		// dialog builds its views when first shown.
		PopUpLoginActivity popUp = new PopUpLoginActivity(over);
		popUp.show();
		set(popUp, R.id.editText1, email);
		set(popUp, R.id.editText2, password);
		popUp.findViewById(R.id.editText1).requestFocus(); // where the customer typed
		return popUp;
	}

	/**
	 * Same as set for a screen, for the fields of a dialog.
	 */
	static void set(Dialog d, int id, String value) {
		((TextView) d.findViewById(id)).setText(value);
	}

	/** The home screen of the signed-in customer, its left menu's "Settings" chosen. */
	static HomeActivity settings() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.getWindow().getDecorView().findViewById(R.id.leftMenuList);
		// Clicks position 2 with a row made by the adapter, then runs the looper so the work the
		// click posts is done before returning.
		menu.performItemClick(rowView(menu, 2), 2, 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void theSignUpProfileChecksItsFieldsInOrderWarnsOnBackAndSkipsToLogin() throws Exception {
		RegisterAddActivity profile = verified("7700900615");
		String[] toasts = { "Please Insert  First Name!", "Please Insert Last Name!", "Please Insert Email !", "Please Insert Date Of Birth!" };
		// The 0 for the date is never used: the loop sets values only while i is below 3, since
		// the date is picked, not typed.
		int[] fields = { R.id.EditFirstName, R.id.EditLastName, R.id.EditTextEmail, 0 };
		String[] values = { "Gil", "Hart", "gil.hart@example.com" };
		for (int i = 0; i < toasts.length; i++) {
			profile.findViewById(R.id.btnDone).performClick();
			assertEquals(toasts[i], toast());
			// Each click meets the next empty field in turn, which this step then fills.
			if (i < values.length) set(profile, fields[i], values[i]);
		}
		// Back is sent as a key event to onKeyDown, where the screen shows its warning instead of
		// closing.
		profile.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("Please fill up information. Otherwise your account will not be active.", dialogMessage());
		// Skipping leaves the profile unfilled and goes to the login screen.
		profile.findViewById(R.id.btnSkip).performClick();
		assertEquals(LoginActivity.class.getName(), next(profile).getComponent().getClassName());
	}

	/** A registered number whose SMS code was entered: the sign-up profile screen it leads to. */
	static RegisterAddActivity verified(String mobile) throws Exception {
		SMSCodeActivity sms = registered(mobile);
		typeCode(sms, smsCode(mobile));
		sms.findViewById(R.id.btnSend).performClick();
		return follow(sms, RegisterAddActivity.class);
	}

	static void pickDate(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		// The click opens a DatePickerDialog, the latest dialog; its month counts from 0.
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// Confirming with the positive button, then idling, lets the screen write the date into
		// its field.
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The profile the stand-in keeps, read by a login with the current PIN. */
	static JSONObject loginAtStandIn(String mobile) throws Exception {
		// The SMS code serves as the login PIN; the profile is the first entry of posts.
		return server("UserInfo", new JSONObject().put("tag", "login").put("dialCode", "+44").put("mobile_no", mobile)
				.put("sms_code", smsCode(mobile)).toString()).getJSONArray("posts").getJSONObject(0);
	}

	static byte[] download(String path) throws Exception {
		// Fetches from the same base URL as the policy pages; try-with-resources closes the
		// stream.
		try (java.io.InputStream in = new java.net.URL(Config.server_url1 + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A number registered at the stand-in and the SMS code screen it leads to. */
	static SMSCodeActivity registered(String mobile) {
		// The registration screen starts on +44, so only the number needs typing.
		RegistrationActivity register = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		set(register, R.id.EditTextMobile, mobile);
		register.findViewById(R.id.btnRegister).performClick();
		return follow(register, SMSCodeActivity.class);
	}

	/** The button inside a menu item's action view, as the action bar shows it. */
	static View actionView(Activity a, int id) {
		// Action views exist only once the menu is built, so it is rebuilt and the looper run
		// before looking in the window.
		a.invalidateOptionsMenu();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView().findViewById(id);
		if (v == null) throw new AssertionError("no action view " + id);
		return v;
	}

	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView m = d == null ? null : (TextView) d.findViewById(R.id.dialogMessage);
		// Null when there is no dialog, it has no message view, or it was dismissed, so waits on a
		// message stay false until the right dialog is up.
		return m == null || !d.isShowing() ? null : m.getText().toString();
	}

	// ---- helpers

	static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent next = next(from);
		// Checks which screen was started, then builds that screen with the same intent so its
		// extras arrive.
		assertEquals(to.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(to, next).setup().get();
	}

	static Intent next(Activity from) {
		// peek leaves the intent in place and get then takes it off, so each call consumes one
		// started screen and two calls see two in turn.
		idleUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static void typeCode(Activity a, String code) {
		int[] boxes = { R.id.smsCode1, R.id.smsCode2, R.id.smsCode3, R.id.smsCode4 };
		// One character per box; a code shorter than four throws, and a space leaves a box blank.
		for (int i = 0; i < 4; i++) set(a, boxes[i], code.substring(i, i + 1));
	}

	static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView title = d == null ? null : (TextView) d.findViewById(R.id.dialogTitle);
		// Null in the same cases as dialogMessage.
		return title == null || !d.isShowing() ? null : title.getText().toString();
	}

	static String toast() {
		// Keeps returning the last toast until another is shown or ShadowToast.reset() runs.
		return ShadowToast.getTextOfLatestToast();
	}

	static JSONObject smsJson(String mobile) throws Exception {
		// The server is asked with the full number, +44 included; the answer holds at least code,
		// customer_id and mobile_no.
		return server("Sms", new JSONObject().put("mobile_no", "+44" + mobile).toString());
	}

	static String smsCode(String mobile) throws Exception {
		return smsJson(mobile).getString("code");
	}

	/** Picks a country's row in the dialling code list a screen opened; the list screen is returned. */
	static CountryDialingCodeActivity pickCountry(Activity from, String country) {
		CountryDialingCodeActivity codes = follow(from, CountryDialingCodeActivity.class);
		ListView list = (ListView) codes.findViewById(R.id.listView1);
		for (int i = 0; i < list.getCount(); i++) {
			View row = rowView(list, i);
			// Row labels begin with the country name and " (", so "United Kingdom" picks only its
			// own row.
			if (((TextView) row.findViewById(R.id.countryName)).getText().toString().startsWith(country + " (")) {
				// The click goes to the row layout inside the view, not through the ListView.
				row.findViewById(R.id.layoutListRow).performClick();
				return codes;
			}
		}
		throw new AssertionError("no row " + country);
	}

	static View rowView(ListView list, int position) {
		// A new row view from the adapter, not attached to the list, so rows need not be on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}
}
