/*
 * On finger up or a cancelled gesture, clears minusHeld, which stops RepeatRunnable from posting
 * further decrements.
 */
package com.jalnovo.viewer;

import android.view.MotionEvent;
import android.view.View;

final class DecreaseReleaseListener implements View.OnTouchListener {
	final TowNumberPicker picker;

	DecreaseReleaseListener(TowNumberPicker picker) {

		this.picker = picker;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (picker.minusHeld) {
				picker.minusHeld = false;
			}
		}
		// Returns false so the view still gets the touch for its own click and long-click
		// handling.
		return false;
	}
}
