package com.jalnovo.viewer;

import android.view.View;

/**
 * Toggles the channel control box and unlocks PTZ; modeActive is kept equal to firstRun.
 */
final class LiveViewChannelButtonClickListener implements
		View.OnClickListener {
	final Ishow ishow;

	LiveViewChannelButtonClickListener(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void onClick(View view) {
		ishow.firstRun = !ishow.firstRun;
		ishow.ptzLocked = false;
		ishow.updateControls(ishow.portraitMode,
				ControlButtonType.CHANNEL_BTN, ishow.firstRun);
		ishow.modeActive = ishow.firstRun;
		ishow.currentMode = ControlButtonType.CHANNEL_BTN;
		ishow.resetIdleTimer();
	}
}
