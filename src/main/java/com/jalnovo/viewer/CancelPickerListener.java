package com.jalnovo.viewer;

import android.view.View;

/**
 * 时间选择器取消按钮监听器
 * 取消时间选择操作，直接关闭Activity
 */
final class CancelPickerListener implements View.OnClickListener {
	final SelectPickerController controller;

	/**
	 * 构造取消监听器
	 * @param controller 选择器控制器引用
	 */
	CancelPickerListener(SelectPickerController controller) {
		this.controller = controller;
	}

	/**
	 * 取消按钮点击处理
	 * 不保存用户选择，直接关闭选择器
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		// No result is set, so the caller sees RESULT_CANCELED.
		this.controller.finish();
	}
}
