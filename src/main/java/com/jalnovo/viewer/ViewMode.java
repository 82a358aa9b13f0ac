/*
 * Three view modes, Live, Playback and SensorRelay, with no data of their own.
 */
package com.jalnovo.viewer;

enum ViewMode {
	Live, Playback, SensorRelay
}
