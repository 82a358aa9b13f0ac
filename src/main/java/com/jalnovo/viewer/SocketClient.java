/*
 * TCP client for request and reply exchanges. createSocket makes the socket, and connect resolves
 * the host and connects with a timeout. send writes a string, and readResponse reads a 32-byte
 * reply header plus its body into one shared buffer. Reads and sends reach the socket through the
 * single Message from getMessage. Because a failed connect closes the socket, createSocket must
 * run again before a retry.
 */
package com.jalnovo.viewer;

import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class SocketClient implements HeaderProvider {
	Socket socket;
	byte[] buffer;
	String response;
	byte[] replyHeader;
	Message message = new Message();

	/**
	 * Returns the number of bytes read, -1 on an I/O error or end of stream, and 0 when there is
	 * no socket.
	 */
	private int receive(byte[] b, int len, int offset) {
		int readBytes;
		readBytes = 0;
		Message msg = getMessage();
		if (isConnected()) {
			Socket hReceive = (Socket) msg.obj;
			try {
				readBytes = (new DataInputStream(hReceive.getInputStream())).read(b, offset, len);
			} catch (IOException e) {
				readBytes = -1;
				e.printStackTrace();
			}

			return readBytes;
		} else {
			Log.d("nonBlockingRecv call hasBytesAvailable error!!", String.valueOf(msg.arg1));
			return readBytes;
		}
	}

	public static String resolveHost(String host) {
		String hostAddr = "";
		try {
			hostAddr = InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// Returns an empty string when the name cannot be resolved.
		return hostAddr;
	}

	/**
	 * Returns false when a socket already exists, so an open socket is never replaced.
	 */
	public final boolean createSocket() {
		if (socket == null) {
			socket = new Socket();
			if (socket != null)
				return true;
		}
		return false;
	}

	public final boolean connect(String ip, int port) throws IOException {

		ip = resolveHost(ip);
		InetSocketAddress addr = new InetSocketAddress(ip, port);
		boolean ret = true;
		try {
			// Waits at most 10,000 ms. A failed connect returns false and drops the socket instead
			// of throwing.
			socket.connect(addr, 10 * 1000);
		} catch (IOException e) {
			ret = false;
			close();
		}
		return ret;
	}

	public final void close() throws IOException {
		if (socket != null) {
			socket.close();
			// Clearing the field lets createSocket make a fresh socket afterwards.
			socket = null;
		}
	}

	public final boolean send(String buf, int size) throws IOException {
		int readBytes;
		readBytes = 0;
		Message msg = getMessage();
		Socket hSend = (Socket) msg.obj;
		if (msg.arg1 != -1) {
			DataOutputStream out = new DataOutputStream(
					hSend.getOutputStream());
			out.write(buf.getBytes(), 0, size);
			readBytes = out.size();
			int offset = 0;
			do {
				if (readBytes >= size)
					break;
				out.write(buf.getBytes(), offset, size - readBytes);
				readBytes = out.size();
				offset += readBytes;
			} while (readBytes != 0 && readBytes != -1);
			if (readBytes >= size)
				return true;
		}
		return false;
	}

	/**
	 * Reuses one Message for every call. arg1 is -1 while there is no socket and 0 once there is
	 * one again.
	 */
	public final Message getMessage() {
		if (socket != null) {
			message.obj = socket;
			message.arg1 = 0;
		} else
			message.arg1 = -1;
		return message;
	}

	public final boolean isConnected() {
		boolean isConnected = false;

		if (socket == null)
			Log.d("Error - ", "Could not get SocketNativeHandle from SocketRef");
		else if (getMessage().arg1 == -1)
			Log.d("Error - ", "Could not get SocketNativeHandle from SocketRef");
		else
			isConnected = true;
		return isConnected;
	}

	/**
	 * Returns the body length from the header, or -1 on a failed read, a bad number or a length
	 * that does not fit the buffer. A header not starting with OK, MP or DATA returns 0 after only
	 * the header is read.
	 */
	public final int readResponse() {
		int readBytes = 0;
		// Made on the first call and reused afterwards, so each reply overwrites the one before
		// it.
		if (buffer == null) {
			buffer = new byte[1000 * 1024];
			replyHeader = new byte[32];
		}
		// A header that arrives in pieces is read on until all 32 bytes are in.
		if (!receiveUntil(0, 32))
			return -1;
		System.arraycopy(buffer, 0, replyHeader, 0, 32);

		if ((replyHeader[0] == 'O' && replyHeader[1] == 'K')
				|| (replyHeader[0] == 'M' && replyHeader[1] == 'P')
				|| (replyHeader[0] == 'D' && replyHeader[1] == 'A' && replyHeader[2] == 'T' && replyHeader[3] == 'A')) {
			response = new String(replyHeader);

			// Example: a header beginning "OK 500 " gives words[1] = "500", so reading goes on
			// until buffer holds 500 bytes. A length below 32, such as 20, reads nothing more and
			// returns 20.
			String words[] = response.split(" ");
			readBytes = 0;
			// A header with no space gives one word, so the length stays 0 and no body is read.
			if (words.length >= 2) {
				try {
					readBytes = Integer.parseInt(words[1]);
				} catch (NumberFormatException e) {
					return -1;
				}
				// The limit is buffer.length, 1,024,000 bytes, which keeps every read inside the
				// buffer.
				if (readBytes < 0 || readBytes > buffer.length)
					return -1;
			}
			// The 32 header bytes count toward the total, so reading goes on until readBytes
			// bytes in all sit in buffer.
			if (!receiveUntil(32, readBytes))
				return -1;
		}
		return readBytes;
	}

	/**
	 * Reads into buffer from start on until it holds end bytes. Returns false as soon as a read
	 * brings nothing or fails.
	 */
	private boolean receiveUntil(int start, int end) {
		while (start < end) {
			int count = receive(buffer, end - start, start);
			if (count == 0 || count == -1)
				return false;
			start += count;
		}
		return true;
	}
}
