package com.jalnovo.viewer;

import android.view.View;

/**
 * Starts repeat stepping down; the long click is consumed, so no click follows on release.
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
		return true;
	}
}
