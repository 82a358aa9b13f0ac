/*
 * Calls the picker's increment once for each click on the view it is attached to.
 */
package com.jalnovo.viewer;

import android.view.View;

final class IncreaseClickListener implements View.OnClickListener {
	final TowNumberPicker picker;

	IncreaseClickListener(TowNumberPicker picker) {

		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		picker.increment();
	}
}
