/*
 * Touch listener that ends the picker's increment auto-repeat by clearing incrementHeld when a
 * press is lifted or cancelled.
 */
package com.jalnovo.viewer;

import android.view.MotionEvent;
import android.view.View;

/**
 * 长按结束监听
 * 
 * 
 */
final class LongPressStopListener implements View.OnTouchListener {
	final FourNumberPicker picker;	
	LongPressStopListener(FourNumberPicker fnp) {
		picker = fnp;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A lifted or cancelled touch ends the repeat.
		if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) &&
			picker.incrementHeld == true) {
			picker.incrementHeld = false;
		}
		// Leaves the event unconsumed, so the button's long-click and click handling still see it.
		return false;
	}
}
