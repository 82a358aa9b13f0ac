/*
 * Checks IViewer's static IP and port validators, which return 1 to accept and 0 to reject. Also
 * checks CommandSender's conversion between TimeStamp and milliseconds, and its adding,
 * differencing and comparing, across a leap day, a year end and a day boundary.
 */
package com.jalnovo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void ipAddressesAndHostNames() {
		// Dotted numbers need exactly four parts, each from 0 to 255. Names need at least one dot,
		// no empty label and no trailing dot, so localhost and an empty string fail.
		assertEquals(1, IViewer.isValidIp("127.0.0.1"));
		assertEquals(1, IViewer.isValidIp("255.255.255.0"));
		assertEquals(0, IViewer.isValidIp("127.0.0.256"));
		assertEquals(0, IViewer.isValidIp("127.0.1"));
		assertEquals(0, IViewer.isValidIp("1.2.3.4.5"));
		assertEquals(1, IViewer.isValidIp("recorder.example"));
		assertEquals(0, IViewer.isValidIp("localhost"));
		assertEquals(0, IViewer.isValidIp("recorder..example"));
		assertEquals(0, IViewer.isValidIp("recorder.example."));
		assertEquals(0, IViewer.isValidIp(""));
	}

	@Test
	public void ports() {
		// Ports 0 to 65535 are accepted, both ends included; a minus sign, a value above the range
		// and empty text are rejected.
		assertEquals(1, IViewer.isValidPort("0"));
		assertEquals(1, IViewer.isValidPort("65535"));
		assertEquals(0, IViewer.isValidPort("65536"));
		assertEquals(0, IViewer.isValidPort("-1"));
		assertEquals(0, IViewer.isValidPort(""));
	}

	/**
	 * The fields are assigned through short casts, so every part goes in as a short.
	 */
	private static TimeStamp stamp(int y, int mo, int d, int h, int mi, int s) {
		TimeStamp t = new TimeStamp();
		t.year = (short) y;
		t.month = (short) mo;
		t.day = (short) d;
		t.hour = (short) h;
		t.minute = (short) mi;
		t.second = (short) s;
		return t;
	}

	private static String text(TimeStamp t) {
		return String.format("%d-%02d-%02d %02d:%02d:%02d", t.year, t.month, t.day, t.hour, t.minute, t.second);
	}

	@Test
	public void timeArithmeticAcrossDayAndMonthEnds() {
		// 23:59:30 on Feb 29 plus 45,000 ms gives 00:00:15 on Mar 1, and 23:00 on Dec 31 plus one
		// hour gives midnight on Jan 1.
		long leapDayEnd = CommandSender.toMillis(stamp(2024, 2, 29, 23, 59, 30));
		TimeStamp t = new TimeStamp();
		CommandSender.toTimeStamp(CommandSender.addMillis(leapDayEnd, 45000), t);
		assertEquals("2024-03-01 00:00:15", text(t));
		CommandSender.toTimeStamp(CommandSender.addMillis(CommandSender.toMillis(stamp(2023, 12, 31, 23, 0, 0)), 3600 * 1000), t);
		assertEquals("2024-01-01 00:00:00", text(t));
		long dayStart = CommandSender.toMillis(stamp(2024, 3, 1, 0, 0, 0));
		// diffTime(a, b) is b minus a in milliseconds: from 23:59:59 to the next midnight is
		// +1000, and the reverse is -1000. compareTime is signed like compareTo.
		assertEquals(1000, CommandSender.diffTime(CommandSender.toMillis(stamp(2024, 2, 29, 23, 59, 59)), dayStart));
		assertEquals(-1000, CommandSender.diffTime(dayStart, CommandSender.toMillis(stamp(2024, 2, 29, 23, 59, 59))));
		assertTrue(CommandSender.compareTime(dayStart, leapDayEnd) > 0);
		assertTrue(CommandSender.compareTime(leapDayEnd, dayStart) < 0);
		assertEquals(0, CommandSender.compareTime(dayStart, dayStart));
	}
}
