/*
 * Repeats the date dialog's day-limit adjustment every 300 ms while the dialog is open.
 */
package com.jalnovo.viewer;

/**
 * 日期选择器时钟刷新动作
 * 实时更新时间显示，每300毫秒刷新一次
 */
final class DatePickerTickRunnable implements Runnable {
	final DatePickerClickListener listener;

	/**
	 * 构造时间更新动作
	 * @param listener 父按钮监听器
	 */
	DatePickerTickRunnable(DatePickerClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 时间更新执行
	 * 调用静态方法更新时间显示，然后安排下一次更新
	 */
	@Override
	public final void run() {
		SelectPickerController.adjustDayLimit(this.listener.controller);
		// This reposts the controller's updateRunnable field rather than this, so removeCallbacks
		// on that field ends the loop.
		this.listener.controller.handler.postDelayed(this.listener.controller.updateRunnable, 300L);
	}
}
