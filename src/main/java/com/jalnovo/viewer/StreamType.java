/*
 * Stream kinds with codes 0 to 2 in declaration order.
 */
package com.jalnovo.viewer;

public enum StreamType {
	NOMO_STREAM(0), PDA_STREAM(1), JAVA_STREAM(2);

	private int code;

	private StreamType(int c) {
		code = c;
	}

	public int getCode() {
		return code;
	}
}
