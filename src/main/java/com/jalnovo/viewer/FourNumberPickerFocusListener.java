/*
 * Marks the picker's text field while it is being edited: gaining focus selects all its text and
 * sets the blue background, losing focus sets the white one.
 */
package com.jalnovo.viewer;

import android.view.View;

final class FourNumberPickerFocusListener implements View.OnFocusChangeListener {
	final FourNumberPicker picker;

	FourNumberPickerFocusListener(FourNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			picker.valueEdit.selectAll();
			picker.valueEdit
					.setBackgroundResource(R.drawable.valuetext_blue);
		} else {
			picker.valueEdit
					.setBackgroundResource(R.drawable.valuetext_white);
		}
	}
}
