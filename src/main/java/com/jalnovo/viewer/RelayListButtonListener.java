/*
 * Returns from the relay-check screen to the relay list without sending any command. It restores
 * the list views and the exit button. Then, only if a connection is marked live, it reloads sensor
 * data and refills the relay entries, and a failed reload marks the controller disconnected.
 */
package com.jalnovo.viewer;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Relay列表按钮点击监听器
 * 返回到显示传感器和继电器IO列表的状态
 */
final class RelayListButtonListener implements View.OnClickListener {
	final SensorRelayIOController controller;

	/**
	 * 构造Relay列表按钮监听器
	 * @param controller Sensor/Relay IO控制器引用
	 */
	RelayListButtonListener(SensorRelayIOController controller) {
		this.controller = controller;
	}

	/**
	 * Relay列表按钮被点击时回调
	 * 隐藏Relay检查，显示Relay列表，恢复相关UI元素
	 * @param v 被点击的View
	 */
	@Override
	public final void onClick(View v) {
		// 更新标题为Relay IO List
		((TextView) this.controller.findViewById(R.id.tlogin)).setText("Relay IO List");
		this.controller.relayCheckList.setVisibility(View.GONE);
		// 显示Relay列表标签
		((RelativeLayout) this.controller.findViewById(R.id.SensorRelaySwitchBox)).setVisibility(View.VISIBLE);
		// 隐藏Relay检查设置标签
		((RelativeLayout) this.controller.findViewById(R.id.RelayCheckSetBox)).setVisibility(View.GONE);
		// 恢复退出按钮
		((Button) this.controller.findViewById(R.id.TopExitButton)).setVisibility(View.VISIBLE);
		
		// When connectedState is already false, nothing is reloaded and showRelayList is not
		// called here, so the list keeps whatever content it had.
		if (this.controller.connectedState) {
			// 重新加载传感器和继电器状态数据
			if (this.controller.loadSensorData()) {
				// 填充条目并重新显示列表
				SensorRelayIOController.fillEntries("Relay", this.controller.sensorData.relayStates, this.controller.sensorData.relayCount, this.controller.relayIcons,
						this.controller.relayNumbers);
				this.controller.showRelayList();
			} else {
				// 数据加载失败，标记断开连接
				this.controller.connectedState = false;
				this.controller.showRelayList();
			}
		}
	}
}
