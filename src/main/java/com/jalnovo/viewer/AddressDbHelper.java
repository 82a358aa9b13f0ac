/*
 * Creates and upgrades Address.sqlite3 for AddressDb. onCreate makes one table per name in
 * AddressDb.tableNames, all with the same columns. An upgrade drops each of those tables and
 * recreates it, which loses the stored rows.
 */
package com.jalnovo.viewer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AddressDbHelper extends SQLiteOpenHelper {

	private static final String	DATABASE_NAME		= "Address.sqlite3";
	private static final int	DATABASE_VERSION	= 1;

	public AddressDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < AddressDb.tableNames.length; i++)
			db.execSQL("CREATE TABLE " + AddressDb.tableNames[i]
					+ " (_id INTEGER PRIMARY KEY,Name TEXT,IP TEXT,Port INTEGER,User TEXT,Password TEXT,DVR_Priority INTEGER);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		for (int i = 0; i < AddressDb.tableNames.length; i++)
			db.execSQL("DROP TABLE IF EXISTS " + AddressDb.tableNames[i]);
		onCreate(db);
	}
}
