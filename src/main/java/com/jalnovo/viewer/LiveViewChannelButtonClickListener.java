package com.jalnovo.viewer;

import android.view.View;

/**
 * Toggles the channel control box and closes the PTZ panel; modeActive is kept equal to
 * channelPanelOpen.
 */
final class LiveViewChannelButtonClickListener implements
		View.OnClickListener {
	final Ishow ishow;

	LiveViewChannelButtonClickListener(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void onClick(View view) {
		ishow.channelPanelOpen = !ishow.channelPanelOpen;
		ishow.ptzPanelOpen = false;
		ishow.updateControls(ishow.portraitMode,
				ControlButtonType.CHANNEL_BTN, ishow.channelPanelOpen);
		ishow.modeActive = ishow.channelPanelOpen;
		ishow.currentMode = ControlButtonType.CHANNEL_BTN;
		ishow.resetIdleTimer();
	}
}
