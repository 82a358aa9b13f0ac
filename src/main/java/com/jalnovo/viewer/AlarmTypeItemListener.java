package com.jalnovo.viewer;

import android.view.View;
import android.widget.AdapterView;

/**
 * 报警类型项目点击监听器
 * 响应用户点击报警类型项的事件
 */
final class AlarmTypeItemListener implements AdapterView.OnItemClickListener {
	final SensorRelayIOController controller;

	/**
	 * 构造报警类型项目监听器
	 * @param controller Sensor/Relay IO控制器引用
	 */
	AlarmTypeItemListener(SensorRelayIOController controller) {
		this.controller = controller;
	}

	/**
	 * 报警类型项目被点击时回调
	 * 保存用户选择的报警类型编号，然后显示对应的检查界面
	 * @param parent 父AdapterView
	 * @param view 被点击的View
	 * @param position 被点击项的位置
	 * @param id 项ID
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// 根据选择的项目保存报警类型编号
		if (position == 0) {
			this.controller.relayAction = AlarmType.ALARM_HIGH.getCode();
		} else if (position == 1) {
			this.controller.relayAction = AlarmType.ALARM_LOW.getCode();
		} else if (position == 2) {
			this.controller.relayAction = 2;
		}
		// 显示报警检查界面
		this.controller.showRelayCheck(position);
	}
}
