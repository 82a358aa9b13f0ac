/*
 * Closes the live viewer when its exit control is clicked, by calling closeActivity on the Ishow
 * instance it was given.
 */
package com.jalnovo.viewer;

import android.view.View;

final class LiveViewExitClickListener implements View.OnClickListener {
 private final Ishow viewer;

 LiveViewExitClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  this.viewer.closeActivity();
 }
}
