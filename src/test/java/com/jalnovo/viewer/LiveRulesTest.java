package com.jalnovo.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltazo.j2cmodel.J2C_codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRecorder;

@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
	/** As LiveViewHandler calls it: top, bottom, left, right, then y, x. */
	private static int quadrant(int x, int y) {
		return Ishow.getQuadrant(0, 240, 0, 320, y, x);
	}

	@Test
	public void quadrantsAreNumberedRowByRow() {
		assertEquals(0, quadrant(80, 60));
		assertEquals(1, quadrant(240, 60));
		assertEquals(2, quadrant(80, 180));
		assertEquals(3, quadrant(240, 180));
		assertEquals(4, quadrant(160, 60));
		assertEquals(4, quadrant(400, 60));
	}

	@Test
	public void loginSucceedsOnlyWithTheRightUserAndPassword() throws Exception {
		try (StandInRecorder recorder = new StandInRecorder(0, "admin", "1234", 16).start()) {
			recorder.setLog(null);
			int port = recorder.getPort();
			CommandSender sender = new CommandSender();
			assertEquals(1002, sender.probeStream(new SocketClient(), "127.0.0.1", port));
			assertEquals(16, sender.channelCount);
			assertEquals(0xFFFFL, sender.channelMask);
			assertEquals(0x3L, sender.activeMask);
			assertEquals(1002, sender.openStream(new SocketClient(), "127.0.0.1", port, "admin", "1234"));
			assertEquals(1002, sender.openStreamAlt(new SocketClient(), "127.0.0.1", port, "admin", "1234"));
			assertEquals(1004, sender.openStream(new SocketClient(), "127.0.0.1", port, "admin", "4321"));
			assertEquals(1004, sender.openStream(new SocketClient(), "127.0.0.1", port, "guest", "1234"));
		}
	}

	@Test
	public void decodedFramesMatchWhatTheRecorderDrew() throws Exception {
		try (StandInRecorder recorder = new StandInRecorder(0, "admin", "1234", 16).start()) {
			recorder.setLog(null);
			SocketClient conn = new SocketClient();
			assertEquals(1002, new CommandSender().openStream(conn, "127.0.0.1", recorder.getPort(), "admin", "1234"));
			J2C_codec codec = new J2C_codec();
			assertTrue(CommandSender.receiveFrameAlt(conn, 3, -1, 0, false, codec) > 0);
			assertEquals(FrameType.I_FRAME.getCode(), codec.getFrameType());
			assertEquals(0, codec.getEventVideoLoss());
			byte[] picture = codec.ncLive(true, 0);
			assertEquals(1, codec.getnVideoStatus());
			long time = recorder.liveFrameTime(codec.getFramelastnumber());
			assertArrayEquals(StandInRecorder.rawPicture(3, time), picture);

			assertTrue(CommandSender.receiveFrameAlt(conn, 15, -1, 0, false, codec) > 0);
			assertEquals(1, codec.getEventVideoLoss());
			conn.close();
			codec.closeconnect();
		}
	}
}
