package com.jalnovo.viewer;

import android.view.View;

/**
 * A long press on plus sets plusHeld and starts the repeat loop in RepeatRunnable.
 */
final class IncreaseLongClickListener implements View.OnLongClickListener {
	final TowNumberPicker picker;

	IncreaseLongClickListener(TowNumberPicker picker) {

		this.picker = picker;
	}

	@Override
	public final boolean onLongClick(View v) {
		picker.plusHeld = true;
		picker.handler.post(new RepeatRunnable(picker));
		// Consumed, so the release adds no click of its own.
		return true;
	}
}
