/*
 * Confirms deletion of one DVR row. It deletes rowId from the List table and calls bindList. It
 * then leaves delete mode, with the toggle unchecked and showing delete_up.
 */
package com.jalnovo.viewer;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DVRList	list;
	private final long	rowId;

	DeleteConfirmListener(DVRList list, long id) {
		this.list = list;
		rowId = id;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		list.dvrDatabase.deleteRecord(rowId);
		list.bindList();
		list.deleteToggle.setBackgroundDrawable(list.getBaseContext()
				.getResources().getDrawable(R.drawable.delete_up));
		list.deleteToggle.setChecked(false);
		list.deleteMode = false;
	}
}
