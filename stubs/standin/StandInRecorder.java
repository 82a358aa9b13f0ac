// Stand-in for the video recorder device (the real device cannot be had here); speaks the protocol of shared/protocol.md (beside the project).
package standin;

import java.io.*;
import java.net.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A recorder on 127.0.0.1, thread per connection. Run: {@code java stubs/standin/StandInRecorder.java
 * [port] [user] [password] [channels]} (defaults 9000 admin 1234 16), or in a test:
 * {@code new StandInRecorder(0, "admin", "1234", 16).start()}, {@link #getPort()}, {@link #close()}.
 * Channels are 0-based as on the wire; channel N-2 has count 0 in GET_CONFIG, channel N-1 has video loss
 * and no record; PTZ on channels 0 and 1. GET_FRAME needs a GET_VIDEO_OPEN/GET_NOMO_OPEN login on the
 * same connection, GET_RECORD_DATA/SEEK_RECORD a GET_RECORD login; otherwise ERR.
 * <p>Pictures ({@link #rawPicture}): 320x240, background {@link #backgroundBgr}(channel), and a white
 * vertical bar {@link #BAR_WIDTH} wide, full height, from x = {@link #barX}(frame time). Live frame n
 * (n = ms since start / 100) has time startup + n*100; record frame k has time earliest + k*1000,
 * earliest = startup - 3600000.
 */
public class StandInRecorder implements Closeable {
    public static final int WIDTH = 320, HEIGHT = 240, BAR_WIDTH = 16, BAR_STEP = 4, MAX_CHANNELS = 32;
    public static final int SENSORS = 8, RELAYS = 4, DEFAULT_SPEED = 2, I_FRAME = 0x10;
    public static final long RECORD_SPAN_MILLIS = 3_600_000L;
    /** The bar is white; no background has this colour (see {@link #rawPicture}). */
    private static final int[] BAR_BGR = {255, 255, 255};

    private final int requestedPort, channels;
    private final String user, password;
    private final long startupMillis = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final int[] ptzSpeed = new int[MAX_CHANNELS], lastPreset = new int[MAX_CHANNELS];
    private final List<List<String>> ptzMoves = new ArrayList<>();
    private final ArrayDeque<String> requests = new ArrayDeque<>();
    private int sensorBits = (1 << 2) | (1 << 5), relayBits;
    private volatile PrintStream log = System.out;
    private volatile boolean closed;
    private ServerSocket server;
    private int connectionCount;

    public StandInRecorder(int port, String user, String password, int channels) {
        if (channels < 1 || channels > MAX_CHANNELS) throw new IllegalArgumentException("channels 1..32");
        this.requestedPort = port;
        this.user = user;
        this.password = password;
        this.channels = channels;
        Arrays.fill(ptzSpeed, DEFAULT_SPEED);
        Arrays.fill(lastPreset, -1);
        for (int i = 0; i < MAX_CHANNELS; i++) ptzMoves.add(new ArrayList<>());
    }

    public static void main(String[] a) throws Exception {
        StandInRecorder r = new StandInRecorder(a.length > 0 ? Integer.parseInt(a[0]) : 9000,
                a.length > 1 ? a[1] : "admin", a.length > 2 ? a[2] : "1234", a.length > 3 ? Integer.parseInt(a[3]) : 16);
        r.start();
        System.out.println("StandInRecorder on 127.0.0.1:" + r.getPort() + " user " + r.user + " channels " + r.channels);
        Thread.currentThread().join();
    }

    /** Binds 127.0.0.1 (port 0: a free port) and starts accepting; returns this. */
    public synchronized StandInRecorder start() throws IOException {
        if (server != null) throw new IllegalStateException("started");
        server = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "standin-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public synchronized int getPort() { return server == null ? -1 : server.getLocalPort(); }

    @Override
    public void close() throws IOException {
        closed = true;
        if (server != null) server.close();
        for (Socket s : sockets) try { s.close(); } catch (IOException ignored) { }
    }

    /** Where the one line per request goes (null: nowhere). Default System.out. */
    public void setLog(PrintStream out) { log = out; }

    // ---- read-only state for tests (channels 0-based, relays and sensors 1-based) ----
    public long getEarliestRecordMillis() { return startupMillis - RECORD_SPAN_MILLIS; }
    /** Time of the newest record frame now. */
    public long getLatestRecordMillis() { return recordTime(recordCount() - 1); }
    public synchronized int getPtzSpeed(int ch) { return ptzSpeed[ch]; }
    /** Every PTZ_MOVE name received for the channel, in order. */
    public synchronized List<String> getPtzMoves(int ch) { return new ArrayList<>(ptzMoves.get(ch)); }
    /** Last PTZ_PRESET, -1 if none. */
    public synchronized int getLastPreset(int ch) { return lastPreset[ch]; }
    public synchronized boolean isRelayOn(int relay) { return (relayBits >> (relay - 1) & 1) != 0; }
    /** The requests served, oldest first (the last 100000), e.g. "GET_FRAME PDA 0 12", "GET_RECORD 2 123 CLIENT_AUTH",
     *  "GET_VIDEO_OPEN CLIENT_AUTH PDA" (96-byte request: text, then its parameter bytes). */
    public synchronized List<String> getRequests() { return new ArrayList<>(requests); }
    /** How many served requests start with prefix. */
    public synchronized int countRequests(String prefix) { int n = 0; for (String r : requests) if (r.startsWith(prefix)) n++; return n; }

    // ---- the pictures (static, so tests can compute what the codec must decode) ----
    /** Background colour {blue, green, red} of channel 0..31; distinct per channel. */
    public static int[] backgroundBgr(int channel) {
        return new int[] {40 + (channel & 3) * 60, 40 + (channel >> 2 & 3) * 60, 60 + (channel >> 4 & 1) * 120};
    }

    /** Left edge of the bar at frame time t: moves BAR_STEP px per 100 ms, within 0..WIDTH-BAR_WIDTH. */
    public static int barX(long timeMillis) {
        return (int) Math.floorMod(timeMillis / 100, (long) ((WIDTH - BAR_WIDTH) / BAR_STEP + 1)) * BAR_STEP;
    }

    /** The whole picture as the codec outputs it: WIDTH*HEIGHT*3 bytes, blue, green, red, rows from the top. */
    public static byte[] rawPicture(int channel, long timeMillis) {
        byte[] p = new byte[WIDTH * HEIGHT * 3];
        int[] bg = backgroundBgr(channel);
        int b = barX(timeMillis);
        for (int i = 0, x = 0; i < p.length; i += 3, x = (x + 1) % WIDTH) {
            int[] c = x >= b && x < b + BAR_WIDTH ? BAR_BGR : bg;
            p[i] = (byte) c[0]; p[i + 1] = (byte) c[1]; p[i + 2] = (byte) c[2];
        }
        return p;
    }

    /** Run-length codes a raw picture: runs of {count 1..255, blue, green, red}; runs may span rows. */
    public static byte[] encode(byte[] raw) {
        ByteBuffer out = ByteBuffer.allocate(raw.length / 3 * 4);
        for (int i = 0; i < raw.length; ) {
            int n = 1;
            while (n < 255 && i + n * 3 < raw.length && raw[i + n * 3] == raw[i] && raw[i + n * 3 + 1] == raw[i + 1]
                    && raw[i + n * 3 + 2] == raw[i + 2]) n++;
            out.put((byte) n).put(raw[i]).put(raw[i + 1]).put(raw[i + 2]);
            i += n * 3;
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    /** A DATA payload: 32-byte little-endian frame header, then the picture (none with video loss). */
    public static byte[] frame(int channel, int number, long timeMillis, boolean videoLoss) {
        byte[] pic = videoLoss ? new byte[0] : encode(rawPicture(channel, timeMillis));
        ByteBuffer b = ByteBuffer.allocate(32 + pic.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(I_FRAME).putInt(WIDTH).putInt(HEIGHT).putInt(number).putInt(videoLoss ? 1 : 0).putInt(pic.length)
                .putLong(timeMillis).put(pic);
        return b.array();
    }

    /** AuthClient.md5Hex: MD5, its two 8-byte halves swapped, hex with the digit table "abcdef0123456789". */
    public static String md5Hex(String s) {
        byte[] d;
        try { d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
        String digits = "abcdef0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int v = d[(i + 8) % 16] & 255;
            sb.append(digits.charAt(v >> 4)).append(digits.charAt(v & 15));
        }
        return sb.toString();
    }

    public long liveFrameTime(int number) { return startupMillis + number * 100L; }
    public long recordTime(int k) { return getEarliestRecordMillis() + k * 1000L; }
    private int recordCount() { return (int) ((System.currentTimeMillis() - getEarliestRecordMillis()) / 1000) + 1; }
    private boolean present(int ch) { return ch >= 0 && ch < channels; }
    private boolean hasVideo(int ch) { return present(ch) && ch != channels - 1; }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                int id;
                synchronized (this) { id = ++connectionCount; }
                Thread t = new Thread(new Connection(s, id), "standin-conn-" + id);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!closed) e.printStackTrace();
            }
        }
    }

    private static byte[] pad(String text, int size, char fill) {
        byte[] b = new byte[Math.max(size, text.length())];
        Arrays.fill(b, (byte) fill);
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(t, 0, b, 0, t.length);
        return b;
    }

    /** A reply: 32-byte header "word total" space padded (total counts the header), then payload. */
    static byte[] reply(String word, byte[] payload) {
        byte[] r = new byte[32 + payload.length];
        System.arraycopy(pad(word + " " + r.length, 32, ' '), 0, r, 0, 32);
        System.arraycopy(payload, 0, r, 32, payload.length);
        return r;
    }

    static byte[] ok(String text) { return reply("OK", text.getBytes(StandardCharsets.ISO_8859_1)); }

    private byte[] config() {
        byte[] p = new byte[MAX_CHANNELS * 360];
        p[0] = 'O';
        p[1] = 'K';
        for (int i = 0; i < channels; i++) {
            byte[] name = String.format("CH%02d", i + 1).getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(name, 0, p, i * 360 + 32, name.length);
            p[i * 360 + 128] = (byte) (i == channels - 2 ? 0 : 1);
            p[i * 360 + 304] = 1;
        }
        byte[] r = new byte[16 + p.length];
        System.arraycopy(pad("OK " + p.length, 16, ' '), 0, r, 0, 16);
        System.arraycopy(p, 0, r, 16, p.length);
        return r;
    }

    private final class Connection implements Runnable {
        final Socket socket;
        final int id;
        InputStream in;
        OutputStream out;
        byte[] buf = new byte[4096];
        int len;
        String params = "", sessionId, pendingCommand, streamType;
        int recordChannel = -1, cursor, ptzChannel = -1;
        boolean stop;

        Connection(Socket s, int id) { socket = s; this.id = id; }

        @Override
        public void run() {
            try (Socket s = socket) {
                s.setSoTimeout(500);
                in = s.getInputStream();
                out = s.getOutputStream();
                String req;
                while (!stop && !closed && (req = next()) != null) {
                    byte[] answer;
                    try { answer = dispatch(req); } catch (RuntimeException e) { answer = reply("ERR", new byte[0]); } // bad numbers, missing words
                    if (!params.isEmpty()) req = req + " " + params;
                    String word = new String(answer, 0, Math.min(answer.length, 32), StandardCharsets.ISO_8859_1)
                            .replace('\0', ' ').trim().split(" ")[0];
                    synchronized (StandInRecorder.this) {
                        requests.add(req);
                        if (requests.size() > 100000) requests.removeFirst();
                    }
                    PrintStream l = log;
                    if (l != null) l.println("[" + id + "] " + req + " -> " + word + " (" + answer.length + " bytes)");
                    out.write(answer);  // one write per reply: the client reads each header with one read
                    out.flush();
                }
            } catch (IOException quiet) {
                // peer went away (e.g. the app's connection check); nothing to report
            } finally {
                sockets.remove(socket);
            }
        }

        /** -1 end of stream, 0 timeout, 1 bytes read. */
        private int fill() throws IOException {
            if (len == buf.length) buf = Arrays.copyOf(buf, len * 2);
            try {
                int n = in.read(buf, len, buf.length - len);
                if (n < 0) return -1;
                len += n;
                return 1;
            } catch (SocketTimeoutException e) {
                return 0;
            }
        }

        private String text(int from, int to) {
            int end = from;
            while (end < to && buf[end] != 0) end++;
            return new String(buf, from, end - from, StandardCharsets.ISO_8859_1).trim();
        }

        private boolean startsWith(String s) {
            int n = Math.min(len, s.length());
            return new String(buf, 0, n, StandardCharsets.ISO_8859_1).equals(s.substring(0, n));
        }

        /** Bytes the request at the start of buf needs, 0 not known yet, -1 unrecognisable. */
        private int needed() {
            if (startsWith("NEMO")) {
                if (len < 16) return 0;
                try {
                    int n = Integer.parseInt(text(4, 16));
                    return n < 0 || n > 65536 ? -1 : 16 + n;
                } catch (NumberFormatException e) { return -1; }
            }
            if (startsWith("NEW_AUTH_PROTOCOL")) return 17;
            if (startsWith("CLIENT_AUTH_SENDCODE ")) return 21 + 32;
            int i = new String(buf, 0, len, StandardCharsets.ISO_8859_1).indexOf(" CLIENT_AUTH");
            if (i < 0) return len > 4096 ? -1 : 0;
            return startsWith("GET_VIDEO_OPEN") ? 96 : i + 12;
        }

        /** The next request's text; "?..." for an unrecognisable one; null at end of stream. */
        private String next() throws IOException {
            params = "";
            while (true) {
                int need = len == 0 ? 0 : needed();
                String req = null;
                if (need > 0 && len >= need) {
                    if (startsWith("NEMO")) req = text(16, need);
                    else if (startsWith("GET_VIDEO_OPEN")) { req = text(0, 64); params = text(64, 96); }
                    else req = text(0, need);
                } else if (need < 0) {
                    need = len;
                    req = "?" + text(0, len);
                }
                if (req != null) {
                    System.arraycopy(buf, need, buf, 0, len - need);
                    len -= need;
                    return req;
                }
                int r = fill();
                if (r < 0 || closed) return null;
                if (r == 0 && len > 0) {  // stalled half request: refuse it
                    String t = "?" + text(0, len);
                    len = 0;
                    return t;
                }
            }
        }

        private byte[] dispatch(String req) {
            String[] w = req.split(" ");
            if (req.equals("NEW_AUTH_PROTOCOL")) return pad("OK", 256, '\0');
            if (req.endsWith(" CLIENT_AUTH")) {
                pendingCommand = req.substring(0, req.length() - 12).trim();
                sessionId = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(id);
                return pad(sessionId, 256, '\0');
            }
            if (w[0].equals("CLIENT_AUTH_SENDCODE")) {
                String expected = sessionId == null ? null : md5Hex(user + ":" + sessionId + ":" + password);
                sessionId = null;
                if (expected == null || w.length < 2 || !expected.equals(w[1])) return pad("DENIED", 256, '\0');
                return pad(authorized(pendingCommand), 256, '\0');
            }
            switch (w[0]) {
                case "GET_CONFIG": return config();
                case "GET_CHANNEL_INFO":
                    return ok(channels + " " + Long.toHexString((1L << channels) - 1) + " "
                            + Long.toHexString((1L << Math.min(channels, 2)) - 1));
                case "GET_FRAME": {
                    int ch = Integer.parseInt(w[2]);
                    long last = Long.parseLong(w[3]);
                    if (streamType == null || !present(ch) || !(w[1].equals("NOMO") || w[1].equals("PDA"))) break;
                    int number = (int) ((System.currentTimeMillis() - startupMillis) / 100);
                    if (number <= last) return ok("");
                    return reply("DATA", frame(ch, number, liveFrameTime(number), ch == channels - 1));
                }
                case "GET_RECORD_DATA":
                    if (recordChannel < 0) break;
                    return recordFrame(cursor);
                case "SEEK_RECORD": {
                    long offset = Long.parseLong(w[1]);
                    if (recordChannel < 0) break;
                    return recordFrame((int) Math.max(0, (offset + 999) / 1000));
                }
                case "PTZ_OPEN": {
                    int ch = Integer.parseInt(w[1]);
                    if (!present(ch) || ch > 1) break;
                    ptzChannel = ch;
                    synchronized (StandInRecorder.this) { return ok(String.valueOf(ptzSpeed[ch])); }
                }
                case "PTZ_SPEED": {
                    int s = Integer.parseInt(w[1]);
                    if (ptzChannel < 0 || s < 1 || s > 4) break;
                    synchronized (StandInRecorder.this) { ptzSpeed[ptzChannel] = s; }
                    return ok("");
                }
                case "PTZ_MOVE":
                    if (ptzChannel < 0 || w.length < 2) break;
                    synchronized (StandInRecorder.this) { ptzMoves.get(ptzChannel).add(w[1]); }
                    return ok("");
                case "PTZ_PRESET": {
                    int p = Integer.parseInt(w[1]);
                    if (ptzChannel < 0) break;
                    synchronized (StandInRecorder.this) { lastPreset[ptzChannel] = p; }
                    return ok("");
                }
                case "GET_SENSOR_RELAY":
                    synchronized (StandInRecorder.this) {
                        return ok(SENSORS + " " + RELAYS + " " + sensorBits + " 0 0 0 " + relayBits + " 0 0 0");
                    }
                case "SET_RELAY": {
                    int relay = Integer.parseInt(w[1]), code = Integer.parseInt(w[2]);
                    if (relay < 1 || relay > RELAYS || (code != 5 && code != 6)) break;
                    synchronized (StandInRecorder.this) {
                        relayBits = code == 6 ? relayBits | 1 << (relay - 1) : relayBits & ~(1 << (relay - 1));
                    }
                    return ok("");
                }
                case "DISCONNECT":
                    stop = true;
                    return ok("");
                default:
            }
            return reply("ERR", new byte[0]);
        }

        /** The answer to a logged-in command (text, NUL-padded to 256 by the caller). */
        private String authorized(String cmd) {
            String[] w = cmd == null ? new String[] {""} : cmd.split(" ");
            switch (w[0]) {
                case "GET_VIDEO_OPEN": streamType = "PDA"; return "OK";
                case "GET_NOMO_OPEN": streamType = "NOMO"; return "OK";
                case "GET_RECORD": {
                    int ch;
                    try { ch = Integer.parseInt(w[1]); Long.parseLong(w[2]); } catch (RuntimeException e) { return "ERR"; }
                    if (!hasVideo(ch)) return "NO_RECORD";
                    recordChannel = ch;
                    cursor = 0;
                    return "OK " + getEarliestRecordMillis() + " " + getLatestRecordMillis();
                }
                default: return "ERR";
            }
        }

        /** DATA with record frame k, cursor after it; OK (no frame) when k is past now. */
        private byte[] recordFrame(int k) {
            cursor = k;
            if (k >= recordCount()) return ok("");
            cursor = k + 1;
            return reply("DATA", frame(recordChannel, k, recordTime(k), false));
        }
    }
}
