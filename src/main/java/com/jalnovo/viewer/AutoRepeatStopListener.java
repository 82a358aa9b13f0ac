/*
 * Touch listener that clears the picker's decrementHeld flag when a press is lifted or cancelled.
 */
package com.jalnovo.viewer;

import android.view.MotionEvent;
import android.view.View;

/**
 * 自动重复停止监听
 * 
 * 
 */
final class AutoRepeatStopListener implements View.OnTouchListener {
	final FourNumberPicker picker;
	
	AutoRepeatStopListener(FourNumberPicker fnp) {
		picker = fnp;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A lifted or cancelled touch clears the flag.
		if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) &&
			picker.decrementHeld == true) {
			picker.decrementHeld = false;
		}
		// Returning false leaves the event unconsumed, so the view's own click and long-press
		// handling still run.
		return false;
	}
}
