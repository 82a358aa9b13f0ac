/*
 * Calls the picker's decrement once for each click on the view it is attached to.
 */
package com.jalnovo.viewer;

import android.view.View;

final class DecreaseClickListener implements View.OnClickListener {

	final TowNumberPicker picker;

	DecreaseClickListener(TowNumberPicker picker) {
		this.picker = picker;

	}

	@Override
	public final void onClick(View v) {

		picker.decrement();
	}
}
