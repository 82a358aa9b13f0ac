/*
 * On click, asks the viewer to open playback mode; any IOException from openMode is printed and
 * otherwise ignored.
 */
package com.jalnovo.viewer;

import android.view.View;

import java.io.IOException;

final class IViewerPlaybackClickListener implements View.OnClickListener {
	final IViewer viewer;

	IViewerPlaybackClickListener(IViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		try {
			viewer.openMode(ViewMode.Playback);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
