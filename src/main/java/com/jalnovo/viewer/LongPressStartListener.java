package com.jalnovo.viewer;

import android.view.View;

/**
 * 长按起始监听
 * 
 * 
 */
final class LongPressStartListener implements View.OnLongClickListener {
	final FourNumberPicker picker;
	LongPressStartListener(FourNumberPicker fnp) {
		picker = fnp;
	}
	@Override
	public final boolean onLongClick(View v){
		picker.incrementHeld = true;
		// The flag must be set before posting, since the repeat task checks it to keep running.
		picker.repeatHandler.post(new FourNumberPickerRepeatTask(picker));
		// Consumed, so the release adds no click of its own.
		return true;
	}
}
