/*
 * PTZ commands with no explicit codes. Any number taken from them is the ordinal, so reordering
 * changes it.
 */
package com.jalnovo.viewer;

public enum PtzCommand {
	PTZ_AutoPan,
	PTZ_StopPan,
	PTZ_FocusIn,
	PTZ_FocusOut,
	PTZ_ZoomIn,
	PTZ_ZoomOut,
	PTZ_Up,
	PTZ_Down,
	PTZ_Left,
	PTZ_Right,
	PTZ_UPPERRIGHT,
	PTZ_UPPERLEFT,
	PTZ_LOWERRIGHT,
	PTZ_LOWERLEFT,
	PTZ_Stop,
	PTZ_Group,
	PTZ_Speed,
	PTZ_Preset,
	PTZ_SetSpeed,
	PTZ_SetPreset
}
