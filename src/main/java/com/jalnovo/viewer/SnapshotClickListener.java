/*
 * Captures the visible video area as a JPEG and reports the outcome in a small dialog. It enables
 * the drawing cache on all four screen containers, takes the bitmap of the first visible one, and
 * writes it to a file named by time under the SD card snapshot folder when external storage is
 * mounted. The dialog's OK button is wired to SnapshotDismissListener after the dialog is shown.
 */
package com.jalnovo.viewer;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SnapshotClickListener implements View.OnClickListener {
 private final Ishow viewer;

 SnapshotClickListener(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void onClick(View clickedView) {
  // The cache is enabled on every container so that whichever one is visible can return a bitmap
  // below.
  this.viewer.prtr4ScreenBox.setDrawingCacheEnabled(true);
  this.viewer.prtrSingleScreenBox.setDrawingCacheEnabled(true);
  this.viewer.lscpSingleScreenBox.setDrawingCacheEnabled(true);
  this.viewer.lscpFourScreenBox.setDrawingCacheEnabled(true);

  Bitmap bitmap = null;
  // Containers are checked in a fixed order and only the first visible one is used; if none is
  // visible the bitmap stays null and the failure title is shown.
  if (this.viewer.prtr4ScreenBox.getVisibility() == View.VISIBLE)
   bitmap = this.viewer.prtr4ScreenBox.getDrawingCache();
  else if (this.viewer.prtrSingleScreenBox.getVisibility() == View.VISIBLE)
   bitmap = this.viewer.prtrSingleScreenBox.getDrawingCache();
  else if (this.viewer.lscpSingleScreenBox.getVisibility() == View.VISIBLE)
   bitmap = this.viewer.lscpSingleScreenBox.getDrawingCache();
  else if (this.viewer.lscpFourScreenBox.getVisibility() == View.VISIBLE)
   bitmap = this.viewer.lscpFourScreenBox.getDrawingCache();

  Button dialogButton = new Button(this.viewer);
  LinearLayout dialogLayout = new LinearLayout(this.viewer);
  Dialog dialog = new Dialog(this.viewer);

  dialogLayout.setOrientation(LinearLayout.VERTICAL);
  dialogLayout.addView(dialogButton);
  dialogButton.setText("OK");

  String storageState = Environment.getExternalStorageState();
  if (bitmap == null) {
   dialog.setTitle(" Snapshot failed! ");
  } else if (storageState.equals(Environment.MEDIA_MOUNTED)) {
   File snapshotDir = new File("/sdcard/Aver/Snapshot/");
   if (!snapshotDir.exists())
    snapshotDir.mkdirs();

   // Naming by the current millisecond gives each snapshot its own file unless two are taken in
   // the same millisecond.
   String timestamp = String.valueOf(System.currentTimeMillis());
   File outputFile = new File("/sdcard/Aver/Snapshot/" + timestamp + ".jpg");
   boolean saved = false;
   try {
    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile));
    // The inner finally closes the stream even when compress or flush throws.
    try {
     // Quality 100 is the highest JPEG setting; saved is false when compress reports that encoding
     // failed.
     saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
     bos.flush();
    } finally {
     bos.close();
    }
   } catch (FileNotFoundException ex) {
    ex.printStackTrace();
   } catch (IOException ex) {
    saved = false;
    ex.printStackTrace();
   }
   dialog.setTitle(saved ? "Snapshot saved to tne album." : " Snapshot failed! ");
  } else {
   dialog.setTitle(" No SD CARD! ");
  }

  dialog.setContentView(dialogLayout);
  dialog.show();

  dialogButton.setOnClickListener(new SnapshotDismissListener(this, dialog));
  this.viewer.resetIdleTimer();
 }
}
