/*
 * Wraps the address database. open builds a helper and keeps a writable database, and close closes
 * the helper. The record methods read and write rows of the tables in tableNames, chosen by index.
 * open must run before any record method, because database stays null until then. Each record
 * method also stores its table index in the shared tableIndex field.
 */
package com.jalnovo.viewer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AddressDb {

	/**
	 * Index 0 is Current and index 1 is List. AddressDbHelper creates one table for each entry.
	 */
	static final String[]	tableNames	= new String[] { "Current",
													"List"			};
	private Context					context		= null;
	private AddressDbHelper			dbHelper;
	private SQLiteDatabase			database;
	int								tableIndex;

	public AddressDb(Context context) {
		this.context = context;
	}

	public final long insertRecord(int tableIndex, String name, String ip,
			String port, String id, String password, String priority) {
		this.tableIndex = tableIndex;
		ContentValues initialValues = new ContentValues();
		initialValues.put("Name", name);
		initialValues.put("IP", ip);
		initialValues.put("Port", port);
		initialValues.put("User", id);
		initialValues.put("Password", password);
		initialValues.put("DVR_Priority", priority);

		return database
				.insert(tableNames[this.tableIndex], null, initialValues);
	}

	public final boolean deleteRecord(long rowId) {
		tableIndex = 1;
		// Returns true only when a row with that _id was removed, so a missing id gives false.
		return database.delete(tableNames[tableIndex], "_id=" + rowId, null) > 0;
	}

	public final Cursor queryAllRecords() {
		tableIndex = 1;
		// Rows come sorted by DVR_Priority first, then by Name within equal priorities.
		return database.query(tableNames[tableIndex], new String[] { "_id",
				"Name", "IP", "Port", "User", "Password", "DVR_Priority" },
				null, null, null, null, "DVR_Priority, Name");
	}

	public final Cursor queryRecord(int tableIndex, long rowId) {
		this.tableIndex = tableIndex;
		Cursor mCursor = database.query(true, tableNames[this.tableIndex],
				new String[] { "_id", "Name", "IP", "Port", "User", "Password" },
				"_id=" + rowId, null, null, null, null, null);
		// Moves to the first row so callers can read the columns directly.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public final AddressDb open() {
		dbHelper = new AddressDbHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public final boolean updateRecord(int tableIndex, long rowId, String name,
			String ip, String port, String id, String password) {
		ContentValues args = new ContentValues();
		this.tableIndex = tableIndex;
		args.put("Name", name);
		args.put("IP", ip);
		args.put("Port", port);
		args.put("User", id);
		args.put("Password", password);
		// DVR_Priority is left as stored. Returns true when a row with that _id matched.
		return database.update(tableNames[this.tableIndex], args, "_id="
				+ rowId, null) > 0;
	}

	public final void close() {
		dbHelper.close();
	}
}
