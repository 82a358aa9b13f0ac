/*
 * Toggles edit mode on the DVR list, with edit_dw shown while it is on and edit_up while it is
 * off.
 */
package com.jalnovo.viewer;

import android.content.res.Resources;
import android.view.View;

final class EditModeListener implements View.OnClickListener {
	final DVRList	list;

	EditModeListener(DVRList list) {
		this.list = list;

	}

	@Override
	public final void onClick(View arg0) {
		Resources resources = list.getBaseContext().getResources();
		if (list.editMode == false) {
			list.editToggle.setBackgroundDrawable(resources
					.getDrawable(R.drawable.edit_dw));
			list.editMode = true;
			// Turning edit mode on also turns delete mode off, so this click never leaves both
			// modes on.
			if (list.deleteMode == true) {
				list.deleteToggle.setChecked(false);
				list.deleteToggle.setBackgroundDrawable(resources
						.getDrawable(R.drawable.delete_up));
				list.deleteMode = false;
			}
		} else {
			list.editToggle.setBackgroundDrawable(resources
					.getDrawable(R.drawable.edit_up));
			list.editMode = false;
		}
	}
}
