/*
 * Runs off the UI thread to drive the camera: it maps the button index to a PTZ command, sends it,
 * waits 800 ms, sends stop, then waits 500 ms more.
 */
package com.jalnovo.viewer;

import java.io.IOException;

final class LiveViewPtzMoveTask implements Runnable {
	private final int position;
	final LiveViewPtzClickListener parent;

	LiveViewPtzMoveTask(LiveViewPtzClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final void run() {
		PtzCommand command;
		// Indexes 0 to 7 go counterclockwise from upper left to up, and 8 to 11 are zoom and
		// focus; any other index sends stop twice.
		switch (position) {
		case 0:
			command = PtzCommand.PTZ_UPPERLEFT;
			break;
		case 1:
			command = PtzCommand.PTZ_Left;
			break;
		case 2:
			command = PtzCommand.PTZ_LOWERLEFT;
			break;
		case 3:
			command = PtzCommand.PTZ_Down;
			break;
		case 4:
			command = PtzCommand.PTZ_LOWERRIGHT;
			break;
		case 5:
			command = PtzCommand.PTZ_Right;
			break;
		case 6:
			command = PtzCommand.PTZ_UPPERRIGHT;
			break;
		case 7:
			command = PtzCommand.PTZ_Up;
			break;
		case 8:
			command = PtzCommand.PTZ_ZoomIn;
			break;
		case 9:
			command = PtzCommand.PTZ_ZoomOut;
			break;
		case 10:
			command = PtzCommand.PTZ_FocusIn;
			break;
		case 11:
			command = PtzCommand.PTZ_FocusOut;
			break;
		default:
			command = PtzCommand.PTZ_Stop;
		}

		try {
			parent.ishow.channelInfo.sendPtzCommand(parent.ishow.ptzConnection, command);
			// This pause sets how long each click moves the camera before the stop is sent.
			Thread.sleep(800L);
			parent.ishow.channelInfo.sendPtzCommand(parent.ishow.ptzConnection,
					PtzCommand.PTZ_Stop);
			Thread.sleep(500L);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
}
