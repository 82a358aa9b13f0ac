/*
 * Accepts typed or pasted text only when every inserted character is a letter or digit.
 */
package com.jalnovo.viewer;

import android.text.InputFilter;
import android.text.Spanned;

final class AlphanumericFilter implements InputFilter {
	final TowNumberPicker picker;

	AlphanumericFilter(TowNumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (!Character.isLetterOrDigit(source.charAt(i))) {
				// An empty result drops the whole insertion, valid characters included. The null
				// below keeps the input as typed.
				return "";
			}
		}
		return null;
	}
}
