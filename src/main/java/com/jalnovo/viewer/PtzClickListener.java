package com.jalnovo.viewer;

import android.view.View;

import java.io.IOException;

final class PtzClickListener implements View.OnClickListener {
 private final Ishow viewer;

 PtzClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  if (!this.viewer.presetActive) {
   try {
    this.viewer.togglePreset();
   } catch (IOException ex) {
    ex.printStackTrace();
   }
  }

  if (this.viewer.presetActive) {
   this.viewer.ptzLocked = !this.viewer.ptzLocked;

   this.viewer.updateControls(this.viewer.portraitMode, ControlButtonType.PTZ_BTN, this.viewer.ptzLocked);

   this.viewer.modeActive = this.viewer.ptzLocked;
   this.viewer.currentMode = ControlButtonType.PTZ_BTN;
  }

  this.viewer.resetIdleTimer();
 }
}
