package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.splash.BravefenSplashScreenActivity;

public class SplashTest extends AppTestBase {

	@Test
	public void openingTheAppLoadsTheCoveredPostcodesAndGoesHome() {
		BravefenSplashScreenActivity splash = Robolectric.buildActivity(BravefenSplashScreenActivity.class).setup().get();
		idleUntil("the covered postcodes", () -> !Globals.postCodeInfoList.isEmpty());
		idleUntil("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(Globals.postCodeInfoList.get(0).getPostCode().isEmpty());
	}
}
