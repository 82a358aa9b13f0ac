package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;

/**
 * 日期选择器取消按钮监听器
 * 取消日期选择操作，关闭对话框
 */
final class DatePickerCancelListener implements View.OnClickListener {
	final DatePickerClickListener listener;
	private final Dialog dialog;

	/**
	 * 构造取消按钮监听器
	 * @param listener 父按钮监听器
	 * @param dialog 对话框引用
	 */
	DatePickerCancelListener(DatePickerClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	/**
	 * 取消按钮点击处理
	 * 停止定时刷新，关闭对话框
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		// 停止定时刷新
		this.listener.controller.handler.removeCallbacks(this.listener.controller.updateRunnable);
		this.dialog.dismiss();
	}
}
