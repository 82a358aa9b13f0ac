package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;

/**
 * 时间选择器取消按钮监听器
 * 取消时间选择操作，关闭对话框
 */
final class TimePickerCancelListener implements View.OnClickListener {
	final TimePickerClickListener listener;
	private final Dialog dialog;

	/**
	 * 构造取消按钮监听器
	 * @param listener 父按钮监听器
	 * @param dialog 对话框引用
	 */
	TimePickerCancelListener(TimePickerClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	/**
	 * 取消按钮点击处理
	 * 关闭对话框，不保存用户选择
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		// The controller's hour, minute and second were already set when the dialog opened, so
		// cancel does not restore earlier values.
		this.dialog.dismiss();
	}
}
