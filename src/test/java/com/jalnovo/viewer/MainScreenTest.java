/*
 * Robolectric tests of the IViewer main screen. A fresh start fills the recorder fields and stores
 * one matching entry in both address tables. An invalid IP, port or user field shows that field's
 * toast and starts no other screen. A key pressed in the IP field replaces the shown name.
 */
package com.jalnovo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * setup() takes the activity through its full start-up, so each call returns a new, resumed
	 * screen.
	 */
	private IViewer start() {
		return Robolectric.buildActivity(IViewer.class).setup().get();
	}

	private static String text(IViewer v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartStoresAndShowsTheDemoRecorder() {
		IViewer viewer = start();
		assertEquals("Demo Site", text(viewer, R.id.Name));
		assertEquals("live.example", text(viewer, R.id.IP));
		assertEquals("80", text(viewer, R.id.PORT));
		assertEquals("1", text(viewer, R.id.ID));
		AddressDb db = new AddressDb(viewer).open();
		// The demo entry is expected as record 1 in both table 0 and table 1, with its name in
		// column 1.
		for (int table = 0; table < 2; table++) {
			Cursor c = db.queryRecord(table, 1);
			assertEquals("Demo Site", c.getString(1));
			c.close();
		}
		db.close();
	}

	@Test
	public void badFieldsShowTheirMessageAndOpenNothing() {
		// Each case breaks exactly one field: the octet 300, the port 70000 (above 65535) and an
		// empty user. messages holds the toast expected for the case with the same index.
		String[][] cases = { { "300.1.1.1", "80", "u" }, { "127.0.0.1", "70000", "u" }, { "127.0.0.1", "80", "" } };
		int[] messages = { R.string.IDS_IP_ERROR, R.string.IDS_PORT_ERROR, R.string.IDS_USER_ERROR };
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			// A new screen for each case means getNextStartedActivity cannot see an activity left
			// by an earlier case.
			IViewer viewer = start();
			((EditText) viewer.findViewById(R.id.IP)).setText(c[0]);
			((EditText) viewer.findViewById(R.id.PORT)).setText(c[1]);
			((EditText) viewer.findViewById(R.id.ID)).setText(c[2]);
			viewer.findViewById(R.id.LiveBut).performClick();
			assertEquals(viewer.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(viewer).getNextStartedActivity());
		}
	}

	@Test
	public void aKeyInTheIpFieldMarksTheNameModified() {
		IViewer viewer = start();
		// Only a key-down event is sent, with no text change, and that is enough for Name to show
		// the DVR_Modify string.
		viewer.findViewById(R.id.IP).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		assertEquals(viewer.getString(R.string.DVR_Modify), text(viewer, R.id.Name));
	}
}
