/*
 * Keeps the picker's field within min and max: beforeTextChanged saves the old number, and
 * afterTextChanged either stores a valid new number in value or writes the old one back.
 */
package com.jalnovo.viewer;

import android.text.Editable;
import android.text.TextWatcher;

final class FourNumberPickerTextWatcher implements TextWatcher {
	final FourNumberPicker picker;

	FourNumberPickerTextWatcher(FourNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		if (picker.valueEdit.getText().length() > 0) {
			picker.value = Integer.parseInt(picker.valueEdit.getText()
					.toString());
			if ((picker.value <= picker.max) && (picker.value >= picker.min)) {
				return;
			}
		}
		// Empty or out-of-range text lands here, e.g. 120 with max 99, and the saved number is
		// restored.
		picker.valueEdit.setText(String.valueOf(picker.previousValue));
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		if (text.length() > 0) {
			picker.previousValue = Integer.parseInt(String.valueOf(text));
		}
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int count,
			int after) {
	}
}
