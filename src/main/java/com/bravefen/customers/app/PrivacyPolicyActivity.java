/*
 * Shows one of two server pages in a WebView, with a matching title. Both are chosen in onCreate
 * from the launching intent's "view" extra. A single flag picks both the title text and the URL
 * suffix, so the two always agree.
 */
package com.bravefen.customers.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bravefen.customers.globals.Config;

/**
 * Shows the privacy policy (extra "view" = "privacy") or the terms and conditions ("terms") page
 * from the server, Config.server_url1 + "privacy" or + "terms". Without a known extra the privacy
 * policy is shown. Links inside the page open in the same view.
 */
public class PrivacyPolicyActivity extends SherlockActivity {

	WebView webView;
	TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_navigation_bg));
		getSupportActionBar().setIcon(R.drawable.left_arrow);
		getSupportActionBar().setTitle("");

		Bundle extras = getIntent().getExtras();
		// Only the exact string "terms" selects the terms page. A missing bundle, a missing key,
		// or any other value such as "Terms" gives the privacy page. Putting the literal first
		// keeps a null value from being dereferenced.
		boolean isTerms = extras != null && "terms".equals(extras.getString("view"));

		textViewTitle = (TextView) findViewById(R.id.privacyTitle);
		textViewTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf"));
		textViewTitle.setText(isTerms ? "Terms and Conditions" : "Privacy Policy");

		webView = (WebView) findViewById(R.id.privacyWebView);
		// With no WebViewClient set, a WebView hands link clicks to another app, so this line is
		// what keeps navigation inside the view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Config.server_url1 + (isTerms ? "terms" : "privacy"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon acts as back and just closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
