/*
 * On click, shows the second page of channels by calling changePage with index 1.
 */
package com.jalnovo.viewer;

import android.view.View;

final class LiveViewSelectSecondClickListener implements
		View.OnClickListener {
	final Ishow ishow;

	LiveViewSelectSecondClickListener(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void onClick(View view) {
		ishow.changePage(1);
	}
}
