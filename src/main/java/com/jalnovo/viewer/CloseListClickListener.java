/*
 * Closes the DVR list. The cursor is closed before the database it reads from, then the screen
 * finishes.
 */
package com.jalnovo.viewer;

import android.view.View;

final class CloseListClickListener implements View.OnClickListener {
	final DVRList	list;

	CloseListClickListener(DVRList list) {
		this.list = list;

	}

	@Override
	public final void onClick(View arg0) {
		list.dvrCursor.close();
		list.dvrDatabase.close();
		list.finish();
	}
}
