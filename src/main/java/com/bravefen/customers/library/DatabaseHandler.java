/*
 * Creates the login table when the database file is first made and rebuilds it whenever the
 * version rises. resetTables is the only data call here: it opens the writable database, empties
 * the table and then closes it.
 */
package com.bravefen.customers.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database. It holds one table, the signed-in customer's login row;
 * logging out empties it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade, which drops the login table together with
	 * every row in it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "customers_local";

	static final String TABLE_LOGIN = "login";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// uid is UNIQUE, so inserting a second row with the same uid fails.
		db.execSQL("CREATE TABLE " + TABLE_LOGIN + " ("
				+ "id INTEGER PRIMARY KEY, "
				+ "uid TEXT UNIQUE, "
				+ "name TEXT, "
				+ "email TEXT, "
				+ "created_at TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		onCreate(db);
	}

	/**
	 * Deletes every row of the local tables. The tables themselves stay.
	 */
	public void resetTables() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.delete(TABLE_LOGIN, null, null);
		} finally {
			db.close();
		}
	}
}
