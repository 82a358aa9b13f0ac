package com.jalnovo.viewer;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
 private final Ishow viewer;

 RetryClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  this.viewer.closeActivity();
 }
}
