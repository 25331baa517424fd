/*
 * Produces screenshots rather than testing anything. It checks that an already running backend
 * answers at the app's configured server and gives Robolectric's location manager a GPS location.
 * It then starts the launcher screen and the home screen that screen opens, and waits until home
 * shows an address and the operators. The waits idle the main looper in rounds while the app's
 * network threads work, and save idles once more before drawing each screen to a PNG, so each
 * picture holds the replies received so far.
 */
package com.bravefen.customers;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravefen.customers.app.BackgroundLocationService;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.app.R;
import com.bravefen.customers.splash.BravefenSplashScreenActivity;

/**
 * Starts the app in its host, Robolectric, against the backend stand-in already running the
 * README's way (mvn -q compile exec:java, on localhost:8765, the app's default server): the
 * launcher activity (the splash screen), then the home screen it opens, given a location fix at
 * Trafalgar Square. Each screen reached is drawn with Robolectric's native graphics and saved as
 * a PNG in target/screens/. Not a test of the app (surefire's default run leaves it out):
 *
 *     mvn -B -ntp test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {

	/**
	 * Relative to the working directory, so a run from the project folder writes the pictures to
	 * its target/screens.
	 */
	private final File screens = new File(System.getProperty("user.dir"), "target/screens");

	@Test
	public void tour() throws Exception {
		// Checked first, so a missing backend ends the run at once with how to start it, instead
		// of with a timeout on the home screen.
		checkBackend();
		// The location is given before any screen starts, so the home screen's first location
		// request gets it.
		giveALocationFix(51.50887, -0.12829);

		BravefenSplashScreenActivity splash = Robolectric.buildActivity(BravefenSplashScreenActivity.class).setup().get();
		save(splash, "1-splash.png");

		// peek leaves the started intent in place, so getNextStartedActivity just after still
		// returns it.
		waitFor("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// Home starts the background location service by intent, which Robolectric only records,
		// so the service is built from that intent and started here.
		Robolectric.buildService(BackgroundLocationService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
		TextView pickup = (TextView) home.findViewById(R.id.addressView);
		View operators = home.findViewById(R.id.frameLayout2);
		// Text starting with "Update" is not taken as the address, and the operators frame must
		// also be visible before the home screen counts as ready.
		waitFor("the pickup address and the operators", () -> pickup.getText().length() > 0
				&& !pickup.getText().toString().startsWith("Update") && operators.getVisibility() == View.VISIBLE);
		// The condition never holds, so this always idles the looper for the full two seconds and
		// returns false without throwing.
		waitFor("the answers to every camera move", () -> false, 2000);
		save(home, "2-home.png");
	}

	private static void checkBackend() throws Exception {
		String server = com.bravefen.customers.globals.Config.server_url1;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server + "privacy").openConnection();
			// Three seconds to connect; only an IOException counts as no backend, while any HTTP
			// status, even an error, shows that something answers.
			c.setConnectTimeout(3000);
			c.getResponseCode();
		} catch (java.io.IOException e) {
			throw new AssertionError("No backend at " + server + ": start it first with  mvn -q compile exec:java", e);
		}
	}

	private static void giveALocationFix(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted first, as the app may ask for either before it
		// reads a location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the location to the manager's listeners and keeps it as the GPS
		// provider's last known location.
		shadowOf(lm).simulateLocation(fix);
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Fifteen seconds is the limit; unlike the two-second wait in tour, running out here
		// throws.
		if (!waitFor(what, done, 15000)) throw new AssertionError("timed out waiting for " + what);
	}

	/** Lets the main looper run while the app's network threads work, until done or ms have passed. */
	private static boolean waitFor(String what, BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			// 50 ms pauses between rounds let the app's network threads post their results.
			Thread.sleep(50);
		}
		return false;
	}

	/** Draws the activity's window (decor view) into a bitmap and writes it as a PNG. */
	private void save(Activity activity, String name) throws Exception {
		// Runs pending layout and drawing work first, so the decor view has its final size and
		// content.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// With the configured 360 by 640 dp screen at xhdpi density (2.0) the bitmap is about 720
		// by 1280 pixels; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		screens.mkdirs();
		File file = new File(screens, name);
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
