/*
 * Closes the AddDvr activity it was built with whenever the attached view is clicked.
 */
package com.jalnovo.viewer;

import android.view.View;

final class AddDvrCancelClickListener implements View.OnClickListener {
	final AddDvr dvr;

	AddDvrCancelClickListener(AddDvr dvr) {
		this.dvr = dvr;
	}

	@Override
	public final void onClick(View view) {
		dvr.finish();
	}
}
