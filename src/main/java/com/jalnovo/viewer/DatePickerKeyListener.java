package com.jalnovo.viewer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 日期选择器按键监听器
 * 返回键按下时停止定时刷新并关闭对话框
 */
final class DatePickerKeyListener implements DialogInterface.OnKeyListener {
	final DatePickerClickListener listener;
	private final Dialog dialog;

	/**
	 * 构造日期选择器按键监听器
	 * @param listener 父按钮监听器
	 * @param dialog 对话框引用
	 */
	DatePickerKeyListener(DatePickerClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	/**
	 * 按键事件处理
	 * 当按键为返回键(KEYCODE_BACK=4)时停止定时刷新并关闭对话框
	 * @param dialog 对话框
	 * @param keyCode 按键码
	 * @param event 按键事件
	 * @return 是否消费了事件
	 */
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only Back is consumed; other keys pass through to the dialog.
		boolean consumed = false;
		//检测是否为返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 停止定时刷新
			this.listener.controller.handler.removeCallbacks(this.listener.controller.updateRunnable);
			this.dialog.dismiss();
			consumed = true;
		}
		return consumed;
	}
}
