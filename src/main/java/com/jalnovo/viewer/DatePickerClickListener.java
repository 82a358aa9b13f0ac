/*
 * Opens the date dialog and binds its year, month and day pickers onto controller fields, seeded
 * from the controller's saved date. It also starts a repeating tick that keeps the day limit
 * adjusted. The confirm, cancel and back-key listeners it installs all stop that tick through the
 * same controller handler and updateRunnable field. Only the confirm listener copies the picker
 * values back.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 日期选择器点击监听器
 * 点击按钮时创建并显示自定义的日期选择对话框
 */
final class DatePickerClickListener implements View.OnClickListener {
	final SelectPickerController controller;

	/**
	 * 构造日期选择器监听器
	 * @param controller 选择器控制器引用
	 */
	DatePickerClickListener(SelectPickerController controller) {
		this.controller = controller;
	}

	/**
	 * 按钮点击处理
	 * 创建自定义对话框，初始化年月日数字选择器，启动定时刷新
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		// 创建全屏对话框
		Dialog dialog = new Dialog(this.controller,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.newdatepicker);
		// 设置按键监听器，处理对话框关闭
		dialog.setOnKeyListener(new DatePickerKeyListener(this,dialog));
		// 获取对话框控件引用
		Button setBtn = (Button) dialog.findViewById(R.id.DateSetBtn);
		Button cancelBtn = (Button)dialog.findViewById(R.id.DateCancelBtn);
		TextView textView = (TextView)dialog.findViewById(R.id.newdatePicker_title);
		// The picker references are stored on the controller, not in locals, because
		// adjustDayLimit and the confirm listener read them from there.
		this.controller.yearPicker = (FourNumberPicker) dialog.findViewById(R.id.newdatePicker_year);
		this.controller.monthPicker = (TowNumberPicker)dialog.findViewById(R.id.newdatePicker_month);
		this.controller.dayPicker = (TowNumberPicker)dialog.findViewById(R.id.newdatePicker_day);
		// 初始化时间显示
		Date date = new Date(System.currentTimeMillis());
		// The title shows today's date as month/day/four-digit year, not the preset value the
		// pickers start at.
		String sdate = new SimpleDateFormat("MM/dd/yyyy").format(date);
		textView.setText(sdate);
		// 设置+-号按钮的背景
		this.controller.yearPicker.incrementButton.setBackgroundResource(R.layout.picker_inbtn_bk);
		this.controller.monthPicker.plusButton.setBackgroundResource(R.layout.picker_inbtn_bk);
		this.controller.dayPicker.plusButton.setBackgroundResource(R.layout.picker_inbtn_bk);
		this.controller.yearPicker.decrementButton.setBackgroundResource(R.layout.picker_debtn_bk);
		this.controller.monthPicker.minusButton.setBackgroundResource(R.layout.picker_debtn_bk);
		this.controller.dayPicker.minusButton.setBackgroundResource(R.layout.picker_debtn_bk);
		this.controller.yearPicker.valueEdit.setBackgroundResource(R.layout.picker_valuetext_bg);
		this.controller.monthPicker.valueEdit.setBackgroundResource(R.layout.picker_valuetext_bg);
		this.controller.dayPicker.valueEdit.setBackgroundResource(R.layout.picker_valuetext_bg);
		// 设置初始值
		this.controller.yearPicker.value = this.controller.year;
		this.controller.monthPicker.value = this.controller.month;
		this.controller.dayPicker.value = this.controller.day;
		// 设置范围
		this.controller.yearPicker.max = this.controller.year + 10;
		this.controller.yearPicker.min = this.controller.year - 10;
		this.controller.monthPicker.maxValue = 12;
		this.controller.monthPicker.minValue =1;
		// 启动定时刷新
		SelectPickerController.adjustDayLimit(this.controller);
		// updateRunnable is assigned inside the post call, so the tick, confirm, cancel and
		// back-key listeners all repost or remove this same instance.
		this.controller.handler.post(this.controller.updateRunnable = new DatePickerTickRunnable(this));
		this.controller.yearPicker.valueEdit.setText(String.valueOf(this.controller.yearPicker.value));
		this.controller.monthPicker.valueEdit.setText(String.valueOf(this.controller.monthPicker.value));
		this.controller.dayPicker.valueEdit.setText(String.valueOf(this.controller.dayPicker.value));
		dialog.show();
		// 设置确认和取消按钮监听器
		setBtn.setOnClickListener(new DatePickerConfirmListener(this,dialog));
		cancelBtn.setOnClickListener(new DatePickerCancelListener(this,dialog));
	}

}
