/*
 * Robolectric tests of SensorRelayIOController, opened from the main screen's SR button against a
 * StandInRecorder with user admin and password 1234. The sensor list has 8 rows and the relay list
 * 4; a row is red when its state is set (sensors 3 and 6 at start) and green otherwise. Choosing
 * ON, OFF or Trigger for a relay and pressing Set sends SET_RELAY requests and redraws the list.
 * The tests also cover Cancel, the DISCONNECT sent by Exit, the single Connection failed row when
 * nothing listens, and the static fillEntries decoding.
 */
package com.jalnovo.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRecorder;

@RunWith(RobolectricTestRunner.class)
public class SensorRelayTest {
	private StandInRecorder recorder;
	private SensorRelayIOController screen;

	/**
	 * recorder stays null in the test that opens the screen on a port with nothing listening.
	 */
	@After
	public void closeRecorder() throws Exception {
		if (recorder != null)
			recorder.close();
	}

	private void open(int port) {
		Intent intent = Screens.open(Screens.mainScreen(port, "admin", "1234"), R.id.SRBut);
		assertEquals(SensorRelayIOController.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(SensorRelayIOController.class, intent).setup().get();
	}

	private void openOnRecorder() throws Exception {
		recorder = new StandInRecorder(0, "admin", "1234", 16).start();
		recorder.setLog(null);
		open(recorder.getPort());
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		Screens.idle();
	}

	private void tap(int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// Clicks by position with a null view; the item id comes from the adapter.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		Screens.idle();
	}

	private String title() {
		return ((TextView) screen.findViewById(R.id.tlogin)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		ImageView v = (ImageView) row.findViewById(id);
		// 0 means no drawable is set. Otherwise the shadow gives the resource id the drawable was
		// made from, which is compared with R.drawable.red and R.drawable.green.
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Each row of a visible sensor or relay list as "<number> R|G", from the bound views and data. */
	private List<String> rows(int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		assertEquals(View.VISIBLE, list.getVisibility());
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built afresh through getView with no recycled view, so the check covers
			// what the adapter binds. The icon must also equal the "icon" value in the row's map.
			View row = adapter.getView(i, null, list);
			int icon = image(row, R.id.SRImageView1);
			assertEquals(((Map<?, ?>) adapter.getItem(i)).get("icon"), icon);
			rows.add(text(row, R.id.SRNumtextView) + (icon == R.drawable.red ? " R" : icon == R.drawable.green ? " G" : " ?"));
		}
		return rows;
	}

	private static List<String> expected(String kind, int count, int... on) {
		List<String> rows = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			// A row is red when its one-based number is listed in on.
			boolean red = false;
			for (int n : on)
				red |= n == i;
			rows.add(String.format("%s %03d %s", kind, i, red ? "R" : "G"));
		}
		return rows;
	}

	/** Relay list, tap relay row, then tap the choice (0 ON, 1 OFF, 2 Trigger) and check it is marked. */
	private void choose(int relay, int choice) {
		// The right bottom button shows the relay list, and relay n is row n - 1. The chosen row
		// shows its label in RChecktextView_on with the check icon, while the other rows keep the
		// label in RChecktextView.
		click(R.id.BottomTwoBtn_Right);
		tap(R.id.RelayList, relay - 1);
		assertEquals("Relay Check", title());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.RelayCheckSetBox).getVisibility());
		tap(R.id.RelaycheckList, choice);
		ListView list = (ListView) screen.findViewById(R.id.RelaycheckList);
		String[] labels = { "ON", "OFF", "Trigger" };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(i == choice ? "" : labels[i], text(row, R.id.RChecktextView));
			assertEquals(i == choice ? labels[i] : "", text(row, R.id.RChecktextView_on));
			assertEquals(i == choice ? R.drawable.srcheckicon : 0, image(row, R.id.SRCheckImageView));
		}
	}

	@Test
	public void sensorListShowsEachSensorStateAndSensorButtonReshowsIt() throws Exception {
		openOnRecorder();
		assertEquals(expected("Sensor", 8, 3, 6), rows(R.id.SensorList));
		click(R.id.BottomTwoBtn_Right);
		click(R.id.BottomTwoBtn_Left);
		assertEquals("Sensor IO List", title());
		assertEquals(View.GONE, screen.findViewById(R.id.RelayList).getVisibility());
		assertEquals(expected("Sensor", 8, 3, 6), rows(R.id.SensorList));
	}

	@Test
	public void relayButtonShowsEachRelayState() throws Exception {
		openOnRecorder();
		click(R.id.BottomTwoBtn_Right);
		assertEquals("Relay IO List", title());
		assertEquals(expected("Relay", 4), rows(R.id.RelayList));
	}

	@Test
	public void setOnAndOffSwitchTheRelayAndTheListShowsIt() throws Exception {
		openOnRecorder();
		choose(2, 0);
		// With ON chosen, Set switches relay 2 on at the recorder, returns to the relay list and
		// draws row 2 red.
		click(R.id.TopSetButton);
		assertTrue(recorder.isRelayOn(2));
		assertEquals("Relay IO List", title());
		assertEquals(expected("Relay", 4, 2), rows(R.id.RelayList));
		choose(2, 1);
		click(R.id.TopSetButton);
		assertFalse(recorder.isRelayOn(2));
		assertEquals(expected("Relay", 4), rows(R.id.RelayList));
	}

	@Test
	public void triggerSendsOnThenOffASecondLater() throws Exception {
		openOnRecorder();
		choose(4, 2);
		long start = System.nanoTime();
		// nanoTime around the click shows that Set does not return until at least one second has
		// passed.
		click(R.id.TopSetButton);
		assertTrue(System.nanoTime() - start >= 1_000_000_000L);
		List<String> sets = new ArrayList<>();
		for (String r : recorder.getRequests())
			if (r.startsWith("SET_RELAY"))
				sets.add(r);
		// Exactly two SET_RELAY requests for relay 4 are expected, in this order, and the relay
		// ends off.
		assertEquals(List.of("SET_RELAY 4 6", "SET_RELAY 4 5"), sets);
		assertFalse(recorder.isRelayOn(4));
		assertEquals(expected("Relay", 4), rows(R.id.RelayList));
	}

	@Test
	public void cancelReturnsToTheRelayListWithoutSending() throws Exception {
		openOnRecorder();
		choose(1, 0);
		click(R.id.TopCancelButton);
		// Cancel sends no SET_RELAY, hides the choice list and returns to the unchanged relay
		// list.
		assertEquals(0, recorder.countRequests("SET_RELAY"));
		assertEquals("Relay IO List", title());
		assertEquals(View.GONE, screen.findViewById(R.id.RelaycheckList).getVisibility());
		assertEquals(expected("Relay", 4), rows(R.id.RelayList));
	}

	@Test
	public void exitDisconnectsAndFinishes() throws Exception {
		openOnRecorder();
		click(R.id.TopExitButton);
		// Exit sends exactly one DISCONNECT before finishing.
		assertEquals(1, recorder.countRequests("DISCONNECT"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noRecorderShowsConnectionFailedAndButtonsOnlyRetitle() throws Exception {
		int port;
		// The port is taken from a socket that is closed right away, so nothing listens on it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		open(port);
		ListView list = (ListView) screen.findViewById(R.id.SensorList);
		ListAdapter adapter = list.getAdapter();
		click(R.id.BottomTwoBtn_Right);
		assertEquals("Relay IO List", title());
		click(R.id.BottomTwoBtn_Left);
		assertEquals("Sensor IO List", title());
		// Without a connection, the side buttons only change the title. The list keeps the same
		// adapter with one Connection failed row and stays visible.
		assertSame(adapter, list.getAdapter());
		assertEquals(1, adapter.getCount());
		assertEquals("Connection failed", text(adapter.getView(0, null, list), R.id.RChecktextView));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void fillEntriesReadsBitsLowFirstAcrossWordsAndNumbersFromOne() {
		int[] icons = new int[40];
		String[] numbers = new String[40];
		// Entry i reads bit i % 32 of word i / 32, lowest bit first. Word 0 bits 0 and 31 give
		// entries 1 and 32, and word 1 bit 7 gives entry 40. Numbers run Relay 001 to Relay 040.
		SensorRelayIOController.fillEntries("Relay", new int[] { 1 | 1 << 31, 1 << 7, 0, 0 }, 40, icons, numbers);
		for (int i = 0; i < 40; i++) {
			boolean red = i == 0 || i == 31 || i == 39;
			assertEquals("entry " + (i + 1), red ? R.drawable.red : R.drawable.green, icons[i]);
			assertEquals(String.format("Relay %03d", i + 1), numbers[i]);
		}
		int[] few = { -1, -1 };
		// Count 2 writes only two entries. Value 2 sets bit 1, so entry 2 is red, and numbers[1]
		// is overwritten with Sensor 002.
		SensorRelayIOController.fillEntries("Sensor", new int[] { 2, 0, 0, 0 }, 2, few, numbers);
		assertArrayEquals(new int[] { R.drawable.green, R.drawable.red }, few);
		assertEquals("Sensor 002", numbers[1]);
	}
}
