/*
 * Toggles between the single-screen and four-screen layouts. It copies images between slot 4 and
 * the grid slots so the newly shown layout has a picture at once, and it leaves PTZ or preset mode
 * when returning to four screens.
 */
package com.jalnovo.viewer;

import android.view.View;

final class SplitScreenClickListener implements View.OnClickListener {
 private final Ishow viewer;

 SplitScreenClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  this.viewer.singleView = !this.viewer.singleView;

  // Setting overlayChanged makes StatusHandler skip the frame update of the next message, which
  // then clears the flag.
  this.viewer.overlayChanged = true;
  if (this.viewer.singleView) {
   // On entering single view, the first screen's current image is copied into slot 4 so it is not
   // blank until the next frame arrives.
   Ishow.singleImageDrawable = this.viewer.screenViews[0].getDrawable();
   this.viewer.screenViews[4].setImageDrawable(Ishow.singleImageDrawable);
  }

  this.viewer.updateControls(this.viewer.portraitMode, ControlButtonType.SCREEN_SPLIT_BTN, this.viewer.singleView);

  // Leaving single view while in PTZ or preset mode copies slot 4's label and image back into the
  // selected slot, then falls back to channel mode with the PTZ panel and mode flag cleared.
  if (!this.viewer.singleView && (this.viewer.currentMode == ControlButtonType.PTZ_BTN || this.viewer.currentMode == ControlButtonType.PRESET_BTN)) {
   this.viewer.screenLabels[this.viewer.selectedIndex].setText(this.viewer.screenLabels[4].getText());
   this.viewer.screenViews[this.viewer.selectedIndex].setImageDrawable(this.viewer.screenViews[4].getDrawable());
   this.viewer.currentMode = ControlButtonType.CHANNEL_BTN;
   this.viewer.ptzPanelOpen = this.viewer.modeActive = false;
  }

  this.viewer.resetIdleTimer();
 }
}
