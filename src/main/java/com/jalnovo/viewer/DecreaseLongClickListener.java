package com.jalnovo.viewer;

import android.view.View;

/**
 * A long press on minus sets minusHeld and starts the repeat loop.
 */
final class DecreaseLongClickListener implements View.OnLongClickListener {

	final TowNumberPicker picker;

	DecreaseLongClickListener(TowNumberPicker picker) {

		this.picker = picker;
	}

	@Override
	public final boolean onLongClick(View v) {

		picker.minusHeld = true;
		picker.handler.post(new RepeatRunnable(picker));
		// Consumed, so the release adds no click of its own.
		return true;
	}
}
