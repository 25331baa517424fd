/*
 * Robolectric tests of the app's entry and home screens: the offline splash dialog, the home map's
 * nearby taxis, wait and pickup address, the postcode search, the vehicle-type filter, the
 * operator list and its calls, the sliding left menu, log-out by the customer and by server push,
 * and the rate-the-app entry. freshState resets the static Globals before each test, because they
 * outlive a test. Most tests call openHome. It simulates a GPS fix, builds HomeActivity, runs the
 * location service that HomeActivity starts and lets replies settle. Helpers use reflection for
 * the splash screen's private fields and the backend's driver store.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.customers.app.BackgroundLocationService;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.LoginActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.customDialog.CustomizeDialog;
import com.bravefen.customers.customDialog.InternetCheckAlert;
import com.bravefen.customers.fragment.BookingHistoryFragment;
import com.bravefen.customers.fragment.BookingManagerFragment;
import com.bravefen.customers.fragment.FeedbackFragment;
import com.bravefen.customers.fragment.MapPageFragment;
import com.bravefen.customers.fragment.RateFragment;
import com.bravefen.customers.fragment.SettingsFragment;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.sharepreference.PrefsValues;
import com.bravefen.customers.splash.BravefenSplashScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import backend.Backend;

/**
 * signIn, server, idleUntil, deliverPushes and backend are used here unqualified and come from
 * AppTestBase.
 */
public class HomeScreenTest extends AppTestBase {

	/** Trafalgar Square (WC2N 5DN), inside the stand-in's drivers' reach. */
	static final double LAT = 51.50887, LNG = -0.12829;

	@Before
	public void freshState() {
		// These statics survive from one test to the next in the JVM. Without resetting them, a
		// sign-in, hail status or pickup address from an earlier test would carry over.
		Globals.customerLoggedIn = false;
		Globals.isAnotherLogin = false;
		Globals.hail.setCurrentStatus("");
		Globals.customer.setId(0);
		Globals.customerPickUpLocationAddress = "";
		Globals.customerPickUpBuildingNumber = "";
		Globals.customerPickUpLocationNeighborhood = "";
	}

	// ---- open the app, offline

	@Test
	public void offlineTheSplashAsksToTryAgainOrOpenSettingsThenATouchGoesHome() throws Exception {
		// The network is set offline before the splash is built, so its start-up check sees no
		// connection and shows InternetCheckAlert.
		setOnline(false);
		BravefenSplashScreenActivity splash = Robolectric.buildActivity(BravefenSplashScreenActivity.class).setup().get();
		InternetCheckAlert alert = (InternetCheckAlert) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());

		alert.btnSetting.performClick();
		// Settings opens the system wireless settings through an intent action, with no component.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

		alert.btnTryagain.performClick(); // still offline: asked again
		InternetCheckAlert again = (InternetCheckAlert) ShadowDialog.getLatestDialog();
		// Trying again while offline shows a new dialog instance rather than reshowing the old
		// one.
		assertNotSame(alert, again);
		assertTrue(again.isShowing());

		setOnline(true);
		// The wait is set before the next try-again tap, so the splash thread that tap starts uses
		// 60000 ms.
		splashField(splash, "_splashTime").setInt(splash, 60000); // only a touch can end this wait
		again.btnTryagain.performClick();
		Thread waiting = (Thread) splashField(splash, "splashTread").get(splash);
		// The test touches only once the thread is in its timed wait. The touch then ends a wait
		// already under way rather than arriving before the wait begins.
		idleUntil("the splash wait", () -> waiting.getState() == Thread.State.TIMED_WAITING);
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The thread starts the home screen off the main thread. peekNextStartedActivity polls
		// without consuming the intent, so getNextStartedActivity can still read it.
		idleUntil("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- the home map

	@Test
	public void withAFixTheMapShowsNearbyTaxisTheWaitThePickupAndItsOperators() {
		HomeActivity home = openHome(LAT, LNG);
		GoogleMap map = map(home);
		// The camera centres on the simulated fix, within a tolerance of 1e-6 degrees.
		assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-6);
		idleUntil("the taxis", () -> !map.getMarkers().isEmpty());
		idleUntil("the pickup address", () -> text(home, R.id.addressView).contains("Trafalgar"));
		assertEquals("Charing Cross", text(home, R.id.addressViewSecond));
		// The wait is shown as two digit views, "0" and "3", which reads as 03 minutes between the
		// two labels.
		idleUntil("the wait", () -> text(home, R.id.textViewTimerLeft).equals("0") && text(home, R.id.textViewTimerRight).equals("3"));
		assertEquals("Get a Taxi in", text(home, R.id.textViewTaxiInLeft));
		assertEquals("minutes", text(home, R.id.textViewTaxiInRight));
		assertTrue(home.findViewById(R.id.btnBookNow).isEnabled());
		assertEquals(9, map.getMarkers().size()); // the stand-in's nine free cabs nearby
		// Three markers use the black cab icon and two the saloon icon. The other four use other
		// icons.
		assertEquals(3, Collections.frequency(icons(map), R.drawable.black_cab_marker));
		assertEquals(2, Collections.frequency(icons(map), R.drawable.saloon_marker));

		idleUntil("the operators", () -> home.listView1.getAdapter() != null);
		// frameLayout2 holds the operator list and is visible once operators arrive for the
		// pickup.
		assertEquals(View.VISIBLE, home.findViewById(R.id.frameLayout2).getVisibility());
		assertEquals(3, home.listView1.getAdapter().getCount());
	}

