/*
 * Steps the picker's value down once per click by delegating to the picker's own decrement method.
 */
package com.jalnovo.viewer;

import android.view.View;

final class FourNumberPickerDecrementClickListener implements View.OnClickListener {
	final FourNumberPicker picker;

	FourNumberPickerDecrementClickListener(FourNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View view) {
		picker.decrement();
	}
}
