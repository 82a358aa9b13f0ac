/*
 * Any key event relabels the viewer's name text to DVR_Modify; returning false leaves the key to
 * normal handling.
 */
package com.jalnovo.viewer;

import android.view.KeyEvent;
import android.view.View;

final class IViewerKeyListener implements View.OnKeyListener {
	final IViewer viewer;

	IViewerKeyListener(IViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		viewer.nameText.setText(R.string.DVR_Modify);
		return false;
	}
}
