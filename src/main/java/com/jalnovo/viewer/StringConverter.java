/*
 * Supplies ItemCursorAdapter's convertToString result, overriding any display column.
 */
package com.jalnovo.viewer;

/**
 * 转换一个字符
 *
 *
 */
public interface StringConverter {
	public abstract CharSequence convert();
}
