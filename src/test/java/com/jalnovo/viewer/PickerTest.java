/*
 * Robolectric tests of SelectPickerController, started for 16 channels. Done returns the chosen
 * camera with the shown date and time, and Exit returns no result. The date and time dialogs step,
 * limit and drop values. Helpers open a dialog from its button and keep it in dialog, reach each
 * number picker's up button, text field and down button by child index, type into a field as a
 * user does, and hold buttons while the main looper's clock is moved on. JUnit makes a new
 * instance for each test, so each test gets its own picker.
 */
package com.jalnovo.viewer;

import static com.jalnovo.viewer.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * typedValuesOutsideTheRangeOrBlankFallBackToTheLastValue shows the year field starting at
	 * this value: year + 10 is kept, while year + 11 and year - 11 fall back to it.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);
	private SelectPickerController picker = start();
	private Dialog dialog;

	private static SelectPickerController start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectPickerController.class)
				.putExtra("NumOfChannel", 16);
		return Robolectric.buildActivity(SelectPickerController.class, i).setup().get();
	}

	/**
	 * idle runs whatever the click posted to the main looper before the latest dialog is taken and
	 * checked as showing.
	 */
	private void open(int button) {
		picker.findViewById(button).performClick();
		idle();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	private void close(int button) {
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
	}

	// The pickers are vertical: the top button raises the value, the bottom one lowers it.
	private View up(int picker) {
		return ((ViewGroup) dialog.findViewById(picker)).getChildAt(0);
	}

	private View down(int picker) {
		return ((ViewGroup) dialog.findViewById(picker)).getChildAt(2);
	}

	/**
	 * The text field is the middle child, between the raise and lower buttons.
	 */
	private EditText field(int picker) {
		return (EditText) ((ViewGroup) dialog.findViewById(picker)).getChildAt(1);
	}

	/** Focusing the field selects its text, which the typed text then replaces. */
	private String type(int picker, Object text) {
		EditText e = field(picker);
		// The field must lose focus first, because a field that already has focus would not gain
		// it again and its text would stay unselected. The returned string is what the field holds
		// after the picker's range check, for example 6 after 13 is typed into a month showing 6.
		e.clearFocus();
		e.requestFocus();
		e.getText().replace(e.getSelectionStart(), e.getSelectionEnd(), String.valueOf(text));
		return e.getText().toString();
	}

	private static void advance(long ms) {
		// Moves Robolectric's main-looper clock on by ms and runs every task that falls due, such
		// as the repeat steps of a held button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Holds the button for ms, ends the touch with the action, then gives any repeat time to go on. */
	private static void hold(View button, long ms, int action) {
		// The assertion checks that the long click was handled, which is where repeating starts.
		assertTrue(button.performLongClick());
		advance(ms);
		// Down time, event time and position are all 0; the tests change only the action,
		// ACTION_UP or ACTION_CANCEL.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		advance(1000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fails the test unless Done finishes the picker with RESULT_OK, so callers can read the
	 * returned extras directly.
	 */
	private Bundle done() {
		picker.findViewById(R.id.PickerDoneBtn).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent().getExtras();
	}

	private static String date(Bundle b) {
		// Rebuilds the DatePickertext label from result extras, with its two leading spaces and
		// month/day/year order, so a result can be compared with what was shown.
		return String.format("  %02d/%02d/%d", b.getInt("Month"), b.getInt("Day"), b.getInt("Year"));
	}

	private static String time(Bundle b) {
		return String.format("  %02d:%02d:%02d", b.getInt("Hour"), b.getInt("Minute"), b.getInt("Second"));
	}

	@Test
	public void doneReturnsTheChosenCameraWithTheShownDateAndTimeWhileExitReturnsNothing() {
		// NumOfChannel 16 gives entries Camera 01 to Camera 16; trim removes any padding around
		// the item text.
		Spinner cameras = picker.findViewById(R.id.spinner1);
		assertEquals(16, cameras.getCount());
		for (int i = 0; i < 16; i++)
			assertEquals(String.format("Camera %02d", i + 1), cameras.getItemAtPosition(i).toString().trim());
		// Position 4 is Camera 05, and the result reports the zero-based index.
		cameras.setSelection(4);
		idle();
		String shownDate = text(picker, R.id.DatePickertext), shownTime = text(picker, R.id.TimePickertext);
		// Only the date label is compared with the clock. The time label is checked only against
		// what Done returns.
		assertEquals(new SimpleDateFormat("  MM/dd/yyyy").format(new Date()), shownDate);
		Bundle result = done();
		assertEquals(4, result.getInt("Position"));
		assertEquals(shownDate, date(result));
		assertEquals(shownTime, time(result));

		// A new picker is needed because the first one has already finished.
		picker = start();
		picker.findViewById(R.id.PickerExitBtn).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());
	}

	@Test
	public void dateButtonsChangeTheDateWhichOkKeepsAndCancelOrBackDrop() {
		// Trace: month 6 raised to 7, day 15 lowered to 14, year raised once and lowered twice to
		// year - 1, which gives "  07/14/" + (year - 1).
		open(R.id.DatePickerBtn);
		type(R.id.newdatePicker_month, 6);
		type(R.id.newdatePicker_day, 15);
		up(R.id.newdatePicker_month).performClick();
		down(R.id.newdatePicker_day).performClick();
		up(R.id.newdatePicker_year).performClick();
		down(R.id.newdatePicker_year).performClick();
		down(R.id.newdatePicker_year).performClick();
		close(R.id.DateSetBtn);
		String chosen = "  07/14/" + (year - 1);
		assertEquals(chosen, text(picker, R.id.DatePickertext));

		// The reopened dialog starts from the kept date. Its field shows the month as "7", while
		// the label pads it to 07.
		open(R.id.DatePickerBtn);
		assertEquals("7", field(R.id.newdatePicker_month).getText().toString());
		up(R.id.newdatePicker_month).performClick();
		close(R.id.DateCancelBtn);
		open(R.id.DatePickerBtn);
		up(R.id.newdatePicker_day).performClick();
		// Back is handled, returning true, and like Cancel it closes the dialog and drops the
		// change made since opening.
		assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(dialog.isShowing());
		assertEquals(chosen, text(picker, R.id.DatePickertext));
		assertEquals(chosen, date(done()));
	}

	@Test
	public void heldButtonsStepEvery50msUntilReleasedOrCancelled() {
		// Each hold makes ms / 50 + 1 steps. Month 1 held up for 100 ms gives 4, then held down
		// for 50 ms gives 2. Year held up for 100 ms gives year + 3, then held down for 200 ms
		// gives year - 2.
		open(R.id.DatePickerBtn);
		type(R.id.newdatePicker_month, 1);
		hold(up(R.id.newdatePicker_month), 100, MotionEvent.ACTION_UP);
		assertEquals("4", field(R.id.newdatePicker_month).getText().toString());
		hold(down(R.id.newdatePicker_month), 50, MotionEvent.ACTION_UP);
		assertEquals("2", field(R.id.newdatePicker_month).getText().toString());
		type(R.id.newdatePicker_year, year);
		hold(up(R.id.newdatePicker_year), 100, MotionEvent.ACTION_UP);
		assertEquals(String.valueOf(year + 3), field(R.id.newdatePicker_year).getText().toString());
		hold(down(R.id.newdatePicker_year), 200, MotionEvent.ACTION_UP);
		assertEquals(String.valueOf(year - 2), field(R.id.newdatePicker_year).getText().toString());
		// ACTION_CANCEL stops repeating just as ACTION_UP does: 50 ms gives two steps, year - 2 to
		// year, and 100 ms down then gives year - 3.
		hold(up(R.id.newdatePicker_year), 50, MotionEvent.ACTION_CANCEL);
		assertEquals(String.valueOf(year), field(R.id.newdatePicker_year).getText().toString());
		hold(down(R.id.newdatePicker_year), 100, MotionEvent.ACTION_CANCEL);
		assertEquals(String.valueOf(year - 3), field(R.id.newdatePicker_year).getText().toString());
	}

	@Test
	public void typedValuesOutsideTheRangeOrBlankFallBackToTheLastValue() {
		// The month is kept within 1 to 12. 13, 0, a blank and a letter all leave the previous 6,
		// while 123 ends as 12.
		open(R.id.DatePickerBtn);
		int month = R.id.newdatePicker_month, yearField = R.id.newdatePicker_year;
		assertEquals("6", type(month, 6));
		assertEquals("6", type(month, 13));
		assertEquals("6", type(month, 0));
		assertEquals("6", type(month, ""));
		assertEquals("6", type(month, "a"));
		assertEquals("12", type(month, 123));
		assertEquals(String.valueOf(year), type(yearField, year + 11));
		assertEquals(String.valueOf(year), type(yearField, year - 11));
		assertEquals(String.valueOf(year + 10), type(yearField, year + 10));
		// The day is never set in this test, so its current value is read and zero-padded for the
		// expected label.
		String day = field(R.id.newdatePicker_day).getText().toString();
		close(R.id.DateSetBtn);
		assertEquals(String.format("  12/%02d/%d", Integer.parseInt(day), year + 10),
				text(picker, R.id.DatePickertext));
	}

	@Test
	public void theDayIsCutToTheMonthLengthWithLeapFebruaries() {
		// leap is the next multiple of 4 above this year, at most four years ahead and so inside
		// the year range. leap - 1 is then not a multiple of 4.
		int leap = year - year % 4 + 4, month = R.id.newdatePicker_month, day = R.id.newdatePicker_day;
		open(R.id.DatePickerBtn);
		type(R.id.newdatePicker_year, leap);
		type(month, 1);
		// After each month or year change, the test lets the looper run 300 ms before it relies on
		// the day limit.
		advance(300);
		type(day, 31);
		type(month, 2);
		advance(300);
		// Day 31 in January becomes 29 when February of the leap year is chosen. It becomes 28 in
		// the year before, and typing 29 then leaves 28. Day 31 in March becomes 30 in April.
		assertEquals("29", field(day).getText().toString());
		type(R.id.newdatePicker_year, leap - 1);
		advance(300);
		assertEquals("28", field(day).getText().toString());
		assertEquals("28", type(day, 29));
		type(month, 3);
		advance(300);
		type(day, 31);
		type(month, 4);
		advance(300);
		assertEquals("30", field(day).getText().toString());
		close(R.id.DateSetBtn);
		assertEquals("  04/30/" + (leap - 1), text(picker, R.id.DatePickertext));
	}

	/**
	 * Chooses 5:06:07 by typing and checks that the label pads every part to two digits.
	 */
	private void chooseTime() {
		open(R.id.TimePickerBtn);
		type(R.id.numberPicker_hour, 5);
		type(R.id.numberPicker_minute, 6);
		type(R.id.numberPicker_second, 7);
		close(R.id.TimeSetBtn);
		assertEquals("  05:06:07", text(picker, R.id.TimePickertext));
	}

	@Test
	public void timeOkShowsAndReturnsTheChosenTime() {
		chooseTime();
		assertEquals("  05:06:07", time(done()));
	}

	@Test
	public void justAfterMidnightTheTimeDialogStartsAtHour23() {
		// The default zone is saved because setDefault changes it for the whole JVM. floorMod
		// picks an offset from 0 to 86,399,999 ms so that the current time plus the offset falls
		// 10,000 ms past a day boundary.
		TimeZone zone = TimeZone.getDefault();
		// a zone whose local time is ten seconds past midnight now
		TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(10000 - System.currentTimeMillis(), 86400000L), "Midnight"));
		try {
			open(R.id.TimePickerBtn);
			// Hour 23 and a label starting "  23:5" show that the dialog starts some minutes
			// before now, which here falls in the previous day's last hour.
			assertEquals("23", field(R.id.numberPicker_hour).getText().toString());
			close(R.id.TimeSetBtn);
			assertTrue(text(picker, R.id.TimePickertext).startsWith("  23:5"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void timeCancelKeepsTheShownTime() {
		// The label keeps 05:06:07 even though 9 was typed in the hour field before Cancel.
		chooseTime();
		open(R.id.TimePickerBtn);
		type(R.id.numberPicker_hour, 9);
		close(R.id.TimeCancelBtn);
		assertEquals("  05:06:07", text(picker, R.id.TimePickertext));
	}
}
