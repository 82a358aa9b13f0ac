/*
 * Leaves the sensor/relay screen. If the controller reports a live connection, it disconnects
 * through the protocol object, and then it finishes the activity.
 */
package com.jalnovo.viewer;

import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * 退出按钮点击监听器
 * 关闭网络连接并退出Activity
 */
final class ExitClickListener implements View.OnClickListener {
	final SensorRelayIOController controller;

	/**
	 * 构造退出按钮监听器
	 * @param controller Sensor/Relay IO控制器引用
	 */
	ExitClickListener(SensorRelayIOController controller) {
		this.controller = controller;
	}

	/**
	 * 退出按钮被点击时回调
	 * 如果连接活跃，关闭连接，然后关闭Activity
	 * @param v 被点击的View
	 */
	@Override
	public final void onClick(View v) {
		try {
			// 如果已连接，关闭连接
			if (this.controller.connectedState) {
				Log.d("Exitbtn", "isOpenSocket");
				// If disconnect throws, connectedState stays true, but the catch falls through and
				// finish still runs.
				this.controller.protocol.disconnect(this.controller.connection);
				this.controller.connectedState = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 关闭Activity
		this.controller.finish();
	}
}
