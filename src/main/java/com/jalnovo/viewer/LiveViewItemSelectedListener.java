/*
 * Records the chosen spinner position in presetIndex; both a selection and nothing-selected call
 * resetIdleTimer, and the latter leaves presetIndex unchanged.
 */
package com.jalnovo.viewer;

import android.view.View;
import android.widget.AdapterView;

final class LiveViewItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	final Ishow ishow;

	LiveViewItemSelectedListener(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void onItemSelected(AdapterView v, View vi, int i, long l) {
		ishow.presetIndex = i;
		ishow.resetIdleTimer();
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		ishow.resetIdleTimer();
	}
}
