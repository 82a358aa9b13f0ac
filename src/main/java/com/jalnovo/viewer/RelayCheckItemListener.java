package com.jalnovo.viewer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Relay检查项目点击监听器
 * 响应用户点击继电器列表项的事件
 */
final class RelayCheckItemListener implements AdapterView.OnItemClickListener {
	final SensorRelayIOController controller;

	/**
	 * 构造Relay检查项目监听器
	 * @param controller Sensor/Relay IO控制器引用
	 */
	RelayCheckItemListener(SensorRelayIOController controller) {
		this.controller = controller;
	}

	/**
	 * Relay检查项目被点击时回调
	 * 更新标题并显示Relay检查列表
	 * @param parent 父AdapterView
	 * @param view 被点击的View
	 * @param position 被点击项的位置
	 * @param id 项ID
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// 更新标题为Relay Check
		((TextView) this.controller.findViewById(R.id.tlogin)).setText("Relay Check");
		// 保存选中的编号(位置加1)
		this.controller.selectedRelay = position + 1;
		// Title is set before showing the check list.
		this.controller.showRelayCheckList();
	}
}
