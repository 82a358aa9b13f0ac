package com.jalnovo.viewer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Single-tap handling: pending taps, an open channel box or single view consume the message instead
 * of selecting.
 */
final class LiveViewHandler extends Handler {
	final Ishow ishow;

	LiveViewHandler(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (ishow.tapScore > 0 || ishow.lscpChannelBox.getVisibility() != View.GONE || ishow.singleView) {
			ishow.tapScore--;
		} else {
			int key = Ishow.getQuadrant(ishow.currentScreenBox.getTop(),
					ishow.currentScreenBox.getBottom(), ishow.currentScreenBox
							.getLeft(), ishow.currentScreenBox.getRight(),
					ishow.touchDownY, ishow.touchDownX);
			// Region 4 selects nothing; other regions switch to a single screen on that channel.
			if (key != 4) {
				ishow.currentScreenSize = ishow.singleScreenSize;
				ishow.onChannelSelected(key);
			}
		}

	}
}
