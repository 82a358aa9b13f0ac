package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框的监听器
 */
final class DismissDialogListener implements View.OnClickListener {
	/**
	 * Stored but never read; onClick only uses the dialog.
	 */
	final PlaybackStatusHandler handler;
	private final Dialog dialog;

	/**
	 * 构造对话框关闭监听器
	 * @param handler 状态处理器
	 * @param dialog 要关闭的对话框
	 */
	DismissDialogListener(PlaybackStatusHandler handler, Dialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	/**
	 * 对话框按钮点击回调函数
	 * @param v 被点击的View
	 */
	@Override
	public final void onClick(View v) {
		// Closes only the dialog; the disabled play controls stay disabled.
		this.dialog.dismiss();
	}
}
