/*
 * Applies the time dialog's choice by copying the three picker values into the controller and
 * showing them in the TimePickertext label, then closes the dialog. ConfirmPickerListener places
 * those controller fields in the result bundle.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * 时间选择器确认按钮监听器
 * 确认选择的时分秒，更新UI显示
 */
final class TimePickerConfirmListener implements View.OnClickListener {
	final TimePickerClickListener listener;
	/**
	 * The pickers are kept here because they are local to TimePickerClickListener and not stored
	 * on the controller.
	 */
	private final TowNumberPicker hourPicker;
	private final TowNumberPicker minutePicker;
	private final TowNumberPicker secondPicker;
	private final Dialog dialog;

	/**
	 * 构造确认按钮监听器
	 * @param listener 父按钮监听器
	 * @param hourPicker 小时数字选择器
	 * @param minutePicker 分钟数字选择器
	 * @param secondPicker 秒数字选择器
	 * @param dialog 对话框引用
	 */
	TimePickerConfirmListener(TimePickerClickListener listener, TowNumberPicker hourPicker, TowNumberPicker minutePicker,
			TowNumberPicker secondPicker, Dialog dialog) {
		this.listener = listener;
		this.hourPicker = hourPicker;
		this.minutePicker = minutePicker;
		this.secondPicker = secondPicker;
		this.dialog = dialog;
	}

	/**
	 * 确认按钮点击处理
	 * 保存所选时间到控制器、更新显示文本、关闭对话框
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		this.listener.controller.hour = this.hourPicker.value;
		this.listener.controller.minute = this.minutePicker.value;
		// The label below adds two leading spaces and pads each part, so 9, 5 and 0 show as "
		// 09:05:00".
		this.listener.controller.second = this.secondPicker.value;
		// 更新时间显示文本
		((TextView) this.listener.controller.findViewById(R.id.TimePickertext)).setText(new StringBuilder("  ")
				.append(String.format("%02d", this.listener.controller.hour)).append(":")
				.append(String.format("%02d", this.listener.controller.minute)).append(":")
				.append(String.format("%02d", this.listener.controller.second)).toString());
		this.dialog.dismiss();
	}
}
