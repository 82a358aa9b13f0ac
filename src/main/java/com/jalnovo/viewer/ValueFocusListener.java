/*
 * On gaining focus, selects all of the picker's value text and turns the field blue. On losing
 * focus, turns it white again.
 */
package com.jalnovo.viewer;

import android.view.View;

final class ValueFocusListener implements View.OnFocusChangeListener {
	final TowNumberPicker picker;

	ValueFocusListener(TowNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			picker.valueEdit.selectAll();
			picker.valueEdit.setBackgroundResource(R.drawable.valuetext_blue);
		} else {
			picker.valueEdit.setBackgroundResource(R.drawable.valuetext_white);
		}
	}
}
