/*
 * Drives the address book screens in Robolectric: the main IViewer screen opens DVRList, whose
 * buttons lead to AddDvr, to DVREdit or to a delete dialog, and some tests seed entries straight
 * into AddressDb before the list is opened. openList must run before any helper that takes a
 * DVRList, and it keeps the request intent that the last test needs to hand the list's result back
 * to the main screen. The tests expect the demo entry at position 0 of every list, so seeded
 * entries sit from position 1.
 */
package com.jalnovo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
	/**
	 * A fresh main screen for each test; its list button is the way into the address book.
	 */
	private IViewer viewer = Robolectric.buildActivity(IViewer.class).setup().get();
	private Intent listRequest;

	/**
	 * Clicks the list button, checks that DVRList is the activity asked for, and builds it from
	 * that same intent, keeping the intent for receiveResult.
	 */
	private DVRList openList() {
		viewer.findViewById(R.id.dvrlist).performClick();
		listRequest = shadowOf(viewer).getNextStartedActivity();
		assertEquals(DVRList.class.getName(), listRequest.getComponent().getClassName());
		return Robolectric.buildActivity(DVRList.class, listRequest).setup().get();
	}

	/**
	 * Fills the name, address, port and user fields, which AddDvr, DVREdit and the main screen
	 * share by id.
	 */
	private static void type(Activity a, String name, String ip, String port, String user) {
		((EditText) a.findViewById(R.id.Name)).setText(name);
		((EditText) a.findViewById(R.id.IP)).setText(ip);
		((EditText) a.findViewById(R.id.PORT)).setText(port);
		((EditText) a.findViewById(R.id.ID)).setText(user);
	}

	/**
	 * Builds the row view at the position through the list's adapter and returns its two texts,
	 * the name first and then the address line.
	 */
	private static String[] row(DVRList list, int position) {
		ListView view = (ListView) list.findViewById(R.id.list);
		View row = view.getAdapter().getView(position, null, view);
		return new String[] { ((TextView) row.findViewById(R.id.text1)).getText().toString(),
				((TextView) row.findViewById(R.id.text2)).getText().toString() };
	}

	/**
	 * Clicks the row as the list would, passing the adapter's id for that position as the click's
	 * id.
	 */
	private static void tap(DVRList list, int position) {
		ListView view = (ListView) list.findViewById(R.id.list);
		view.performItemClick(null, position, view.getAdapter().getItemId(position));
	}

	private static int count(DVRList list) {
		return ((ListView) list.findViewById(R.id.list)).getAdapter().getCount();
	}

	@Test
	public void addChecksEachFieldInOrderThenStoresTheEntry() {
		DVRList list = openList();
		list.findViewById(R.id.Add_btn).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(AddDvr.class.getName(), intent.getComponent().getClassName());
		AddDvr add = Robolectric.buildActivity(AddDvr.class, intent).setup().get();
		// Each case fixes the field before it, so each save fails on one field only: an empty
		// name, then a malformed address, an empty port and an empty user, in the order the checks
		// run.
		String[][] bad = { { "", "bad..ip", "x", "" }, { "Shop", "bad..ip", "x", "" },
				{ "Shop", "127.0.0.1", "", "" }, { "Shop", "127.0.0.1", "9000", "" } };
		// The toast expected for each case above, in the same order.
		int[] messages = { R.string.IDS_Name_ERROR, R.string.IDS_IP_ERROR, R.string.IDS_PORT_ERROR,
				R.string.IDS_USER_ERROR };
		// Every failed save must show its toast and leave the screen open.
		for (int i = 0; i < bad.length; i++) {
			type(add, bad[i][0], bad[i][1], bad[i][2], bad[i][3]);
			add.findViewById(R.id.save).performClick();
			assertEquals(add.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
		// With all four fields valid, the save closes the screen.
		type(add, "Shop", "127.0.0.1", "9000", "admin");
		add.findViewById(R.id.save).performClick();
		assertTrue(add.isFinishing());

		// Robolectric keeps managed cursors to itself and does not requery them on restart, so
		// the list is opened again.
		list = openList();
		// Two rows: the demo entry at 0 and the new entry at 1.
		assertEquals(2, count(list));
		assertEquals("Shop", row(list, 1)[0]);
		// The second line joins address and port as "address : port".
		assertEquals("127.0.0.1 : 9000", row(list, 1)[1]);
	}

	@Test
	public void aCursorHandedOnLaterIsTheOneTheRowsShow() {
		DVRList list = openList();
		ListView view = (ListView) list.findViewById(R.id.list);
		// The adapter starts with no cursor; IP and Port both map to text2, which the row shows as
		// one joined line.
		ItemCursorAdapter adapter = new ItemCursorAdapter(list, null,
				new String[] { "Name", "IP", "Port" }, new int[] { R.id.text1, R.id.text2, R.id.text2 });
		// Only the cursor passed later supplies the rows.
		adapter.changeCursor(list.dvrDatabase.queryAllRecords());
		View row = adapter.getView(0, null, view);
		assertEquals("Demo Site", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("live.example : 80", ((TextView) row.findViewById(R.id.text2)).getText().toString());
	}

	@Test
	public void addIsRefusedAt64Entries() {
		// Seeds 63 entries, R1 to R63, which together with the demo entry make 64.
		AddressDb db = new AddressDb(viewer).open();
		for (int i = 1; i < 64; i++)
			db.insertRecord(1, "R" + i, "10.0.0." + i, "80", "u", "", "1");
		db.close();
		DVRList list = openList();
		list.findViewById(R.id.Add_btn).performClick();
		// At 64 entries the Add button shows only the error toast and starts nothing.
		assertEquals(list.getString(R.string.DVR_ADD_ERROR), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void editOpensTheEntryAndSaveStoresTheChange() {
		AddressDb db = new AddressDb(viewer).open();
		long rowId = db.insertRecord(1, "Shop", "127.0.0.1", "9000", "admin", "pw", "1");
		db.close();
		DVRList list = openList();
		// Edit mode comes first, so the tap opens the editor instead of picking the entry.
		list.findViewById(R.id.button_edit).performClick();
		tap(list, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(DVREdit.class.getName(), intent.getComponent().getClassName());
		DVREdit edit = Robolectric.buildActivity(DVREdit.class, intent).setup().get();
		assertEquals("Shop", ((EditText) edit.findViewById(R.id.Name)).getText().toString());
		assertEquals("9000", ((EditText) edit.findViewById(R.id.PORT)).getText().toString());
		type(edit, "Office", "127.0.0.2", "9001", "admin");
		edit.findViewById(R.id.save).performClick();
		assertTrue(edit.isFinishing());
		// Reads the row back by its id: column 1 holds the name, 2 the address and 3 the port,
		// which reads back as the number 9001.
		Cursor c = new AddressDb(viewer).open().queryRecord(1, rowId);
		assertEquals("Office", c.getString(1));
		assertEquals("127.0.0.2", c.getString(2));
		assertEquals(9001, c.getInt(3));
		c.close();
	}

	@Test
	public void deleteAsksAndRemovesOnOkOnly() {
		AddressDb db = new AddressDb(viewer).open();
		db.insertRecord(1, "Shop", "127.0.0.1", "9000", "admin", "pw", "1");
		db.close();
		DVRList list = openList();
		// Delete mode, then a tap on the seeded entry, raises the confirm dialog.
		list.findViewById(R.id.Del_btn).performClick();
		tap(list, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel comes first: after the main looper runs its queued work, both rows remain.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, count(list));
		tap(list, 1);
		// OK removes the entry, leaving the demo row, and delete mode ends.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(list));
		assertFalse(list.deleteMode);
	}

	@Test
	public void theDemoEntryIsRefusedForEditAndDelete() {
		DVRList list = openList();
		// Position 0 is the demo entry; edit mode refuses it with a toast and opens nothing.
		list.findViewById(R.id.button_edit).performClick();
		tap(list, 0);
		assertEquals(list.getString(R.string.DEMO_DONT_EDIT), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		// Delete mode refuses it too, showing no dialog, and the count stays at 1.
		list.findViewById(R.id.Del_btn).performClick();
		tap(list, 0);
		assertEquals(list.getString(R.string.DEMO_DONT_DELETE), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, count(list));
	}

	@Test
	public void tappingAnEntryReturnsItToTheMainScreen() {
		AddressDb db = new AddressDb(viewer).open();
		db.insertRecord(1, "Shop", "127.0.0.1", "9000", "admin", "pw", "1");
		db.close();
		DVRList list = openList();
		// A plain tap, outside edit and delete mode, closes the list with a result.
		tap(list, 1);
		assertTrue(list.isFinishing());
		// The list's result code and intent go back to the main screen against the stored request
		// intent.
		shadowOf(viewer).receiveResult(listRequest, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The main screen then shows all four stored values, the password included.
		assertEquals("Shop", ((TextView) viewer.findViewById(R.id.Name)).getText().toString());
		assertEquals("127.0.0.1", ((EditText) viewer.findViewById(R.id.IP)).getText().toString());
		assertEquals("9000", ((EditText) viewer.findViewById(R.id.PORT)).getText().toString());
		assertEquals("pw", ((EditText) viewer.findViewById(R.id.PW)).getText().toString());
	}
}
