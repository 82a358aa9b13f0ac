/*
 * On click, starts DVRList from the viewer with request code 0, so the viewer's result callback
 * receives its outcome.
 */
package com.jalnovo.viewer;

import android.content.Intent;
import android.view.View;

final class IViewerDvrClickListener implements View.OnClickListener {
	final IViewer viewer;

	IViewerDvrClickListener(IViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(viewer, DVRList.class);
		viewer.startActivityForResult(intent, 0);
	}
}
