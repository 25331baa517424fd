/*
 * Wraps one private preferences file named customer_profile: each getter reads a key with a
 * default and each setter writes it with apply(), so a value set is read back at once while the
 * disk write happens later. All text keys go through getText and setText, which keep the empty
 * default and the null-means-remove rule in one place. Every instance made from any Context of the
 * app sees the same values, since they share the file.
 */
package com.bravefen.customers.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in customer's profile, kept in the app's shared preferences so that it survives a
 * restart. A user id above 0 means a customer is signed in. Text values read as "" and the user id
 * as 0 when never set; setting null clears a value.
 */
public class PrefsValues {
	private static final String PREFS_NAME = "customer_profile";

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NAME = "name";
	private static final String KEY_FIRST_NAME = "first_name";
	private static final String KEY_LAST_NAME = "last_name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_DATE_OF_BIRTH = "date_of_birth";
	private static final String KEY_COUNTRY_DIALING_CODE = "country_dialing_code";
	private static final String KEY_MOBILE_NO = "mobile_no";
	private static final String KEY_PIC_NAME = "pic_name";
	private static final String KEY_CREATED = "created";
	private static final String KEY_MODIFIED = "modified";

	private final SharedPreferences prefs;

	public PrefsValues(Context context) {
		// MODE_PRIVATE keeps the file to this app.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 0 comes back both when nothing was stored and after setUser_id(0), which is how a sign-out
	 * is stored.
	 */
	public long getUser_id() {
		return prefs.getLong(KEY_USER_ID, 0);
	}

	public void setUser_id(long user_id) {
		prefs.edit().putLong(KEY_USER_ID, user_id).apply();
	}

	public String getName() {
		return getText(KEY_NAME);
	}

	public void setName(String name) {
		setText(KEY_NAME, name);
	}

	public String getFirstName() {
		return getText(KEY_FIRST_NAME);
	}

	public void setFirstName(String firstName) {
		setText(KEY_FIRST_NAME, firstName);
	}

	public String getLastName() {
		return getText(KEY_LAST_NAME);
	}

	public void setLastName(String lastName) {
		setText(KEY_LAST_NAME, lastName);
	}

	public String getEmail() {
		return getText(KEY_EMAIL);
	}

	public void setEmail(String email) {
		setText(KEY_EMAIL, email);
	}

	public String getDateofBirth() {
		return getText(KEY_DATE_OF_BIRTH);
	}

	public void setDateofBirth(String dateofBirth) {
		setText(KEY_DATE_OF_BIRTH, dateofBirth);
	}

	public String getCountryDialingCode() {
		return getText(KEY_COUNTRY_DIALING_CODE);
	}

	public void setCountryDialingCode(String countryDialingCode) {
		setText(KEY_COUNTRY_DIALING_CODE, countryDialingCode);
	}

	public String getMobileNo() {
		return getText(KEY_MOBILE_NO);
	}

	public void setMobileNo(String mobileNo) {
		setText(KEY_MOBILE_NO, mobileNo);
	}

	public String getPicName() {
		return getText(KEY_PIC_NAME);
	}

	public void setPicName(String picName) {
		setText(KEY_PIC_NAME, picName);
	}

	public void setCreated(String created) {
		setText(KEY_CREATED, created);
	}

	public void setModified(String modified) {
		setText(KEY_MODIFIED, modified);
	}

	/**
	 * The default makes a missing key and one set to "" read alike; callers cannot tell them
	 * apart.
	 */
	private String getText(String key) {
		return prefs.getString(key, "");
	}

	private void setText(String key, String value) {
		// Null is removed rather than stored, so setName(null) followed by getName() gives "".
		if (value == null) {
			prefs.edit().remove(key).apply();
		} else {
			prefs.edit().putString(key, value).apply();
		}
	}
}
