/*
 * Input filter that accepts an edit only when every inserted character is a letter or digit.
 */
package com.jalnovo.viewer;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤无效字符录入
 * 
 * 
 */
final class AlphanumericFilter2 implements InputFilter {
	final FourNumberPicker picker;	
	AlphanumericFilter2(FourNumberPicker fnp){
		picker = fnp;
	}
	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		boolean safeEntry = true;
		for(int valIdx=start; valIdx< end; ++valIdx) {
			if( Character.isLetterOrDigit(source.charAt(valIdx)) == false) {
				safeEntry = false;
				break;
			}		
		}
		
		// Null keeps the edit unchanged, while "" drops the whole insertion, so pasting "ab-1"
		// inserts nothing rather than "ab1".
		return (safeEntry == true) ? null : "";
	}
}
