/*
 * Shared base for the app's Robolectric tests. It starts one in-process Backend per test JVM on a
 * free port and publishes its address as the customers.server property before any app code runs.
 * Before each test it resets the backend and tracks the resumed screens; after each test it pauses
 * those screens and drains late replies. Subclasses reach the backend over HTTP with server,
 * create logged-in customers with signIn and hand queued pushes to the app with deliverPushes.
 * They wait on asynchronous app work with idleUntil, the only way their assertions see replies
 * from the HTTP client's threads.
 */
package com.bravefen.customers;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bravefen.customers.app.GCMIntentService;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.sharepreference.PrefsValues;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in, started once in-process on a
 * free port; Config reads the address from the system property set here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Initialised once when the class loads, so all subclasses and tests share one backend and the
	 * property is set before any test builds an activity.
	 */
	protected static final Backend backend = startBackend();

	private static Backend startBackend() {
		try {
			// Port 0 lets the backend take any free port; port() then gives the one chosen, as
			// used for the property and by server.
			Backend b = Backend.start(0);
			System.setProperty("customers.server", "http://localhost:" + b.port() + "/");
			return b;
		} catch (Exception e) {
			// A backend that cannot start fails the class's initialisation, so no test runs
			// without a server.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Insertion-ordered set of the activities currently resumed, filled and emptied by the
	 * lifecycle callbacks below.
	 */
	private final Set<Activity> inFront = new LinkedHashSet<>();

	/** Each test starts from the stand-in's seed data; the screens it brings to the front are noted. */
	@Before
	public void freshBackend() throws Exception {
		// reset puts the backend back to its starting data, so tests do not see each other's
		// customers or bookings.
		backend.reset();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) { inFront.add(activity); }
			public void onActivityPaused(Activity activity) { inFront.remove(activity); }
			public void onActivityCreated(Activity activity, Bundle state) { }
			public void onActivityStarted(Activity activity) { }
			public void onActivityStopped(Activity activity) { }
			public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
			public void onActivityDestroyed(Activity activity) { }
		});
	}

	/**
	 * The screens a test left in front are paused, as leaving the app would, so that their timers
	 * stop; replies and worker threads the test started still reach the main looper for a moment:
	 * they are let in here, while the test's screens are still there, not in the next test.
	 */
	@After
	public void settle() {
		// Iterates over a copy because pausing an activity calls onActivityPaused, which removes
		// it from inFront; iterating the set itself would throw ConcurrentModificationException.
		for (Activity screen : inFront.toArray(new Activity[0])) {
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		}
		long end = System.currentTimeMillis() + 500;
		// The condition depends only on the clock, so the looper is idled every 20 ms for the full
		// half second.
		idleUntil("the last replies", () -> System.currentTimeMillis() > end);
	}

	/** Lets the main looper run until done holds, while the HTTP client's threads work. */
	protected static void idleUntil(String what, BooleanSupplier done) {
		// Ten seconds is the longest any wait may take; after that the error message names what
		// was awaited.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task already queued on the main looper, such as posted HTTP replies,
			// before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				// Sleeps between rounds so background threads can post their next replies instead
				// of the loop spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A request to the backend stand-in, as the driver app, the operator or the SMS gateway would make it. */
	protected static JSONObject server(String endpoint, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + backend.port() + "/" + endpoint).openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the JSON as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The whole response body is read as UTF-8 and parsed as one JSON object; an error
			// status makes getInputStream throw an IOException instead.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * A customer registered and verified at the backend stand-in, with a device token, and kept
	 * in the app's preferences as a login does; HomeActivity then takes them as logged in.
	 * Returns the customer's id.
	 */
	protected static long signIn(String mobileNo, String deviceToken) throws Exception {
		JSONObject registered = server("UserInfo", new JSONObject().put("tag", "register").put("module", "Customer")
				.put("platform", "android").put("dialCode", "+44").put("mobile_no", mobileNo)
				.put("deviceToken", deviceToken).toString()).getJSONArray("posts").getJSONObject(0);
		// The register reply's posts array holds the new customer, whose id is used for
		// verification and for the preferences.
		long id = registered.getLong("id");
		// The Sms endpoint hands back the code sent to the number with its +44 dialling code, and
		// that code is then checked as the app would check it.
		String code = server("Sms", new JSONObject().put("mobile_no", "+44" + mobileNo).toString()).getString("code");
		server("UserInfo", new JSONObject().put("tag", "checSmsCode").put("user_id", id).put("smsCode", code).toString());
		PrefsValues prefs = new PrefsValues(RuntimeEnvironment.getApplication());
		// These preferences and the Globals below are what the app reads as a logged-in session,
		// so they are set only after the backend knows the customer.
		prefs.setUser_id(id);
		prefs.setCountryDialingCode("+44");
		prefs.setMobileNo(mobileNo);
		prefs.setFirstName("Ann");
		prefs.setLastName("Lee");
		prefs.setName("Ann Lee");
		prefs.setEmail("ann.lee@example.com");
		Globals.DEVICE_TOKEN = deviceToken;
		Globals.customer.setId(id);
		Globals.customerLoggedIn = true;
		return id;
	}

	/** Delivers the pushes queued for a device as Google's service would: the broadcast, then the service. */
	protected static int deliverPushes(String deviceToken) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The push endpoint returns the messages queued for this token; with none, the loop does
		// not run and 0 is returned.
		JSONArray messages = server("push", new JSONObject().put("device_token", deviceToken).toString()).getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
			push.addCategory(app.getPackageName());
			push.putExtra("message", messages.getString(i));
			// Empties Robolectric's queue of started services, so the one read after the broadcast
			// is the one the broadcast started.
			while (shadowOf(app).getNextStartedService() != null) {
				// services the screens started before: the push's is the one the broadcast starts
			}
			app.sendBroadcast(push);
			// Idling delivers the broadcast to the app's receiver, which starts the service.
			shadowOf(Looper.getMainLooper()).idle();
			// The recorded intent is handed to a GCMIntentService built and started here, since
			// Robolectric only records started services and does not run them.
			Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		}
		return messages.length();
	}
}
