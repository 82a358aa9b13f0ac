/*
 * Returns the picker screen's chosen year, month, day, hour, minute, second and list position to
 * the activity that started it. The values go into the controller's shared extras bundle, which is
 * attached to a new Intent and marked RESULT_OK before the activity finishes.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 时间选择器确认按钮监听器
 * 确认用户选择的时间，设置返回结果并关闭Activity
 */
final class ConfirmPickerListener implements View.OnClickListener {
	final SelectPickerController controller;

	/**
	 * 构造确认监听器
	 * @param controller 选择器控制器引用
	 */
	ConfirmPickerListener(SelectPickerController controller) {
		this.controller = controller;
	}

	/**
	 * 确认按钮点击处理
	 * 收集所有选择的时间值，通过Intent返回结果
	 * @param v 点击的View
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// 设置年月日时分秒到Bundle
		this.controller.extras.putInt("Year", this.controller.year);
		this.controller.extras.putInt("Month", this.controller.month);
		this.controller.extras.putInt("Day", this.controller.day);
		this.controller.extras.putInt("Hour", this.controller.hour);
		this.controller.extras.putInt("Minute", this.controller.minute);
		this.controller.extras.putInt("Second", this.controller.second);
		this.controller.extras.putInt("Position", this.controller.position);
		// 将Extras设置到Intent并返回结果
		intent.putExtras(this.controller.extras);
		// The result has to be set before finish, or the caller would not receive it.
		this.controller.setResult(Activity.RESULT_OK, intent);
		this.controller.finish();
	}
}
