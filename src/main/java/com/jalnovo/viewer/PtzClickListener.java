/*
 * Opens or closes the PTZ panel, first trying to set up the PTZ connection if there is none.
 */
package com.jalnovo.viewer;

import android.view.View;

import java.io.IOException;

final class PtzClickListener implements View.OnClickListener {
 private final Ishow viewer;

 PtzClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  // A failed connection attempt is only logged; ptzConnected is read again below, so the panel
  // toggles only once a connection exists.
  if (!this.viewer.ptzConnected) {
   try {
    this.viewer.togglePtzConnection();
   } catch (IOException ex) {
    ex.printStackTrace();
   }
  }

  if (this.viewer.ptzConnected) {
   this.viewer.ptzPanelOpen = !this.viewer.ptzPanelOpen;

   this.viewer.updateControls(this.viewer.portraitMode, ControlButtonType.PTZ_BTN, this.viewer.ptzPanelOpen);

   this.viewer.modeActive = this.viewer.ptzPanelOpen;
   this.viewer.currentMode = ControlButtonType.PTZ_BTN;
  }

  // The idle timer is reset on every click, even when no connection could be made.
  this.viewer.resetIdleTimer();
 }
}
