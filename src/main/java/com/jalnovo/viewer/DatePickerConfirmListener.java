/*
 * Applies the date dialog's choice. It stops the repeating day-limit tick, copies the three picker
 * values into the controller's year, month and day, and writes them to the DatePickertext label
 * before dismissing.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * 日期选择器确认按钮监听器
 * 确认选择的日期，更新UI显示
 */
final class DatePickerConfirmListener implements View.OnClickListener {
	final DatePickerClickListener listener;
	private final Dialog dialog;

	/**
	 * 构造确认按钮监听器
	 * @param listener 父按钮监听器
	 * @param dialog 对话框引用
	 */
	DatePickerConfirmListener(DatePickerClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	/**
	 * 确认按钮点击处理
	 * 停止定时刷新、保存所选日期到控制器、更新显示文本、关闭对话框
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		// 停止定时刷新
		this.listener.controller.handler.removeCallbacks(this.listener.controller.updateRunnable);
		// These controller fields are the ones ConfirmPickerListener later puts into the result
		// bundle.
		this.listener.controller.year = this.listener.controller.yearPicker.value;
		this.listener.controller.month = this.listener.controller.monthPicker.value;
		// Month 3 and day 7 print as "  03/07/" followed by the unpadded year.
		this.listener.controller.day = this.listener.controller.dayPicker.value;
		// 更新日期显示文本
		((TextView) this.listener.controller.findViewById(R.id.DatePickertext)).setText(new StringBuilder("  ")
				.append(String.format("%02d", this.listener.controller.month)).append("/")
				.append(String.format("%02d", this.listener.controller.day)).append("/")
				.append(this.listener.controller.year).toString());
		this.dialog.dismiss();
	}
}
