package com.jalnovo.viewer;

import android.view.View;

/**
 * Pages hold 16 channels, so position 3 on page 1 selects channel 19.
 */
final class LiveViewPresetClickListener implements View.OnClickListener {
	private final int position;
	final Ishow ishow;

	LiveViewPresetClickListener(Ishow ishow, int position) {
		this.ishow = ishow;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		ishow.currentChannel = (position + ishow.currentPage * 16);
		ishow.updateSnapshotState(position);
		ishow.lastPlayedIndex = position;
	}
}
