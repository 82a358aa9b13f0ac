/*
 * Cursor adapter that fills R.layout.item1 rows by pairing each view id with the column name at
 * the same position. Column indices are resolved once in the constructor and again whenever
 * changeCursor swaps the cursor. In bindView, the texts of positions 1 and 2 are merged into the
 * position-2 view, while the position-1 view is blanked. Text bound to an ImageView is read as a
 * resource id when it is numeric, and as a URI otherwise.
 */
package com.jalnovo.viewer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * 构造一系列项显示使用
 * 
 */
public final class ItemCursorAdapter extends ResourceCursorAdapter {

	protected Cursor cursor;
	private RowFilter rowFilter;
	protected int[] viewIds;
	private String[] fromColumns;
	/**
	 * Entry i is the cursor column for fromColumns[i] and viewIds[i], or null when there is no
	 * cursor. bindView walks viewIds, so viewIds must not be longer than this array.
	 */
	protected int[] columnIndices;
	private int displayColumn = -1;
	private StringConverter converter;
	
	
	
	public ItemCursorAdapter(Context context, Cursor c,String[] fromColumns, int[] viewIds) {
		super(context, R.layout.item1, c);
		this.cursor = c;
		this.viewIds = viewIds;
		this.fromColumns = fromColumns;
		resolveColumns(fromColumns);
	} 
	
	
	
	private void resolveColumns(String[] columns) {
		if (cursor != null) {
			int count = columns.length;
			// Reuses the existing array when the column count matches. getColumnIndexOrThrow
			// raises IllegalArgumentException for an unknown column name.
			if (columnIndices == null || columnIndices.length != count) {
				columnIndices = new int[count];
			}

			for (int i=0; i<count; i++) {
				columnIndices[i] = cursor.getColumnIndexOrThrow(columns[i]);
			}
		} else {
			columnIndices = null;
		}
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		RowFilter rowfilter = rowFilter;
		// Carries position 1's text to position 2 within the same bindView call.
		String tmp_str = "";
		final int count = viewIds.length;
		final int[] columnIndices = this.columnIndices;
		final int[] viewIds = this.viewIds;
		for (int i=0; i<count; i++) {
			View v = view.findViewById(viewIds[i]);
			if (v != null) {
				// Without a filter, every view is filled.
				boolean hidden = (rowfilter != null ? rowfilter.isHidden() : false);
				if (!hidden) {
					String text;
					if (i == 0) {
						text = cursor.getString(columnIndices[i]);
					} else if (i == 1) {
						// 第二列暂存，与第三列合并显示
						tmp_str = cursor.getString(columnIndices[i]);
						if (tmp_str == null) {
							tmp_str = "";
						}
						text = "";
					} else if (i == 2) {
						// Relies on index 1 running first in the same call; a null value shows empty.
						text = cursor.getString(columnIndices[i]);
						// For column values "A" and "B", position 2 shows "A : B".
						text = tmp_str + " : " + (text == null ? "" : text);
					} else {
						text = cursor.getString(columnIndices[i]);
					}
					if (text == null) {
						text = "";
					}

					if (v instanceof TextView) {
						((TextView) v).setText(text);
					} else if (v instanceof ImageView) {
						ImageView tmpiv = (ImageView)v; 
						try{
							tmpiv.setImageResource(Integer.parseInt(text)); 
						}catch(NumberFormatException nfe){
							// Non-numeric text, such as a file path, falls back to loading the
							// image from a URI.
							tmpiv.setImageURI(Uri.parse(text)); 
						}
					} else {
						throw new IllegalStateException(v.getClass().getName() + " is not a " +
								" view that can be bounds by this SimpleCursorAdapter");
					}
				}
			}
		}
	}
	
	@Override
	public final void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// The field must be updated before resolveColumns, which reads it. A null cursor clears
		// the indices.
		this.cursor = cursor;
		resolveColumns(fromColumns);
	}
	
	
	@Override
	public final CharSequence convertToString(Cursor cursor) {
		// A converter takes priority over displayColumn, and the superclass default is used only
		// when neither applies.
		if(this.converter != null)
		{
			return this.converter.convert();
		}
		else if (displayColumn >= 0) {
			return cursor.getString(displayColumn);
		}
		return super.convertToString(cursor);
	}

}
