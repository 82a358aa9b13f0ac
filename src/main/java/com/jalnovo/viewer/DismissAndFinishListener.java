/*
 * Closes the dialog it was given and then finishes the playback activity, so one click both clears
 * the dialog and leaves the screen.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框并结束Activity的监听器
 */
final class DismissAndFinishListener implements View.OnClickListener {
	final PlaybackController controller;
	private final Dialog dialog;

	/**
	 * 构造监听器
	 * @param controller 播放控制器
	 * @param dialog 要关闭的对话框
	 */
	DismissAndFinishListener(PlaybackController controller, Dialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	/**
	 * 点击按钮时关闭对话框并结束Activity
	 */
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		this.controller.finish();
	}
}
