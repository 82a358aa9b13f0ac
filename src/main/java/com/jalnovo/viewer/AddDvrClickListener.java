/*
 * Handles the add button on the DVR list. When the list's cursor already holds 64 rows or more, it
 * shows an error toast. Otherwise it opens AddDvr and resets both toggles and mode flags to off.
 */
package com.jalnovo.viewer;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class AddDvrClickListener implements View.OnClickListener {
	final DVRList list;

	AddDvrClickListener(DVRList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View arg0) {
		// The limit is 64 rows, so at 63 rows the add screen still opens.
		if (list.dvrCursor.getCount() >= 64) {
			Toast.makeText(list, R.string.DVR_ADD_ERROR,
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(list, AddDvr.class);
			list.startActivity(intent);
			list.editToggle.setChecked(false);
			list.deleteToggle.setChecked(false);
			list.editToggle
					.setBackgroundDrawable(list.getBaseContext()
							.getResources().getDrawable(R.drawable.edit_up));
			list.deleteToggle
					.setBackgroundDrawable(list.getBaseContext()
							.getResources().getDrawable(R.drawable.delete_up));
			list.editMode = false;
			list.deleteMode = false;
		}
	}
}
