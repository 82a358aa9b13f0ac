/*
 * Control button kinds with codes 0 to 3, and NORMAL_SCREEN set apart at 100.
 */
package com.jalnovo.viewer;

public enum ControlButtonType {
	CHANNEL_BTN(0), SCREEN_SPLIT_BTN(1), PTZ_BTN(2), PRESET_BTN(3), NORMAL_SCREEN(100);

	private int	code;

	ControlButtonType(int c)
	{
		code = c;
	}
}