	@Test
	public void searchingAPostcodeMovesThePickupThereAndListsItsOperators() {
		HomeActivity home = openHome(LAT, LNG);
		idleUntil("the pickup address", () -> text(home, R.id.addressView).contains("Trafalgar"));
		idleUntil("the operators", () -> home.listView1.getAdapter() != null);

		// The postcode box is empty, so the click leaves the pickup unchanged.
		home.findViewById(R.id.btnSearch).performClick(); // nothing typed: nothing searched
		assertTrue(text(home, R.id.addressView).contains("Trafalgar"));

		((EditText) home.findViewById(R.id.txtPostCode)).setText("NW1 6XE");
		home.findViewById(R.id.btnSearch).performClick();
		idleUntil("the new pickup", () -> text(home, R.id.addressView).contains("Baker Street"));
		// The camera moves to the searched postcode, checked to within 1e-4 degrees.
		assertEquals(51.52377, map(home).getCameraPosition().target.latitude, 1e-4);
		// A successful search records the postcode in Globals for later requests.
		assertEquals("NW1 6XE", Globals.customerCurrentPostCode);
		// The operator list is reloaded for the new postcode, so the count changes to 2.
		idleUntil("the postcode's two operators", () -> home.listView1.getAdapter().getCount() == 2);
	}

	@Test
	public void theVehicleStripHidesAndShowsTheMarkersOfEachType() {
		HomeActivity home = openHome(LAT, LNG);
		GoogleMap map = map(home);
		idleUntil("the taxis", () -> map.getMarkers().size() == 9);
		assertEquals(View.VISIBLE, home.findViewById(R.id.availableCar).getVisibility());

		home.findViewById(R.id.layoutTaxi).performClick();
		home.findViewById(R.id.layoutSaloon).performClick();
		// Each strip button toggles only its own type's markers. Hidden markers stay on the map,
		// which is why visible() counts isVisible.
		assertEquals(4, visible(map)); // 9 less 3 black cabs and 2 saloons
		home.findViewById(R.id.layoutTaxi).performClick();
		// Tapping taxi again shows its 3 markers once more: 4 + 3 = 7.
		assertEquals(7, visible(map));
		assertEquals(View.GONE, home.findViewById(R.id.layoutLimo).getVisibility()); // no limo near
	}

	@Test
	public void aCabOfAModelWithNoMarkerLeavesTheOtherTaxisDrawn() throws Exception {
		// storedDriver returns the live object the backend keeps, so this edit changes what the
		// backend sends back for this test.
		storedDriver(101).put("car_model", "SALOON"); // the nearest cab: a black cab whose model is not "taxi"
		HomeActivity home = openHome(LAT, LNG);
		GoogleMap map = map(home);
		// Only the cab with the unmapped model is left out. The other 8 markers are still drawn,
		// and the black cab count drops from 3 to 2.
		idleUntil("the other taxis", () -> map.getMarkers().size() == 8);
		assertEquals(2, Collections.frequency(icons(map), R.drawable.black_cab_marker));
	}

	@Test
	public void movingTheMapReplacesTheTaxisAndTheCabTypesToHail() {
		HomeActivity home = openHome(LAT, LNG);
		GoogleMap map = map(home);
		idleUntil("the taxis", () -> map.getMarkers().size() == 9);
		map.performCameraChange(new CameraPosition(new LatLng(51.507, 0.0961), 15, 0, 0)); // 15 km east: one luxury cab in reach
		idleUntil("the one cab", () -> map.getMarkers().size() == 1);
		// Book Now stores the types in reach as a comma-joined string in Globals.hail. The test
		// compares them as sets, so the join order does not matter.
		home.findViewById(R.id.btnBookNow).performClick();
		assertEquals(new HashSet<>(Arrays.asList("LUXURY", "Taxi")), new HashSet<>(Arrays.asList(Globals.hail.getVehicleType().split(","))));
	}

