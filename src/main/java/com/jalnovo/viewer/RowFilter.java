/*
 * ItemCursorAdapter asks this per view, and true leaves that view unfilled.
 */
package com.jalnovo.viewer;

/**
 * 列过滤器
 * 
 * 
 */
public interface RowFilter {
	boolean isHidden();
}
