/*
 * Leaves the DVR edit screen without saving anything from its fields.
 */
package com.jalnovo.viewer;

import android.view.View;

final class EditCancelListener implements View.OnClickListener {
	final DVREdit	editor;

	EditCancelListener(DVREdit edit) {
		editor = edit;
	}

	@Override
	public final void onClick(View arg0) {
		editor.finish();
	}
}
