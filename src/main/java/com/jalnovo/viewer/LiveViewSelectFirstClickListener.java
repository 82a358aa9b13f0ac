/*
 * On click, shows the first page of channels by calling changePage with index 0.
 */
package com.jalnovo.viewer;

import android.view.View;

final class LiveViewSelectFirstClickListener implements View.OnClickListener {
	final Ishow ishow;

	LiveViewSelectFirstClickListener(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void onClick(View view) {
		ishow.changePage(0);
	}
}
