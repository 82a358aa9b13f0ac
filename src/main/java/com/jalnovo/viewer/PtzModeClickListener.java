/*
 * Leaves preset mode and returns to PTZ control. It turns preset off, forces the PTZ panel open,
 * records PTZ_BTN as the current mode, shows again the portrait toggles and bottom bar that
 * PresetClickListener hides, and resets the idle timer.
 */
package com.jalnovo.viewer;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

final class PtzModeClickListener implements View.OnClickListener {
 private final Ishow viewer;

 PtzModeClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  this.viewer.presetMode = false;

  this.viewer.updateControls(this.viewer.portraitMode, ControlButtonType.PRESET_BTN, this.viewer.presetMode);

  // Unlike PtzClickListener, the panel is forced open here rather than toggled, so modeActive
  // below is always true.
  this.viewer.ptzPanelOpen = true;

  this.viewer.updateControls(this.viewer.portraitMode, ControlButtonType.PTZ_BTN, this.viewer.ptzPanelOpen);

  this.viewer.modeActive = this.viewer.ptzPanelOpen;
  this.viewer.currentMode = ControlButtonType.PTZ_BTN;

  ((ToggleButton) this.viewer.findViewById(R.id.PrtrCameraSwtich)).setVisibility(View.VISIBLE);
  ((ToggleButton) this.viewer.findViewById(R.id.PrtrChNumSwtich)).setVisibility(View.VISIBLE);
  ((ToggleButton) this.viewer.findViewById(R.id.PrtrPtzSwtich)).setVisibility(View.VISIBLE);
  ((ToggleButton) this.viewer.findViewById(R.id.PrtrSnapshot)).setVisibility(View.VISIBLE);
  ((TextView) this.viewer.findViewById(R.id.PrtrBottomBar)).setVisibility(View.VISIBLE);

  this.viewer.resetIdleTimer();
 }
}
