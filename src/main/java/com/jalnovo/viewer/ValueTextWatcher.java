package com.jalnovo.viewer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the picker within minValue and maxValue by restoring the previous text when an edit goes
 * out of range or empties the field.
 */
final class ValueTextWatcher implements TextWatcher {
	final TowNumberPicker picker;

	ValueTextWatcher(TowNumberPicker picker) {

		this.picker = picker;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		// Saves the value before the edit, so it can be restored later. parseInt throws
		// if the text is not a number.
		if (s.length() > 0) {
			picker.previousValue = Integer.parseInt(String.valueOf(s));
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {

		if (picker.valueEdit.getText().length() > 0) {
			picker.value = Integer
					.parseInt(picker.valueEdit.getText().toString());
			if (picker.value > picker.maxValue || picker.value < picker.minValue) {
				picker.valueEdit.setText(String.valueOf(picker.previousValue));
			}
		} else {
			// An emptied field is refilled with the last value, so the field is never left blank.
			picker.valueEdit.setText(String.valueOf(picker.previousValue));
		}
	}
}
