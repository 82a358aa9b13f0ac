/*
 * On click, asks the viewer to open the sensor and relay mode; an IOException from openMode is
 * only printed.
 */
package com.jalnovo.viewer;

import android.view.View;

import java.io.IOException;

final class IViewerSensorRelayClickListener implements View.OnClickListener {
	final IViewer viewer;

	IViewerSensorRelayClickListener(IViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		try {
			viewer.openMode(ViewMode.SensorRelay);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
