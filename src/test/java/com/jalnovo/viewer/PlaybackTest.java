/*
 * Robolectric tests of PlaybackController against a StandInRecorder with user admin, password 1234
 * and 16 channels. Each test fills the main screen, opens playback from its button, and hands
 * playback a picker result, either from a real SelectPickerController or from a hand-built intent.
 * It then waits through Screens.waitFor while playback's background work downloads and shows
 * frames. The tests cover play, pause, seeking, the picker switch, removal of Download.dvr and
 * Download.idx on exit, the landscape layout, and the dialogs for no record, a wrong password, a
 * port with nothing listening, a full card and an unmounted card.
 */
package com.jalnovo.viewer;

import static com.jalnovo.viewer.Screens.idle;
import static com.jalnovo.viewer.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInRecorder;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private StandInRecorder recorder;
	private IViewer viewer;
	private ActivityController<PlaybackController> controller;
	private PlaybackController playback;
	private Intent pickerRequest;

	@Before
	public void cardWithRoom() throws Exception {
		// The card is mounted and registered with 1_000_000 total, free and available blocks.
		// noRecordWrongPasswordAndCardMessages later lowers free and available to 100_000 to get
		// SD CARD Failed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
		recorder = new StandInRecorder(0, "admin", "1234", 16).start();
		recorder.setLog(null);
	}

	@After
	public void stop() throws Exception {
		// Clears the same two flags that the picker switch clears, then closes the recorder.
		if (playback != null) {
			playback.running = false;
			playback.playing = false;
		}
		recorder.close();
	}

	private PlaybackController openPlayback(String password) {
		viewer = Screens.mainScreen(recorder.getPort(), "admin", password);
		Intent intent = Screens.open(viewer, R.id.PlayBackBut);
		assertEquals(PlaybackController.class.getName(), intent.getComponent().getClassName());
		// The playback button must still be clickable after a successful open. The failure path in
		// connectionCheckOpensThePickerOrShowsItsFailure leaves it unclickable.
		assertTrue(viewer.playbackButton.isClickable());
		controller = Robolectric.buildActivity(PlaybackController.class, intent).setup();
		playback = controller.get();
		// Playback starts the picker during setup, and the request is kept so that results can be
		// delivered against it. It is null when the card check fails.
		pickerRequest = shadowOf(playback).getNextStartedActivity();
		return playback;
	}

	/** Opens the picker that playback asked for; the channel list has one entry per camera. */
	private SelectPickerController picker() {
		assertEquals(SelectPickerController.class.getName(), pickerRequest.getComponent().getClassName());
		SelectPickerController picker = Robolectric.buildActivity(SelectPickerController.class, pickerRequest).setup().get();
		// 16 entries, one for each of the recorder's cameras.
		assertEquals(16, ((Spinner) picker.findViewById(R.id.spinner1)).getAdapter().getCount());
		return picker;
	}

	/** Done on the picker: the channel and the default time, three minutes ago. */
	private void done(SelectPickerController picker, int channel) {
		((Spinner) picker.findViewById(R.id.spinner1)).setSelection(channel);
		// idle lets the spinner's selection reach the picker before Done is clicked.
		idle();
		picker.findViewById(R.id.PickerDoneBtn).performClick();
		// Passes the picker's own result code and intent to playback as the result for
		// pickerRequest.
		deliver(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private void deliver(int resultCode, Intent result) {
		shadowOf(playback).receiveResult(pickerRequest, resultCode, result);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String shown(long millis) {
		// The format matches the PlayBackCurrentTime label, for example yyyy/MM/dd, two spaces,
		// then HH:mm:ss. substring(12) drops the 10-character date and both spaces, leaving the
		// time.
		TimeStamp t = new TimeStamp();
		CommandSender.toTimeStamp(millis, t);
		return String.format("%d/%02d/%02d  %02d:%02d:%02d", t.year, t.month, t.day, t.hour, t.minute, t.second);
	}

	private static String dialogTitle() {
		return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	/** Drags the seek bar to the given second, as a finger does: touch, move, release. */
	private void drag(int seconds) {
		SeekBar bar = playback.progressSeek;
		// setProgress alone calls neither onStartTrackingTouch nor onStopTrackingTouch, so the
		// test calls the listener's callbacks around it.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(seconds);
		listener.onStopTrackingTouch(bar);
	}

	/** Done on the picker for camera 2, one minute before the recorder's newest record, which it returns. */
	private long pickOneMinuteBeforeTheNewestRecord() {
		openPlayback("1234");
		long latest = recorder.getLatestRecordMillis();
		TimeStamp t = new TimeStamp();
		// The start is 60,000 ms before the newest record. The fields are cast to int because they
		// are read as int extras, and Position 1 is camera 2.
		CommandSender.toTimeStamp(latest - 60000, t);
		Intent result = new Intent().putExtra("Year", (int) t.year).putExtra("Month", (int) t.month)
				.putExtra("Day", (int) t.day).putExtra("Hour", (int) t.hour).putExtra("Minute", (int) t.minute)
				.putExtra("Second", (int) t.second).putExtra("Position", 1);
		deliver(Activity.RESULT_OK, result);
		return latest;
	}

	private void waitForDownload() {
		// The secondary progress counts downloaded seconds, so reaching durationSeconds - 1 means
		// the last whole second has arrived. durationSeconds > 0 keeps the check from passing
		// before the window is known.
		waitFor("the download", () -> playback.durationSeconds > 0
				&& playback.progressSeek.getSecondaryProgress() >= playback.durationSeconds - 1);
	}

	@Test
	public void connectionCheckOpensThePickerOrShowsItsFailure() throws Exception {
		openPlayback("1234");
		picker();
		// Closing the socket after the main screen is filled leaves nothing listening on that port
		// when PlayBackBut is clicked.
		try (ServerSocket socket = new ServerSocket(0)) {
			viewer = Screens.mainScreen(socket.getLocalPort(), "admin", "1234");
		}
		viewer.findViewById(R.id.PlayBackBut).performClick();
		assertEquals(" Playback Connect Failed! ", dialogTitle());
		// The button stays unclickable while the failure dialog shows. Tapping the dialog's first
		// content view dismisses it and makes the button clickable again.
		assertFalse(viewer.playbackButton.isClickable());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(viewer.playbackButton.isClickable());
	}

	@Test
	public void playPauseSeekPickerAndExit() throws Exception {
		openPlayback("1234");
		// Channel index 2 is shown as Camera 03.
		done(picker(), 2);
		// The end-time label starts with "--" until the record's times are known.
		waitFor("the record's times", () -> !text(playback, R.id.PlayBackEndTime).startsWith("--"));
		assertEquals("Camera 03", text(playback, R.id.PlayBackCamTxt));
		TimeStamp start = new TimeStamp();
		CommandSender.toTimeStamp(playback.startTime, start);
		assertEquals(String.format("%02d:%02d:%02d", start.hour, start.minute, start.second), text(playback, R.id.PlayBackStartTime));
		waitForDownload();

		playback.findViewById(R.id.PlayBackStart).performClick();
		waitFor("a picture", () -> playback.playImage.getDrawable() instanceof BitmapDrawable);
		// Frames are one second apart, so the label moves from startTime + 1000 to startTime +
		// 2000.
		waitFor("the second frame", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime + 1000)));
		waitFor("the third frame", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime + 2000)));

		playback.findViewById(R.id.PlayBackStart).performClick();
		String paused = text(playback, R.id.PlayBackCurrentTime);
		// After a real 1.5 s sleep and an idle, the label is unchanged, which shows that playback
		// is paused.
		Thread.sleep(1500);
		idle();
		assertEquals(paused, text(playback, R.id.PlayBackCurrentTime));
		playback.findViewById(R.id.PlayBackStart).performClick();
		waitFor("playing on", () -> !text(playback, R.id.PlayBackCurrentTime).equals(paused));

		// Dragging to 60 shows the frame at startTime + 60,000 ms.
		drag(60);
		waitFor("the frame 60 s in", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime + 60000)));

		playback.findViewById(R.id.PlayBackPickerSwtich).performClick();
		// The switch stops both playing and running, then starts the picker with the current
		// channel, 2, as its Position.
		assertFalse(playback.playing);
		assertFalse(playback.running);
		Intent again = shadowOf(playback).getNextStartedActivity();
		assertEquals(SelectPickerController.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("Position", -1));

		File dir = Environment.getExternalStorageDirectory();
		// The download file exists while playback is open, and Exit removes it together with the
		// .idx file.
		assertTrue(new File(dir, "Download.dvr").isFile());
		playback.findViewById(R.id.PlayBackExitBtn).performClick();
		assertTrue(playback.isFinishing());
		assertFalse(new File(dir, "Download.dvr").exists());
		assertFalse(new File(dir, "Download.idx").exists());
	}

	@Test
	public void landscapeKeepsPictureTimeAndControls() throws Exception {
		openPlayback("1234");
		done(picker(), 0);
		waitForDownload();
		playback.findViewById(R.id.PlayBackStart).performClick();
		waitFor("a picture", () -> playback.playImage.getDrawable() instanceof BitmapDrawable);
		// Pausing first fixes the picture and time that the layout change must carry over.
		playback.findViewById(R.id.PlayBackStart).performClick();
		Thread.sleep(100);
		idle();
		Object picture = playback.playImage.getDrawable();
		String time = text(playback, R.id.PlayBackCurrentTime);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// After the change, playImage refers to the landscape image view and still holds the same
		// drawable. The landscape seek bar's maximum equals durationSeconds, and the landscape
		// play button resumes from the paused time.
		assertEquals(View.VISIBLE, playback.findViewById(R.id.LscpPlayBack).getVisibility());
		assertEquals(View.GONE, playback.findViewById(R.id.PrtrPlayBack).getVisibility());
		assertSame(playback.findViewById(R.id.LscpPlayBackImage), playback.playImage);
		assertSame(picture, playback.playImage.getDrawable());
		assertEquals(time, text(playback, R.id.LscpPlayBackCurrentTime));
		assertEquals(playback.durationSeconds, ((SeekBar) playback.findViewById(R.id.Lscpseek)).getMax());
		playback.findViewById(R.id.LscpPlayBackStart).performClick();
		waitFor("playing on in landscape", () -> !text(playback, R.id.LscpPlayBackCurrentTime).equals(time));
	}

	@Test
	public void noRecordWrongPasswordAndCardMessages() throws Exception {
		openPlayback("1234");
		// Channel 15, Camera 16, gives the No record dialog.
		done(picker(), 15);
		waitFor("no record", () -> ShadowDialog.getLatestDialog() != null && dialogTitle().equals(" No record data! "));

		openPlayback("1234");
		SelectPickerController picker = picker();
		picker.findViewById(R.id.DatePickerBtn).performClick();
		// Raising the year by one puts the chosen time after the newest record. ShadowDialog.reset
		// clears the earlier dialog, so waitFor can only match a new one.
		picker.yearPicker.incrementButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.DateSetBtn).performClick();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, picker.year);
		ShadowDialog.reset();
		done(picker, 0);
		waitFor("no record after the newest", () -> ShadowDialog.getLatestDialog() != null && dialogTitle().equals(" No record data! "));

		// A wrong password ends in the Network Disconnected dialog rather than a separate login
		// message.
		openPlayback("wrong");
		ShadowDialog.reset();
		done(picker(), 0);
		waitFor("the network message", () -> ShadowDialog.getLatestDialog() != null && dialogTitle().equals("Network Disconnected!"));

		// With free and available blocks cut to 100_000, playback shows SD CARD Failed and starts
		// no picker.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 100_000, 100_000);
		openPlayback("1234");
		idle();
		assertEquals("SD CARD Failed!", dialogTitle());
		assertEquals(null, pickerRequest);

		// With the card unmounted, the title is No SD CARD.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		openPlayback("1234");
		idle();
		assertEquals("  No SD CARD!  ", dialogTitle());
	}

	@Test
	public void downloadWindowIsCutAtTheNewestRecordAndSeeksStayInside() throws Exception {
		long latest = pickOneMinuteBeforeTheNewestRecord();
		waitForDownload();
		// The start is used as chosen, and the duration is the whole seconds from it to the
		// engine's latestTime. The window ends at the newest record, with endTime one second
		// before it, and the seek bar's maximum follows durationSeconds.
		assertEquals(latest - 60000, playback.startTime);
		assertEquals((playback.playbackEngine.latestTime - playback.startTime) / 1000, playback.durationSeconds);
		waitFor("the end at the last frame", () -> playback.endTime == latest - 1000);
		assertEquals(playback.durationSeconds, playback.progressSeek.getMax());
		assertTrue(playback.durationSeconds < 180);

		drag(30);
		waitFor("the frame 30 s in", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime + 30000)));

		// With only 10 seconds marked as downloaded, a drag to 40 sets the progress back to 0 and
		// shows the first frame.
		playback.progressSeek.setSecondaryProgress(10);
		drag(40);
		assertEquals(0, playback.progressSeek.getProgress());
		waitFor("the first frame", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime)));
	}

	@Test
	public void aPauseOutlastsTheDownloadAndPlayAfterTheEndStartsAgain() throws Exception {
		long latest = pickOneMinuteBeforeTheNewestRecord();
		View play = playback.findViewById(R.id.PlayBackStart);
		// A few frames ahead, so that the next frame is there when the first has been shown
		waitFor("three frames", () -> playback.progressSeek.getSecondaryProgress() >= 3);
		play.performClick();
		waitFor("a picture", () -> playback.playImage.getDrawable() instanceof BitmapDrawable);
		play.performClick();
		int paused = playback.progressSeek.getProgress();
		// The pause must start before the download ends. The wait then runs until the end-time
		// label shows the last frame's time, latest - 1000, without its date.
		assertTrue("paused during the download", playback.progressSeek.getSecondaryProgress() < playback.durationSeconds - 1);
		waitFor("the last frame's end time", () -> text(playback, R.id.PlayBackEndTime).equals(shown(latest - 1000).substring(12)));
		play.performClick();
		// The frame after the one decoded before the pause
		waitFor("a later frame", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime + (paused + 2) * 1000)));
		// For example, paused at 3 resumes at progress 5 and startTime + 5000.
		assertEquals(paused + 2, playback.progressSeek.getProgress());

		// Playing to the end turns the button back to playUpDrawable and leaves the last frame's
		// time shown. Play then sets progress to 0 and starts again from the first frame.
		drag(playback.durationSeconds - 2);
		waitFor("the end", () -> playback.playButton.getBackground() == playback.playUpDrawable);
		assertEquals(shown(latest - 1000), text(playback, R.id.PlayBackCurrentTime));
		play.performClick();
		assertEquals(0, playback.progressSeek.getProgress());
		waitFor("the first frame", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime)));
		waitFor("playing on", () -> text(playback, R.id.PlayBackCurrentTime).equals(shown(playback.startTime + 1000)));
	}
}