	@Test
	public void withNoTaxiNearTheWaitSaysSoBookNowIsDisabledAndNoOperatorIsListed() {
		// An empty, non-null list is set first. Seeing null later then proves the reply cleared it
		// rather than it never being set.
		Globals.operatorInfoList = new ArrayList<>();
		HomeActivity home = openHome(53.4808, -2.2426); // Manchester, beyond every driver's reach
		idleUntil("the answer", () -> text(home, R.id.textViewTaxiInLeft).startsWith("Sorry"));
		assertEquals("Sorry, No Taxis Available Right Now", text(home, R.id.textViewTaxiInLeft));
		// The timer digits are hidden while the "Sorry" text fills the left label.
		assertEquals(View.GONE, home.findViewById(R.id.timerLayout1).getVisibility());
		assertFalse(home.findViewById(R.id.btnBookNow).isEnabled());
		assertTrue(map(home).getMarkers().isEmpty());
		idleUntil("the operators' answer", () -> Globals.operatorInfoList == null);
		assertEquals(View.GONE, home.findViewById(R.id.frameLayout2).getVisibility());
	}

	// ---- phone an operator

	@Test
	public void aRowOfTheOperatorListPhonesThatOperator() {
		HomeActivity home = openHome(LAT, LNG);
		idleUntil("the operators", () -> home.listView1.getAdapter() != null);
		ListAdapter operators = home.listView1.getAdapter();
		// Only the first two of the three operator rows are checked. Each must name its operator
		// and dial that operator's number.
		String[][] rows = { { "City Cars London Ltd", "tel:+442079460011" }, { "Thames Minicabs Ltd", "tel:+442079460033" } };
		for (int i = 0; i < rows.length; i++) {
			View row = operators.getView(i, null, home.listView1);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
			row.findViewById(R.id.btnBook).performClick();
			Intent call = shadowOf(home).getNextStartedActivity();
			// ACTION_CALL dials directly, with no dialer screen in between. It goes through
			// getNextStartedActivity like any activity start.
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(rows[i][1], call.getDataString());
		}
	}

	// ---- the left menu

	@Test
	public void theLeftMenuOpensEachPageAndTheToggleOpensAndClosesIt() {
		HomeActivity home = openHome(LAT, LNG);
		SlidingMenu menu = home.getSlidingMenu();
		// The action bar's home item toggles the sliding menu: the first click opens it, the
		// second closes it.
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertTrue(menu.isMenuShowing());
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertFalse(menu.isMenuShowing());

		Class<?>[] pages = { MapPageFragment.class, BookingManagerFragment.class, SettingsFragment.class,
				BookingHistoryFragment.class, FeedbackFragment.class };
		// The loop goes from the last entry down to 0. Each click then replaces a different page,
		// ending on the map page, which is shown at start-up.
		for (int i = pages.length - 1; i >= 0; i--) {
			home.showMenu();
			clickMenuEntry(home, i);
			// Each entry puts its page in main_frame and closes the menu.
			assertEquals(pages[i], home.getSupportFragmentManager().findFragmentById(R.id.main_frame).getClass());
			assertFalse(menu.isMenuShowing());
		}
		clickMenuEntry(home, 5); // "Log In" while logged out
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- log out

	@Test
	public void theActionBarButtonLogsOutAfterTheConfirmation() throws Exception {
		// Signing in first makes entry 5 read "Log Out" rather than "Log In".
		signIn("7700900501", "device-5-a");
		HomeActivity home = openHome(LAT, LNG);
		clickMenuEntry(home, 5); // the menu's "Log Out" asks too; No keeps the customer
		CustomizeDialog confirm = (CustomizeDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to Logout?", ((TextView) confirm.findViewById(R.id.dialogMessage)).getText().toString());
		// No closes the dialog and leaves the customer logged in.
		confirm.findViewById(R.id.btnNo).performClick();
		assertTrue(Globals.customerLoggedIn);

		clickMenuEntry(home, 2); // settings shows the action bar's log-out button
		Button logout = (Button) home.findViewById(R.id.editButton);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Yes clears the login flag and the stored user id. It also finishes the activity and
		// starts a fresh HomeActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertFalse(Globals.customerLoggedIn);
		assertEquals(0, new PrefsValues(home).getUser_id());
		assertTrue(home.isFinishing());

		Intent restart = shadowOf(home).getNextStartedActivity();
		// The restarted home screen is built from that intent. It must stay logged out and offer
		// "Log In" at entry 5.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
		assertFalse(Globals.customerLoggedIn);
		ListView entries = (ListView) again.findViewById(R.id.leftMenuList);
		assertEquals("Log In", entries.getAdapter().getItem(5));
	}

	@Test
	public void aLogOutPushFromTheServerLogsTheCustomerOut() throws Exception {
		long id = signIn("7700900502", "device-5-b");
		// The fix is set apart from openHome(double, double) because the test needs the controller
		// to pause and resume the activity later.
		setFix(LAT, LNG);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
		HomeActivity home = openHome(controller);
		// The logOut push is asked for through the Driver endpoint with the customer's id.
		assertEquals(1, server("Driver", "{\"tag\":\"logOut\",\"customer_id\":" + id + "}").getInt("success"));
		// Exactly one push reaches the signed-in device.
		assertEquals(1, deliverPushes("device-5-b"));
		// The push handler brings HomeActivity forward through the application context, so the
		// intent is read from the application shadow.
		Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), front.getComponent().getClassName());
		// The "logged in elsewhere" dialog appears when the activity returns to the front, so it
		// is paused and resumed.
		controller.pause().resume(); // brought to the front
		Dialog sorry = ShadowDialog.getLatestDialog();
		assertEquals("Logged in using another device.You have to login again",
				((TextView) sorry.findViewById(R.id.dialogMessage)).getText().toString());
		assertFalse(Globals.customerLoggedIn);
	}

