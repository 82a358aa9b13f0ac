/*
 * Repeats a step every 50 ms while a flag is held. plusHeld is checked first, and when neither
 * flag is set, nothing is posted again.
 */
package com.jalnovo.viewer;

final class RepeatRunnable implements Runnable {

	final TowNumberPicker picker;

	RepeatRunnable(TowNumberPicker picker) {
		this.picker = picker;
	}

	public final void run() {

		if (picker.plusHeld) {
			picker.increment();
			picker.handler.postDelayed(new RepeatRunnable(picker), 50);
		} else if (picker.minusHeld) {
			picker.decrement();
			picker.handler.postDelayed(new RepeatRunnable(picker), 50);
		}
	}
}
