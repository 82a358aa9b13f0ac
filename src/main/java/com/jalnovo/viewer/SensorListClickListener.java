package com.jalnovo.viewer;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the sensor list for the controller, but only while connected and after sensor data loads
 * with at least one sensor.
 */
final class SensorListClickListener implements View.OnClickListener {
	final SensorRelayIOController controller;

	SensorListClickListener(SensorRelayIOController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		((TextView) this.controller.findViewById(R.id.tlogin)).setText("Sensor IO List");
		// The checks short-circuit in order, so sensor data is reloaded only when connected, and
		// the sensor count is read only after a successful load.
		if (this.controller.connectedState && this.controller.loadSensorData() && this.controller.sensorData.sensorCount != 0) {
			SensorRelayIOController.fillEntries("Sensor", this.controller.sensorData.sensorStates, this.controller.sensorData.sensorCount, this.controller.sensorIcons, this.controller.sensorNumbers);
			this.controller.showSensorList();
		}
	}
}
