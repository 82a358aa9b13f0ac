/*
 * Closes the VersionInfo screen when its view is clicked.
 */
package com.jalnovo.viewer;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final VersionInfo info;

	FinishClickListener(VersionInfo info) {
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		info.finish();

	}
}
