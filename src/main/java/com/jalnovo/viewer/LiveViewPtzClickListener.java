/*
 * Each button carries a direction index; a click while the PTZ link is up starts a thread that
 * sends the move, and every click resets the idle timer.
 */
package com.jalnovo.viewer;

import android.view.View;

final class LiveViewPtzClickListener implements View.OnClickListener {
	private final int position;
	final Ishow ishow;

	LiveViewPtzClickListener(Ishow ishow, int position) {
		this.ishow = ishow;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if ((ishow.ptzConnected) && (ishow.ptzConnection != null)) {
			new Thread(new LiveViewPtzMoveTask(this, position)).start();
		}
		ishow.resetIdleTimer();
	}
}
