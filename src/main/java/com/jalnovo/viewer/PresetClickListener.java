/*
 * Switches the viewer into preset mode. It updates the preset control, hides the portrait camera,
 * channel, PTZ and snapshot toggles and the bottom bar, records PRESET_BTN as the current mode and
 * restarts the idle timer.
 */
package com.jalnovo.viewer;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

final class PresetClickListener implements View.OnClickListener {
 private final Ishow viewer;

 PresetClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  this.viewer.presetMode = true;

  this.viewer.updateControls(this.viewer.portraitMode, ControlButtonType.PRESET_BTN, this.viewer.presetMode);

  ((ToggleButton) this.viewer.findViewById(R.id.PrtrCameraSwtich)).setVisibility(View.GONE);
  ((ToggleButton) this.viewer.findViewById(R.id.PrtrChNumSwtich)).setVisibility(View.GONE);
  ((ToggleButton) this.viewer.findViewById(R.id.PrtrPtzSwtich)).setVisibility(View.GONE);
  ((ToggleButton) this.viewer.findViewById(R.id.PrtrSnapshot)).setVisibility(View.GONE);
  ((TextView) this.viewer.findViewById(R.id.PrtrBottomBar)).setVisibility(View.GONE);

  // modeActive copies presetMode, which is always true at this point.
  this.viewer.modeActive = this.viewer.presetMode;
  this.viewer.currentMode = ControlButtonType.PRESET_BTN;
  this.viewer.resetIdleTimer();
 }
}
