/*
 * On click, starts the VersionInfo activity from the viewer with a plain startActivity, expecting
 * no result back.
 */
package com.jalnovo.viewer;

import android.content.Intent;
import android.view.View;

final class IViewerVersionClickListener implements View.OnClickListener {
	final IViewer viewer;

	IViewerVersionClickListener(IViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(viewer, VersionInfo.class);
		viewer.startActivity(intent);
	}
}
