/*
 * On click, dismisses the dialog given at construction, then makes the viewer's playback button
 * clickable again, in that order.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final IViewer viewer;

	DialogDismissClickListener(IViewer viewer, Dialog dialog) {
		this.viewer = viewer;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		viewer.playbackButton.setClickable(true);
	}
}
