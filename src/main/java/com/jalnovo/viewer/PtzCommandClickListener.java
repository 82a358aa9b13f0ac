/*
 * Sends the selected preset index over the PTZ connection when one is open, logs any I/O error,
 * and resets the idle timer on every click.
 */
package com.jalnovo.viewer;

import android.view.View;

import java.io.IOException;

final class PtzCommandClickListener implements View.OnClickListener {
 private final Ishow viewer;

 PtzCommandClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  if (this.viewer.ptzConnected && this.viewer.ptzConnection != null) {
   try {
    // The preset index is narrowed to short for the command.
    CommandSender.sendPreset(this.viewer.ptzConnection, (short) this.viewer.presetIndex);
   } catch (IOException ex) {
    ex.printStackTrace();
   }
  }

  this.viewer.resetIdleTimer();
 }
}
