/*
 * Each button knows its slot on the current page, and a click turns that slot into an absolute
 * channel, with 16 slots per page.
 */
package com.jalnovo.viewer;

import android.view.View;

final class LiveViewChannelNumberClickListener implements View.OnClickListener {
	private final int position;
	final Ishow ishow;

	LiveViewChannelNumberClickListener(Ishow ishow, int position) {
		this.ishow = ishow;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// e.g. slot 3 on page 1 gives channel 19.
		ishow.currentChannel = (position + ishow.currentPage * 16);
		ishow.updateChannelControls(position);
		ishow.lastPlayedIndex = position;
	}
}
