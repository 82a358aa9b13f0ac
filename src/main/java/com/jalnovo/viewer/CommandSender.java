package com.jalnovo.viewer;

import com.veltazo.j2cmodel.J2C_codec;

import java.io.IOException;
import java.util.Calendar;

/**
 * The recorder's commands. Each request is a 16-byte "NEMO <n>" header padded with spaces and an
 * n-byte text body; each reply is read by SocketClient.readResponse and starts with OK, DATA or
 * ERR. Commands that need the user and password log in through AuthSession first.
 */
public final class CommandSender {
	int channelCount;
	long channelMask;
	long activeMask;
	int speed;
	int channelTotal;
	long earliestTime;
	/**
	 * No known end until the recorder reports a record, so no start time lies after it.
	 */
	long latestTime = Long.MAX_VALUE;

	private static String pad(String text, int size, char fill) {
		StringBuilder sb = new StringBuilder(text);
		while (sb.length() < size)
			sb.append(fill);
		return sb.toString();
	}

	/**
	 * Sends one request and reads its reply. Returns the reply's total size, 0 for a refused or
	 * unknown reply, or -1 when there is no socket or the read fails.
	 */
	private static int request(SocketClient conn, String body) throws IOException {
		if (conn == null || conn.socket == null)
			return -1;
		String packet = pad("NEMO " + body.length(), 16, ' ') + body;
		if (!conn.send(packet, packet.length()))
			return -1;
		return conn.readResponse();
	}

	private static boolean isReply(SocketClient conn, int total, String word) {
		return total >= 32 && new String(conn.buffer, 0, word.length()).equals(word);
	}

	/**
	 * The words of an OK reply's payload, or null for any other reply.
	 */
	private static String[] okWords(SocketClient conn, String body) throws IOException {
		int total = request(conn, body);
		if (!isReply(conn, total, "OK"))
			return null;
		return new String(conn.buffer, 32, total - 32).trim().split(" ");
	}

	/**
	 * Hands a DATA reply to the codec: its value for a frame, 0 for no frame, -1 for a failed read.
	 */
	private static int frame(SocketClient conn, String body, J2C_codec codec) throws IOException {
		int total = request(conn, body);
		if (total < 0)
			return -1;
		return isReply(conn, total, "DATA") ? codec.getret(conn.buffer, total) : 0;
	}

	/**
	 * Logs in with the command and returns the recorder's answer, or null when the login failed.
	 */
	private static String login(SocketClient conn, String ip, int port, String user, String password,
			String command) throws IOException {
		AuthSession session = new AuthSession();
		if (session.verifyAuth(conn, ip, port, user, password, command) != 0)
			return null;
		return session.authClient.response.split("\u0000")[0].trim();
	}

	private boolean readChannelInfo(SocketClient conn, String ip, int port) throws IOException {
		if (!AuthClient.authenticate(conn, ip, port))
			return false;
		String[] words = okWords(conn, "GET_CHANNEL_INFO");
		conn.close();
		if (words == null || words.length < 3)
			return false;
		channelCount = Integer.parseInt(words[0]);
		channelMask = Long.parseLong(words[1], 16);
		activeMask = Long.parseLong(words[2], 16);
		return true;
	}

	public final int probeStream(SocketClient conn, String ip, int port) throws IOException {
		return readChannelInfo(conn, ip, port) ? 1002 : 1003;
	}

	public final int openStream(SocketClient conn, String ip, int port, String user, String password)
			throws IOException {
		String answer = login(conn, ip, port, user, password,
				pad("GET_VIDEO_OPEN", 64, '\u0000') + pad("PDA", 32, '\u0000'));
		return answer != null && answer.startsWith("OK") ? 1002 : 1004;
	}

	public final int openStreamAlt(SocketClient conn, String ip, int port, String user, String password)
			throws IOException {
		String answer = login(conn, ip, port, user, password, "GET_NOMO_OPEN");
		return answer != null && answer.startsWith("OK") ? 1002 : 1004;
	}

	public static int receiveFrame(SocketClient conn, int channel, int lastNumber, int lastFlag,
			boolean frameFlag, J2C_codec codec) throws IOException {
		return frame(conn, "GET_FRAME NOMO " + channel + " " + lastNumber, codec);
	}

	public static int receiveFrameAlt(SocketClient conn, int channel, int lastNumber, int lastFlag,
			boolean frameFlag, J2C_codec codec) throws IOException {
		return frame(conn, "GET_FRAME PDA " + channel + " " + lastNumber, codec);
	}

