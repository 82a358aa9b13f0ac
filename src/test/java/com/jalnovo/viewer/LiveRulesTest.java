/*
 * Checks the rules beneath live view without the screen: the quadrant hit test, login and channel
 * info through CommandSender against a StandInRecorder, frame decoding through J2C_codec, and
 * SocketClient's reconnect and header reading against a bare ServerSocket. Each recorder takes a
 * free port for a single test, is given no log, and closes when its try block ends.
 */
package com.jalnovo.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltazo.j2cmodel.J2C_codec;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
		// In a 320 by 240 area, the centres of the four quarters give 0 to 3, left to right and
		// then downward.
		assertEquals(0, quadrant(80, 60));
		assertEquals(1, quadrant(240, 60));
		assertEquals(2, quadrant(80, 180));
		assertEquals(3, quadrant(240, 180));
		// A point on the middle line x = 160, or to the right of x = 320, gives 4.
		assertEquals(4, quadrant(160, 60));
		assertEquals(4, quadrant(400, 60));
	}

	@Test
	public void loginSucceedsOnlyWithTheRightUserAndPassword() throws Exception {
		try (StandInRecorder recorder = new StandInRecorder(0, "admin", "1234", 16).start()) {
			recorder.setLog(null);
			int port = recorder.getPort();
			CommandSender sender = new CommandSender();
			// probeStream connects without a login and fills the channel fields: 16 channels give
			// the mask 0xFFFF, one bit each, and an active mask of 0x3 marks channels 0 and 1.
			assertEquals(1002, sender.probeStream(new SocketClient(), "127.0.0.1", port));
			assertEquals(16, sender.channelCount);
			assertEquals(0xFFFFL, sender.channelMask);
			assertEquals(0x3L, sender.activeMask);
			// Both open commands log in with the user and password; a wrong password or a wrong
			// user gives 1004.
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
			// openStream leaves the connection logged in, and the frame request reuses it.
			assertEquals(1002, new CommandSender().openStream(conn, "127.0.0.1", recorder.getPort(), "admin", "1234"));
			J2C_codec codec = new J2C_codec();
			// Channel 3 with lastNumber -1: a positive value means a DATA reply went to the codec,
			// here an I-frame with no video loss.
			assertTrue(CommandSender.receiveFrameAlt(conn, 3, -1, 0, false, codec) > 0);
			assertEquals(FrameType.I_FRAME.getCode(), codec.getFrameType());
			assertEquals(0, codec.getEventVideoLoss());
			// ncLive decodes the picture, which must match byte for byte the raw picture the
			// recorder draws for channel 3 at the time of that frame's number.
			byte[] picture = codec.ncLive(true, 0);
			assertEquals(1, codec.getnVideoStatus());
			long time = recorder.liveFrameTime(codec.getFramelastnumber());
			assertArrayEquals(StandInRecorder.rawPicture(3, time), picture);

			// Channel 15 returns a frame whose video-loss flag is set.
			assertTrue(CommandSender.receiveFrameAlt(conn, 15, -1, 0, false, codec) > 0);
			assertEquals(1, codec.getEventVideoLoss());
			conn.close();
			codec.closeconnect();
		}
	}

	@Test
	public void aClientReconnectsAfterAFailureAndReadsAHeaderThatArrivesInPieces() throws Exception {
		int refused;
		// Binding a server and then closing it leaves a port where nothing listens.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			refused = closed.getLocalPort();
		}
		SocketClient conn = new SocketClient();
		assertTrue(conn.createSocket());
		// After the failed connect, readResponse returns -1.
		assertFalse(conn.connect("127.0.0.1", refused));
		assertEquals(-1, conn.readResponse());
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread replier = new Thread(() -> {
				try (Socket s = server.accept()) {
					OutputStream out = s.getOutputStream();
					// The 32-byte header arrives in two writes: "OK 36" now, then 27 spaces 300 ms
					// later followed by four payload bytes, so 5 + 27 = 32 header bytes and 36
					// bytes in all.
					out.write("OK 36".getBytes());
					out.flush();
					Thread.sleep(300);
					out.write(String.format("%-27sabcd", "").getBytes());
					out.flush();
					// Keeps the connection open for a while after the last byte.
					Thread.sleep(300);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			replier.start();
			// The same client makes a new socket after the failure and connects.
			assertTrue(conn.createSocket());
			assertTrue(conn.connect("127.0.0.1", server.getLocalPort()));
			assertTrue(conn.isConnected());
			// readResponse waits for the whole header, returns the total of 36, and leaves the
			// payload in the buffer from offset 32.
			assertEquals(36, conn.readResponse());
			assertEquals("abcd", new String(conn.buffer, 32, 4));
			replier.join();
			conn.close();
		}
	}
}
