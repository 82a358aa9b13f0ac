/*
 * On click, only sets the picker's text field background back to the white drawable; the value is
 * left untouched.
 */
package com.jalnovo.viewer;

import android.view.View;

final class FourNumberPickerResetClickListener implements View.OnClickListener {
	final FourNumberPicker picker;

	FourNumberPickerResetClickListener(FourNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View view) {
		picker.valueEdit
				.setBackgroundResource(R.drawable.valuetext_white);
	}
}
