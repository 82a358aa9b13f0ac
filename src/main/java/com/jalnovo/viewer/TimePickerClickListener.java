/*
 * Opens the time dialog with hour, minute and second pickers preset to three minutes before the
 * current time. The preset is written straight into the controller's hour, minute and second
 * fields, so they hold it even if the dialog is later cancelled. The pickers are handed to the
 * confirm listener through its constructor, and unlike the date dialog, no repeating tick is
 * started.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间选择器点击监听器
 * 点击按钮时创建并显示自定义的时间选择对话框
 */
final class TimePickerClickListener implements View.OnClickListener {
	final SelectPickerController controller;

	/**
	 * 构造时间选择器监听器
	 * @param controller 选择器控制器引用
	 */
	TimePickerClickListener(SelectPickerController controller) {
		this.controller = controller;
	}

	/**
	 * 按钮点击处理
	 * 创建自定义对话框，初始化时分秒数字选择器
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		// 创建全屏对话框
		Dialog dialog = new Dialog(this.controller, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.linearlayout01);
		// 获取对话框控件引用
		Button setBtn = (Button) dialog.findViewById(R.id.TimeSetBtn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.TimeCancelBtn);
		TextView textView = (TextView) dialog.findViewById(R.id.newtimePicker_title);
		TowNumberPicker hourPicker = (TowNumberPicker) dialog.findViewById(R.id.numberPicker_hour);
		TowNumberPicker minutePicker = (TowNumberPicker) dialog.findViewById(R.id.numberPicker_minute);
		TowNumberPicker secondPicker = (TowNumberPicker) dialog.findViewById(R.id.numberPicker_second);
		// 初始化时间显示
		Date date = new Date(System.currentTimeMillis());
		// This formats the current clock time, but a few lines later the title is overwritten with
		// the preset time.
		String time = new SimpleDateFormat("HH:mm:ss").format(date);
		textView.setText(time);
		Calendar cal = Calendar.getInstance();
		// 获取当前时间并向前偏移3分钟
		// Start three minutes before now, e.g. 10:01:30 becomes 09:58:30 and 00:01:30 becomes 23:58:30.
		cal.add(Calendar.MINUTE, -3);
		// The hour comes from HOUR_OF_DAY, so it ranges from 0 to 23, matching the hour picker
		// bounds set below.
		this.controller.hour = cal.get(Calendar.HOUR_OF_DAY);
		this.controller.minute = cal.get(Calendar.MINUTE);
		this.controller.second = cal.get(Calendar.SECOND);
		// 显示初始时间
		textView.setText(new StringBuilder(String.format("%02d", this.controller.hour))
				.append(":").append(String.format("%02d", this.controller.minute)).append(":")
				.append(String.format("%02d", this.controller.second)).toString());
		// 设置+-按钮的背景
		hourPicker.plusButton.setBackgroundResource(R.layout.picker_inbtn_bk);
		minutePicker.plusButton.setBackgroundResource(R.layout.picker_inbtn_bk);
		secondPicker.plusButton.setBackgroundResource(R.layout.picker_inbtn_bk);
		hourPicker.minusButton.setBackgroundResource(R.layout.picker_debtn_bk);
		minutePicker.minusButton.setBackgroundResource(R.layout.picker_debtn_bk);
		secondPicker.minusButton.setBackgroundResource(R.layout.picker_debtn_bk);
		hourPicker.valueEdit.setBackgroundResource(R.layout.picker_valuetext_bg);
		minutePicker.valueEdit.setBackgroundResource(R.layout.picker_valuetext_bg);
		secondPicker.valueEdit.setBackgroundResource(R.layout.picker_valuetext_bg);
		// 设置初始值
		hourPicker.value = this.controller.hour;
		minutePicker.value = this.controller.minute;
		secondPicker.value = this.controller.second;
		// 设置范围
		hourPicker.maxValue = 23;
		hourPicker.minValue = 0;
		minutePicker.maxValue = 59;
		minutePicker.minValue = 0;
		secondPicker.maxValue = 59;
		secondPicker.minValue = 0;
		// The edit fields show unpadded numbers: hour 9 appears as 9, while the title above pads
		// it to 09.
		hourPicker.valueEdit.setText(String.valueOf(this.controller.hour));
		minutePicker.valueEdit.setText(String.valueOf(this.controller.minute));
		secondPicker.valueEdit.setText(String.valueOf(this.controller.second));
		dialog.show();
		// 设置确认和取消按钮监听器
		setBtn.setOnClickListener(new TimePickerConfirmListener(this, hourPicker, minutePicker, secondPicker, dialog));
		cancelBtn.setOnClickListener(new TimePickerCancelListener(this, dialog));
	}
}
