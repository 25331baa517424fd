/*
 * Robolectric tests of app start-up: the splash screen must fill Globals.postCodeInfoList from the
 * backend and then start HomeActivity, and PostCodeInfoDao must still call back, with an empty
 * list, when the PostCodeInfo request fails. Both tests wait with idleUntil because the answers
 * arrive later.
 */
package com.bravefen.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.bravefen.customers.Dao.impl.PostCodeInfoDao;
import com.bravefen.customers.app.HomeActivity;
import com.bravefen.customers.globals.Globals;
import com.bravefen.customers.splash.BravefenSplashScreenActivity;

public class SplashTest extends AppTestBase {

	@Test
	public void openingTheAppLoadsTheCoveredPostcodesAndGoesHome() {
		BravefenSplashScreenActivity splash = Robolectric.buildActivity(BravefenSplashScreenActivity.class).setup().get();
		idleUntil("the covered postcodes", () -> !Globals.postCodeInfoList.isEmpty());
		// The peek only looks, so getNextStartedActivity below still receives the intent.
		idleUntil("the home screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(Globals.postCodeInfoList.get(0).getPostCode().isEmpty());
	}

	@Test
	public void whenThePostcodeRequestFailsTheSplashIsToldWithAnEmptyList() throws Exception {
		backend.failing = "PostCodeInfo";
		// A one-slot array lets the lambda set the result; null means no callback yet.
		List<?>[] got = {null};
		new PostCodeInfoDao(RuntimeEnvironment.getApplication(), (ok, list) -> got[0] = list).getPostCodeInfoJsonDataFromServer();
		idleUntil("the answer", () -> got[0] != null);
		assertTrue(got[0].isEmpty());
	}
}
