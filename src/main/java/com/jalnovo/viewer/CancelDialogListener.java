/*
 * Dialog button handler whose onClick does nothing.
 */
package com.jalnovo.viewer;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final DVRList	list;

	CancelDialogListener(DVRList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
	}
}
