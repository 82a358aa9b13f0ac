/*
 * Toggles delete mode on the DVR list, with delete_dw shown while it is on and delete_up while it
 * is off.
 */
package com.jalnovo.viewer;

import android.content.res.Resources;
import android.view.View;

final class DeleteModeListener implements View.OnClickListener {
	final DVRList	list;

	DeleteModeListener(DVRList list) {
		this.list = list;

	}

	@Override
	public final void onClick(View arg0) {

		Resources resources = list.getBaseContext().getResources();
		if (list.deleteMode == false) {
			list.deleteToggle.setBackgroundDrawable(resources
					.getDrawable(R.drawable.delete_dw));
			list.deleteMode = true;
			// Turning delete mode on also turns edit mode off, so this click never leaves both
			// modes on.
			if (list.editMode == true) {
				list.editToggle.setChecked(false);
				list.editToggle.setBackgroundDrawable(resources
						.getDrawable(R.drawable.edit_up));
				list.editMode = false;
			}

		} else {
			list.deleteToggle.setBackgroundDrawable(resources
					.getDrawable(R.drawable.delete_up));
			list.deleteMode = false;
		}

	}
}
