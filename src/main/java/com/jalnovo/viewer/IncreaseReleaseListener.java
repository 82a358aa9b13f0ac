/*
 * On finger up or a cancelled gesture, clears plusHeld, which stops RepeatRunnable from posting
 * further increments.
 */
package com.jalnovo.viewer;

import android.view.MotionEvent;
import android.view.View;

final class IncreaseReleaseListener implements View.OnTouchListener {
	final TowNumberPicker picker;

	IncreaseReleaseListener(TowNumberPicker picker) {

		this.picker = picker;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

			if (picker.plusHeld)
				picker.plusHeld = false;
		}
		// Returns false so the view still gets the touch for its own click and long-click
		// handling.
		return false;
	}
}
