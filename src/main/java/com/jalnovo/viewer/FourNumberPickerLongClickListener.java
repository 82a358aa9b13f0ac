package com.jalnovo.viewer;

import android.view.View;

/**
 * Starts repeat stepping down; returning false lets the normal click fire too.
 */
final class FourNumberPickerLongClickListener implements
		View.OnLongClickListener {
	final FourNumberPicker picker;

	FourNumberPickerLongClickListener(FourNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final boolean onLongClick(View view) {
		picker.decrementHeld = true;
		picker.repeatHandler.post(new FourNumberPickerRepeatTask(picker));
		return false;
	}
}
