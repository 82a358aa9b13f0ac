package com.jalnovo.viewer;

import android.view.View;

import java.io.IOException;

/**
 * Lowers the PTZ speed by one, clamped to 1 to 4, only while the PTZ connection is open.
 */
final class LiveViewSpeedDownClickListener implements View.OnClickListener {
	final Ishow ishow;

	LiveViewSpeedDownClickListener(Ishow ishow) {
		this.ishow = ishow;
	}

	@Override
	public final void onClick(View v) {
		if ((ishow.ptzConnected) && (ishow.ptzConnection != null)) {
			int nSpeed = ishow.speed - 1;
			if (nSpeed <= 0) {
				nSpeed = 1;
			} else if (nSpeed > 4) {
				nSpeed = 4;
			}
			try {
				ishow.channelInfo.setPtzSpeed(ishow.ptzConnection,
						(short) nSpeed);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The speed is stored even if sending it failed.
			ishow.speed = nSpeed;
			ishow.speedText.setText("Speed " + String.valueOf(nSpeed));
		}
		ishow.resetIdleTimer();
	}
}