	public final boolean readSpeed(SocketClient conn, String ip, int port, short channel) throws IOException {
		if (!conn.connect(ip, port))
			return false;
		String[] words = okWords(conn, "PTZ_OPEN " + channel);
		if (words == null)
			return false;
		speed = Integer.parseInt(words[0]);
		return true;
	}

	public final boolean setPtzSpeed(SocketClient conn, short ptzSpeed) throws IOException {
		return okWords(conn, "PTZ_SPEED " + ptzSpeed) != null;
	}

	public final boolean sendPtzCommand(SocketClient conn, PtzCommand command) throws IOException {
		return okWords(conn, "PTZ_MOVE " + command.name()) != null;
	}

	public static boolean sendPreset(SocketClient conn, short preset) throws IOException {
		return okWords(conn, "PTZ_PRESET " + preset) != null;
	}

	public final void prepare(SocketClient conn, String ip, int port) throws IOException {
		if (readChannelInfo(conn, ip, port))
			channelTotal = channelCount;
	}

	/**
	 * Logs in and asks for the channel's record from start on. Returns 1002 with earliestTime and
	 * latestTime set, 1012 when there is no record, or 1003 when the recorder cannot be reached or
	 * refuses the login.
	 */
	public final int requestRecord(SocketClient conn, String ip, int port, String user, String password,
			int channel, TimeStamp start) throws IOException {
		String answer = login(conn, ip, port, user, password, "GET_RECORD " + channel + " " + toMillis(start));
		if (answer == null)
			return 1003;
		String[] words = answer.split(" ");
		if (words[0].equals("NO_RECORD"))
			return 1012;
		if (!words[0].equals("OK") || words.length < 3)
			return 1003;
		earliestTime = Long.parseLong(words[1]);
		latestTime = Long.parseLong(words[2]);
		return 1002;
	}

	public static int startStream(SocketClient conn, J2C_codec codec) throws IOException {
		return frame(conn, "GET_RECORD_DATA", codec);
	}

	public static int seekStream(SocketClient conn, int offsetMillis, J2C_codec codec) throws IOException {
		return frame(conn, "SEEK_RECORD " + offsetMillis, codec);
	}

	public static int compareTime(long a, long b) {
		return Long.compare(a, b);
	}

	public static int diffTime(long a, long b) {
		return (int) (b - a);
	}

	public static long addMillis(long time, int millis) {
		return time + millis;
	}

	/**
	 * Milliseconds since the epoch in the local time zone; month is 1..12.
	 */
	public static long toMillis(TimeStamp t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		return c.getTimeInMillis() + t.millisecond;
	}

	public static void toTimeStamp(long time, TimeStamp t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		t.year = (short) c.get(Calendar.YEAR);
		t.month = (short) (c.get(Calendar.MONTH) + 1);
		t.day = (short) c.get(Calendar.DAY_OF_MONTH);
		t.hour = (short) c.get(Calendar.HOUR_OF_DAY);
		t.minute = (short) c.get(Calendar.MINUTE);
		t.second = (short) c.get(Calendar.SECOND);
		t.millisecond = (short) c.get(Calendar.MILLISECOND);
	}

	public final boolean connect(SocketClient conn, String ip, int port) throws IOException {
		return conn.connect(ip, port);
	}

	/**
	 * Reads the sensor and relay counts and their state words (bit k of word k / 32 is entry k + 1).
	 */
	public final boolean querySensorRelay(SocketClient conn, PacketInfo info) throws IOException {
		String[] words = okWords(conn, "GET_SENSOR_RELAY");
		if (words == null || words.length < 10)
			return false;
		info.sensorCount = Integer.parseInt(words[0]);
		info.relayCount = Integer.parseInt(words[1]);
		for (int i = 0; i < 4; i++) {
			info.sensorStates[i] = (int) Long.parseLong(words[2 + i]);
			info.relayStates[i] = (int) Long.parseLong(words[6 + i]);
		}
		return true;
	}

	public final boolean sendRelayCommand(SocketClient conn, int relay, int code) throws IOException {
		return okWords(conn, "SET_RELAY " + relay + " " + code) != null;
	}

	public final void disconnect(SocketClient conn) throws IOException {
		request(conn, "DISCONNECT");
		conn.close();
	}
}
