package com.jalnovo.viewer;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the relay list for the controller, but only while connected and after sensor data loads
 * with at least one relay.
 */
final class RelayListClickListener implements View.OnClickListener {
	final SensorRelayIOController controller;

	RelayListClickListener(SensorRelayIOController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		((TextView) this.controller.findViewById(R.id.tlogin)).setText("Relay IO List");
		// The checks short-circuit in order, so data is reloaded only when connected, and
		// the relay count is read only after a successful load.
		if (this.controller.connectedState && this.controller.loadSensorData() && this.controller.sensorData.relayCount != 0) {
			SensorRelayIOController.fillEntries("Relay", this.controller.sensorData.relayStates, this.controller.sensorData.relayCount, this.controller.relayIcons, this.controller.relayNumbers);
			this.controller.showRelayList();
		}
	}
}
