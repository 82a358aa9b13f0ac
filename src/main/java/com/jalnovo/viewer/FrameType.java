/*
 * Frame kinds with codes in steps of 0x10, skipping 0x40.
 */
package com.jalnovo.viewer;

public enum FrameType {

	I_FRAME(0x10),
	P_FRAME(0x20),
	AUDIO_FRAME(0x30),
	MOTION_FRAME(0x50);

	private int code;

	FrameType(int c)
	{
		code = c;
	}

	public int getCode()
	{
		return code;
	}
}
