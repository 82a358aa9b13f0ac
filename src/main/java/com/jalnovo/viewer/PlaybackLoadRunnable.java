package com.jalnovo.viewer;

import java.io.IOException;

/**
 * Runs PlaybackController.startPlayback, the record download, on the thread that
 * onActivityResult starts.
 */
final class PlaybackLoadRunnable implements Runnable {
	final PlaybackController controller;

	PlaybackLoadRunnable(PlaybackController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// An error ends the load thread after printing its stack trace; nothing is reported back
		// to the controller.
		try {
			this.controller.startPlayback();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
