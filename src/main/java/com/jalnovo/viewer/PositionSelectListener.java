package com.jalnovo.viewer;

import android.view.View;
import android.widget.AdapterView;

/**
 * 位置选择监听器
 * 响应用户选择列表项的事件
 */
final class PositionSelectListener implements AdapterView.OnItemSelectedListener {
	final SelectPickerController controller;

	/**
	 * 构造位置选择监听器
	 * @param controller 选择器控制器引用
	 */
	PositionSelectListener(SelectPickerController controller) {
		this.controller = controller;
	}

	/**
	 * 选择项被选中时回调
	 * 保存选中项的位置到控制器
	 * @param parent 选择器父View
	 * @param view 被选中的View
	 * @param position 被选中项的位置
	 * @param id 项ID
	 */
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Only the last selection is kept; onNothingSelected leaves the previous position
		// unchanged.
		this.controller.position = position;
	}

	/**
	 * 没有项被选中时回调（不做处理）
	 * @param parent 选择器父View
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
