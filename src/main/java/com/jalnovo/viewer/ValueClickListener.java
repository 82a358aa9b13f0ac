/*
 * Resets the picker's value field to the white background when it is clicked.
 */
package com.jalnovo.viewer;

import android.view.View;

final class ValueClickListener implements View.OnClickListener {
	final TowNumberPicker picker;

	ValueClickListener(TowNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		picker.valueEdit.setBackgroundResource(R.drawable.valuetext_white);
	}
}
