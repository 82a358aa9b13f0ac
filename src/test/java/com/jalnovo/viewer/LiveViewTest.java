/*
 * Runs the live screen, Ishow, against a StandInRecorder. Each test opens the main screen on the
 * recorder's port, presses the live button and builds Ishow from the started intent; Ishow's
 * stream thread then fills the picture views and labels over time. Because that thread runs on its
 * own, checks on its results go through waitFor, while button clicks are checked at once. Every
 * Ishow built is kept in screens, so the @After step can close each one and wait for its stream
 * thread to end before it closes the recorder.
 */
package com.jalnovo.viewer;

import static com.jalnovo.viewer.Screens.idle;
import static com.jalnovo.viewer.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInRecorder;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	/**
	 * Every live screen a test opens, kept for stopStreams.
	 */
	private final List<Ishow> screens = new ArrayList<>();
	private StandInRecorder recorder;
	/**
	 * The controller of the latest screen, which the landscape test uses for a configuration
	 * change.
	 */
	private ActivityController<Ishow> controller;

	/**
	 * Starts a recorder with user admin, password 1234 and the given channel count, then opens a
	 * live screen that logs in with the given password.
	 */
	private Ishow liveOnNewRecorder(int channels, String password) throws Exception {
		recorder = new StandInRecorder(0, "admin", "1234", channels).start();
		recorder.setLog(null);
		return live(recorder.getPort(), password);
	}

	private Ishow live(int port, String password) {
		// Opens the main screen set to this port, user admin and the password, clicks the live
		// button and takes the started intent.
		Intent intent = Screens.open(Screens.mainScreen(port, "admin", password), R.id.LiveBut);
		assertEquals(Ishow.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(Ishow.class, intent).setup();
		screens.add(controller.get());
		return controller.get();
	}

	private static String label(Ishow ishow, int slot) {
		return ishow.screenLabels[slot].getText().toString();
	}

	private static String status(Ishow ishow) {
		return ((TextView) ishow.findViewById(R.id.PrtrNetworkStatusBar)).getText().toString();
	}

	private static void waitForLabel(Ishow ishow, int slot, String text) {
		waitFor("label " + slot + " to read " + text, () -> label(ishow, slot).equals(text));
	}

	/**
	 * Waits for four slots in a row to show consecutive cameras from the given one; for example,
	 * first 5 waits for "Camera 05" through "Camera 08".
	 */
	private static void waitForCameras(Ishow ishow, int first) {
		for (int slot = 0; slot < 4; slot++)
			waitForLabel(ishow, slot, String.format("Camera %02d", first + slot));
	}

	/**
	 * Sends the event straight to the activity, with both down time and event time set to now.
	 */
	private static void touch(Ishow ishow, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		ishow.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Taps the middle of a quadrant (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right). */
	private static void tapQuadrant(Ishow ishow, int quadrant) {
		// Finds the quarter centre in whichever box is shown: for a 320 by 240 box at 0,0,
		// quadrant 1 gives x = 320 * 3 / 4 = 240 and y = 240 * 1 / 4 = 60.
		View box = ishow.currentScreenBox;
		int x = box.getLeft() + box.getWidth() * (quadrant % 2 == 0 ? 1 : 3) / 4;
		int y = box.getTop() + box.getHeight() * (quadrant < 2 ? 1 : 3) / 4;
		touch(ishow, MotionEvent.ACTION_DOWN, x, y);
		touch(ishow, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * A horizontal drag at y = 100 from fromX to toX in a single move; 200 to 100 is a drag to the
	 * left.
	 */
	private static void swipe(Ishow ishow, int fromX, int toX) {
		touch(ishow, MotionEvent.ACTION_DOWN, fromX, 100);
		touch(ishow, MotionEvent.ACTION_MOVE, toX, 100);
		touch(ishow, MotionEvent.ACTION_UP, toX, 100);
	}

	/**
	 * backgroundBgr's array is read as blue, green, red, so it is reversed into Color.rgb's red,
	 * green, blue order.
	 */
	private static int bgr(int[] c) {
		return Color.rgb(c[2], c[1], c[0]);
	}

	@After
	public void stopStreams() throws Exception {
		// Closes every screen and waits for its stream thread before the recorder is closed.
		for (Ishow ishow : screens) {
			ishow.closeActivity();
			waitFor("the stream thread to end", () -> ishow.streamFinished);
		}
		if (recorder != null)
			recorder.close();
	}

	@Test
	public void liveShowsTheFirstFourCamerasAsDecodedPictures() throws Exception {
		Ishow ishow = liveOnNewRecorder(16, "1234");
		waitForCameras(ishow, 1);
		for (int slot = 0; slot < 4; slot++) {
			// Each slot must show a decoded 320 by 240 bitmap.
			Drawable d = ishow.screenViews[slot].getDrawable();
			assertTrue(d instanceof BitmapDrawable);
			Bitmap picture = ((BitmapDrawable) d).getBitmap();
			assertEquals(320, picture.getWidth());
			assertEquals(240, picture.getHeight());
			// The moving bar is 16 px wide, so one of two points 160 px apart shows the background.
			int background = bgr(StandInRecorder.backgroundBgr(slot));
			assertTrue(picture.getPixel(10, 120) == background || picture.getPixel(170, 120) == background);
		}
		// A good login leaves no error text.
		assertEquals("", status(ishow));
	}

	@Test
	public void aWrongPasswordOrNoRecorderShowsItsMessage() throws Exception {
		// The wrong password ends with a status starting "[1004]".
		Ishow ishow = liveOnNewRecorder(16, "wrong");
		waitFor("the 1004 message", () -> status(ishow).startsWith("[1004]"));
		int freePort;
		// The port is bound and then released, so no recorder answers there; that screen shows
		// "[1002]".
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		Ishow nobody = live(freePort, "1234");
		waitFor("the 1002 message", () -> status(nobody).startsWith("[1002]"));
	}

	@Test
	public void splitTapAndSwipe() throws Exception {
		Ishow ishow = liveOnNewRecorder(16, "1234");
		waitForCameras(ishow, 1);
		// Tapping quadrant 1 switches to single view on that slot's camera, "Camera 02", shown
		// under label slot 4.
		tapQuadrant(ishow, 1);
		waitFor("single view", () -> ishow.singleView);
		assertEquals(View.VISIBLE, ishow.prtrSingleScreenBox.getVisibility());
		assertEquals(View.GONE, ishow.prtr4ScreenBox.getVisibility());
		waitForLabel(ishow, 4, "Camera 02");
		// Dragging left moves to the next camera, 02 to 03; two drags right step back two, 03 to
		// 01.
		swipe(ishow, 200, 100);
		waitForLabel(ishow, 4, "Camera 03");
		swipe(ishow, 100, 200);
		swipe(ishow, 100, 200);
		waitForLabel(ishow, 4, "Camera 01");

		// Each click of the switch button flips at once between the four-way box and the single
		// box.
		ishow.findViewById(R.id.PrtrChNumSwtich).performClick();
		assertEquals(View.VISIBLE, ishow.prtr4ScreenBox.getVisibility());
		assertEquals(View.GONE, ishow.prtrSingleScreenBox.getVisibility());
		ishow.findViewById(R.id.PrtrChNumSwtich).performClick();
		assertEquals(View.VISIBLE, ishow.prtrSingleScreenBox.getVisibility());
	}

	@Test
	public void channelButtonsAndPagesPickTheGroup() throws Exception {
		// With 20 channels, a second page of channel buttons exists and the next button is
		// clickable.
		Ishow ishow = liveOnNewRecorder(20, "1234");
		waitForCameras(ishow, 1);
		Button next = (Button) ishow.findViewById(R.id.PrtrNextPage);
		Button previous = (Button) ishow.findViewById(R.id.PrtrPreviousPage);
		assertTrue(next.isClickable());
		next.performClick();
		// The next page starts its buttons at 17.
		assertEquals("17", ishow.channelButtons[0].getText().toString());
		assertTrue(previous.isClickable());
		ishow.channelButtons[0].performClick();
		// The group from 17 fills slot 0 with camera 17 and slot 1 with camera 18, then a
		// not-authorized label in slot 2, and in slot 3 the video-loss label with the shared
		// videoLossDrawable.
		waitForLabel(ishow, 0, "Camera 17");
		waitForLabel(ishow, 1, "Camera 18");
		waitForLabel(ishow, 2, ishow.getString(R.string.IDS_NO_AUTHORIZED_FAILED));
		waitForLabel(ishow, 3, ishow.getString(R.string.IDS_VIDEOLOSS));
		assertSame(ishow.videoLossDrawable, ishow.screenViews[3].getDrawable());
		previous.performClick();
		// Back on page one, button index 4 picks the group that starts at camera 5.
		assertEquals("1", ishow.channelButtons[0].getText().toString());
		ishow.channelButtons[4].performClick();
		waitForCameras(ishow, 5);
	}

	@Test
	public void snapshotSavesTheShownPictureAsJpeg() throws Exception {
		// The snapshot needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ishow ishow = liveOnNewRecorder(16, "1234");
		waitForCameras(ishow, 1);
		// The app writes to this fixed path, on this machine's own disk here.
		File dir = new File("/sdcard/Aver/Snapshot/");
		boolean cardExisted = new File("/sdcard").exists();
		// Files already present are set aside so the single new file can be found; it must start
		// with the JPEG marker bytes FF D8 and be as wide as the four-way box.
		File[] before = dir.listFiles();
		ishow.findViewById(R.id.PrtrSnapshot).performClick();
		assertEquals("Snapshot saved to tne album.", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		List<File> added = new ArrayList<>(Arrays.asList(dir.listFiles()));
		if (before != null)
			added.removeAll(Arrays.asList(before));
		assertEquals(1, added.size());
		File jpeg = added.get(0);
		try (FileInputStream in = new FileInputStream(jpeg)) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		assertEquals(ishow.prtr4ScreenBox.getWidth(), BitmapFactory.decodeFile(jpeg.getPath()).getWidth());
		jpeg.delete();
		// Only when /sdcard did not exist before, removes the folders made by the test, from the
		// snapshot folder upward; File.delete leaves any folder that is not empty.
		if (!cardExisted)
			for (File f = dir; !f.getPath().equals("/"); f = f.getParentFile())
				f.delete();
	}

	@Test
	public void ptzMovesSpeedAndPresetReachTheRecorder() throws Exception {
		Ishow ishow = liveOnNewRecorder(16, "1234");
		waitForCameras(ishow, 1);
		// PTZ works in single view, entered here by tapping quadrant 0.
		tapQuadrant(ishow, 0);
		waitFor("single view", () -> ishow.singleView);
		assertTrue(ishow.ptzSwitch.isClickable());
		ishow.ptzSwitch.performClick();
		assertEquals(View.VISIBLE, ishow.prtrPtzBox.getVisibility());
		// The speed starts at 2.
		assertEquals("Speed 2", ishow.speedText.getText().toString());

		// The move each of the twelve buttons sends, in button order.
		PtzCommand[] moves = { PtzCommand.PTZ_UPPERLEFT, PtzCommand.PTZ_Left, PtzCommand.PTZ_LOWERLEFT,
				PtzCommand.PTZ_Down, PtzCommand.PTZ_LOWERRIGHT, PtzCommand.PTZ_Right, PtzCommand.PTZ_UPPERRIGHT,
				PtzCommand.PTZ_Up, PtzCommand.PTZ_ZoomIn, PtzCommand.PTZ_ZoomOut, PtzCommand.PTZ_FocusIn,
				PtzCommand.PTZ_FocusOut };
		for (int k = 0; k < 12; k++) {
			// Takes the button ids to run in order from PrtrLeftUpBtn, skipping one id after the
			// eighth move button. Each click sends its move and then PTZ_Stop, so after button k
			// the recorder holds 2 * (k + 1) moves for channel 0; for example, 6 after the third
			// button.
			ishow.findViewById(R.id.PrtrLeftUpBtn + k + (k >= 8 ? 1 : 0)).performClick();
			int sent = 2 * (k + 1);
			waitFor("move and stop " + k, () -> recorder.getPtzMoves(0).size() == sent);
			assertEquals(Arrays.asList(moves[k].name(), "PTZ_Stop"), recorder.getPtzMoves(0).subList(sent - 2, sent));
		}

		// Three presses up from 2 stop at 4, and four presses down from 4 stop at 1, so the speed
		// stays within 1 to 4 and each change reaches the recorder.
		for (int i = 0; i < 3; i++)
			ishow.speedUpButton.performClick();
		assertEquals("Speed 4", ishow.speedText.getText().toString());
		assertEquals(4, recorder.getPtzSpeed(0));
		for (int i = 0; i < 4; i++)
			ishow.speedDownButton.performClick();
		assertEquals("Speed 1", ishow.speedText.getText().toString());
		assertEquals(1, recorder.getPtzSpeed(0));

		ishow.presetButton.performClick();
		assertEquals(View.VISIBLE, ishow.prtrPresetBox.getVisibility());
		Spinner presets = (Spinner) ishow.findViewById(R.id.PrtrPtzPresetSpinner);
		// Selecting item 5 and letting the main looper run before Go makes Go send preset 5.
		presets.setSelection(5);
		idle();
		ishow.presetGoButton.performClick();
		assertEquals(5, recorder.getLastPreset(0));
	}

	@Test
	public void landscapeKeepsPicturesAndPanelAndHidesIdleControls() throws Exception {
		Ishow ishow = liveOnNewRecorder(16, "1234");
		waitForCameras(ishow, 1);
		// Turns the device to landscape: the landscape box replaces the portrait one, and the
		// channel and control boxes show at first.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.VISIBLE, ishow.lscpLiveBox.getVisibility());
		assertEquals(View.GONE, ishow.prtrLiveBox.getVisibility());
		// The picture is copied over (or a newer frame has already replaced it).
		assertTrue(ishow.screenViews[0].getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, ishow.lscpChannelBox.getVisibility());
		assertEquals(View.VISIBLE, ishow.lscpControlBox.getVisibility());

		// Left alone, both boxes hide; a tap followed by a new press brings the controls back
		// before the press is released.
		waitFor("the idle controls to hide", () -> ishow.lscpControlBox.getVisibility() == View.GONE);
		assertEquals(View.GONE, ishow.lscpChannelBox.getVisibility());
		touch(ishow, MotionEvent.ACTION_DOWN, 160, 100);
		touch(ishow, MotionEvent.ACTION_UP, 160, 100);
		touch(ishow, MotionEvent.ACTION_DOWN, 160, 100);
		assertEquals(View.VISIBLE, ishow.lscpControlBox.getVisibility());
		touch(ishow, MotionEvent.ACTION_UP, 160, 100);
	}

	@Test
	public void exitButtonAndBackKeyStopTheStreamAndClose() throws Exception {
		Ishow ishow = liveOnNewRecorder(16, "1234");
		waitForCameras(ishow, 1);
		// The exit button finishes the screen, and its stream thread ends.
		ishow.findViewById(R.id.ExitBtn).performClick();
		assertTrue(ishow.isFinishing());
		waitFor("the stream thread to end", () -> ishow.streamFinished);

		// A second screen on the same recorder checks that the back key does the same.
		Ishow again = live(recorder.getPort(), "1234");
		waitForCameras(again, 1);
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		waitFor("the stream thread to end", () -> again.streamFinished);
	}
}
