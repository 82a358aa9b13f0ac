/*
 * Closes the snapshot result dialog given at construction when its OK button is clicked.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.view.View;

final class SnapshotDismissListener implements View.OnClickListener {
 private final Dialog dialog;
 final SnapshotClickListener snapshot;

 SnapshotDismissListener(SnapshotClickListener snapshot, Dialog dialog) {
  this.snapshot = snapshot;
  this.dialog = dialog;
 }

 public final void onClick(View v) {
  this.dialog.dismiss();
 }
}
