/*
 * Checks the idle time since lastInteractionTime and, past six seconds with the control or PTZ box
 * showing, hides all three boxes; it then posts hideRunnable again one second later.
 */
package com.jalnovo.viewer;

import android.view.View;

final class LiveViewHideControlsTask implements Runnable {
	final Ishow ishow;

	LiveViewHideControlsTask(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void run() {
		// Seconds are taken modulo 60, so 65 s idle counts as 5 and does not hide anything.
		long count = (System.currentTimeMillis() - ishow.lastInteractionTime)
				/ 1000L % 60L;
		if (count > 6L) {
			if ((ishow.lscpControlBox.getVisibility() == View.VISIBLE)
					|| (ishow.lscpPtzBox.getVisibility() == View.VISIBLE)) {
				ishow.lscpPtzBox.setVisibility(View.GONE);
				ishow.lscpControlBox.setVisibility(View.GONE);
				ishow.lscpChannelBox.setVisibility(View.GONE);
				ishow.doubleTapped = false;
			}

		}
		ishow.hideHandler.removeCallbacks(this);
		ishow.hideHandler.postDelayed(ishow.hideRunnable, 1000L);
	}
}
