/*
 * Alarm kinds with numeric codes: 0 to 8 in declaration order, and ALARM_RESET set apart at 999.
 */
package com.jalnovo.viewer;

public enum AlarmType {
	ALARM_CAMERA_NORMAL(0),
	ALARM_CAMERA_MOTION(1),
	ALARM_CAMERA_OBJDETECT(2),
	ALARM_CAMERA_SCENECHANGE(3),
	ALARM_CAMERA_VIDEOLOSS(4),
	ALARM_LOW(5),
	ALARM_HIGH(6),
	ALARM_USERDEFINED(7),
	ALARM_AUDIO_DETECT(8),

	ALARM_RESET(999);

	private int	code;

	AlarmType(int c)
	{
		code = c;
	}

	public int getCode()
	{
		return code;
	}
}