	// ---- rate the app

	@Test
	public void rateTheAppOpensTheStorePageOrSaysNoStoreAnswers() {
		HomeActivity home = openHome(LAT, LNG);
		// With activity checking on, starting an activity that nothing resolves throws. The app
		// catches this and shows the toast on the first tap.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clickMenuEntry(home, 6);
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// The rate page still replaces main_frame even when no store is found.
		assertEquals(RateFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.main_frame).getClass());

		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
		// A resolver is registered for the store intent, so the second tap can open it.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
		clickMenuEntry(home, 6);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(store.getData(), opened.getData());
		assertNull(shadowOf(home).getNextStartedActivity()); // opened once
	}

	// ---- helpers

	static HomeActivity openHome(double lat, double lng) {
		// The fix is simulated before the activity exists, so a last known fix is already there
		// when it starts.
		setFix(lat, lng);
		return openHome(Robolectric.buildActivity(HomeActivity.class));
	}

	static void setFix(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted and GPS is enabled first; without them no fix is
		// returned. The fix has 5 m accuracy and the current time.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	/** Opens the home screen and runs the location service it starts, which reports the fix. */
	static HomeActivity openHome(ActivityController<HomeActivity> controller) {
		HomeActivity home = controller.setup().get();
		// The service HomeActivity starts is captured but not run, so the test builds it and
		// starts it with flags 0 and startId 1.
		Intent locating = shadowOf(home).getNextStartedService();
		assertEquals(BackgroundLocationService.class.getName(), locating.getComponent().getClassName());
		Robolectric.buildService(BackgroundLocationService.class, locating).create().startCommand(0, 1);
		// Runs the work the service and activity queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// the last known fix and the service's each asked for the taxis and the address there: their
		// answers come in now, so that none lands on top of what the test does next
		long end = System.currentTimeMillis() + 500;
		// The wait is against wall time, not a view state, so every openHome takes at least half a
		// second.
		idleUntil("the answers for the fix", () -> System.currentTimeMillis() > end);
		return home;
	}

	static void clickMenuEntry(HomeActivity home, int position) {
		ListView entries = (ListView) home.findViewById(R.id.leftMenuList);
		// The click passes a null view, with position and id equal. Idling 100 ms of looper time
		// lets the fragment swap and the menu close finish.
		entries.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A driver as the stand-in keeps it (it runs in this JVM; each test starts from its seed data). */
	@SuppressWarnings("unchecked")
	static JSONObject storedDriver(long id) throws Exception {
		// Reflection reads Backend's private store and then its drivers map keyed by Long. The
		// result is null for an unknown id.
		Field f = Backend.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(backend);
		Field drivers = store.getClass().getDeclaredField("drivers");
		drivers.setAccessible(true);
		return ((Map<Long, JSONObject>) drivers.get(store)).get(id);
	}

	static int visible(GoogleMap map) {
		int n = 0;
		// Counts only markers with isVisible set. Hidden markers are still in getMarkers().
		for (Marker m : map.getMarkers()) if (m.isVisible()) n++;
		return n;
	}

	static GoogleMap map(HomeActivity home) {
		return ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static List<Integer> icons(GoogleMap map) {
		List<Integer> icons = new ArrayList<>();
		// Resource ids are collected in marker order so tests can count each icon with
		// Collections.frequency.
		for (Marker m : map.getMarkers()) icons.add(m.getIcon().getResourceId());
		return icons;
	}

	static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Changes the state of the current active network in place. A null active network would
		// throw at shadowOf(info).
		NetworkInfo info = cm.getActiveNetworkInfo();
		shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	static Field splashField(BravefenSplashScreenActivity splash, String name) throws Exception {
		// Looks the field up on the splash class itself and makes it accessible. Callers then read
		// or set it on a given instance.
		Field f = BravefenSplashScreenActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
