package com.jalnovo.viewer;

import java.io.IOException;

/**
 * Runs Ishow.streamLoop on the stream thread that Ishow.onCreate starts.
 */
final class StreamLoopRunnable implements Runnable {
	final Ishow ishow;

	StreamLoopRunnable(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void run() {
		// A network error or an interrupt ends the stream thread here, after printing its stack
		// trace.
		try {
			this.ishow.streamLoop();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
