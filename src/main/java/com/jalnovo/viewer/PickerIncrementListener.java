/*
 * Forwards each click on its view to the picker's increment(), one step per tap.
 */
package com.jalnovo.viewer;

import android.view.View;

/**
 * 自增监听
 * 
 * 
 */
final class PickerIncrementListener implements View.OnClickListener {
	final FourNumberPicker picker;
	PickerIncrementListener(FourNumberPicker fnp) {
		picker = fnp;
	}
	@Override
	public final void onClick(View v)
	{
		picker.increment();
	}
}
