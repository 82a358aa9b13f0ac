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
		// Only ACTION_UP clears the flag; ACTION_CANCEL leaves decrement repeating.
		if( event.getAction() == MotionEvent.ACTION_UP &&
			picker.decrementHeld == true) {
			picker.decrementHeld = false;
		}
		// Returns false so the view still gets the touch and click handling keeps working.
		return false;
	}
}
