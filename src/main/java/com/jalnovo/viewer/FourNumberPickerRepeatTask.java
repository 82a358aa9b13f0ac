/*
 * Steps the picker every 50 ms while a held flag stays set, with each run posting a fresh task;
 * the loop ends once both flags are false.
 */
package com.jalnovo.viewer;

final class FourNumberPickerRepeatTask implements Runnable {
	final FourNumberPicker picker;

	FourNumberPickerRepeatTask(FourNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void run() {
		// If both flags are set, incrementing takes precedence.
		if (picker.incrementHeld) {
			picker.increment();
			picker.repeatHandler.postDelayed(
					new FourNumberPickerRepeatTask(picker), 50L);
		} else if (picker.decrementHeld) {
			picker.decrement();
			picker.repeatHandler.postDelayed(
					new FourNumberPickerRepeatTask(picker), 50L);
		}
	}
}
