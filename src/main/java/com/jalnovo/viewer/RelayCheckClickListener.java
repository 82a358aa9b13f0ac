/*
 * Carries out a relay test after the user picks a relay and an action. It sends the stored
 * relayAction to selectedRelay over the controller's connection, then returns the layout to the
 * relay list. The list is refilled from freshly loaded sensor data only when the connection is
 * still marked live and the command succeeded. Otherwise the controller is marked disconnected
 * before the list is shown.
 */
package com.jalnovo.viewer;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * Relay检查按钮点击监听器
 * 发送继电器控制命令，返回Relay列表显示
 */
final class RelayCheckClickListener implements View.OnClickListener {
	final SensorRelayIOController controller;

	/**
	 * 构造Relay检查按钮监听器
	 * @param controller Sensor/Relay IO控制器引用
	 */
	RelayCheckClickListener(SensorRelayIOController controller) {
		this.controller = controller;
	}

	/**
	 * Relay检查按钮被点击时回调
	 * 根据选择的报警类型发送相应的控制命令
	 * 类型为2时先发送高电平命令，1秒后再发送低电平命令
	 * 然后显示更新的Relay列表
	 * @param v 被点击的View
	 */
	@Override
	public final void onClick(View v) {
		boolean success = false;
		// 更新标题为Relay IO List
		((TextView) this.controller.findViewById(R.id.tlogin)).setText("Relay IO List");
		try {
			// Action 2 means send high, wait one second, then send low. success is overwritten by
			// the second send, so only the low command's result counts below.
			if (this.controller.relayAction != 2) {
				// 发送所选报警类型的命令
				success = this.controller.protocol.sendRelayCommand(this.controller.connection, this.controller.selectedRelay, this.controller.relayAction);
			} else {
				// 依次发送高报警和低报警命令
				success = this.controller.protocol.sendRelayCommand(this.controller.connection, this.controller.selectedRelay, AlarmType.ALARM_HIGH.getCode());
				try {
					// The one-second pause runs inside onClick. If it is interrupted, the trace is
					// printed and the low command is still sent.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				success = this.controller.protocol.sendRelayCommand(this.controller.connection, this.controller.selectedRelay, AlarmType.ALARM_LOW.getCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// This view reset happens whatever the send outcome, including after an IOException, which
		// leaves success false.
		this.controller.relayCheckList.setVisibility(View.GONE);
		// 显示Relay列表标签
		((RelativeLayout) this.controller.findViewById(R.id.SensorRelaySwitchBox)).setVisibility(View.VISIBLE);
		// 隐藏Relay检查设置标签
		((RelativeLayout) this.controller.findViewById(R.id.RelayCheckSetBox)).setVisibility(View.GONE);
		// 恢复退出按钮
		((Button) this.controller.findViewById(R.id.TopExitButton)).setVisibility(View.VISIBLE);

		if (this.controller.connectedState && success) {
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
		} else {
			// 未连接或命令发送失败，标记断开连接
			this.controller.connectedState = false;
			this.controller.showRelayList();
		}
	}
}
