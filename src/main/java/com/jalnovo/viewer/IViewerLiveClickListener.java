/*
 * On click, switches the viewer into live mode through openMode; an IOException is only printed,
 * so the click fails quietly.
 */
package com.jalnovo.viewer;

import android.view.View;

import java.io.IOException;

final class IViewerLiveClickListener implements View.OnClickListener {
	final IViewer viewer;

	IViewerLiveClickListener(IViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		try {
			viewer.openMode(ViewMode.Live);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
