/*
 * Updates the live view screens and the network status bar from messages handled on the UI thread.
 * Messages with what up to 4 carry a channel index in arg1, whose channelStatus entry chooses what
 * the target slot shows, and a camera number in arg2, which gives the slot (arg2 mod 4) and the
 * group of four (arg2 / 4). Other what values are status codes that only set status text or
 * refresh the page buttons. overlayChanged suppresses frame updates and is cleared at the end of
 * every message, so a layout change blocks only the next message's update.
 */
package com.jalnovo.viewer;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

final class StatusHandler extends Handler {
 final Ishow viewer;

 StatusHandler(Ishow viewer) {
  this.viewer = viewer;
 }

 public final void handleMessage(Message msg) {
  TextView showNetworkStatusView = (TextView) this.viewer.findViewById(R.id.PrtrNetworkStatusBar);
  // The status bar is cleared on every message; only the failure and status cases below write text
  // again.
  showNetworkStatusView.setText("");

  // E.g. arg2 = 6 gives slot 2 and group 1; selectedIndex is updated even for status messages.
  int slotIndex = msg.arg2 % 4;
  this.viewer.selectedIndex = slotIndex;
  int channelGroup = msg.arg2 / 4;

  if (msg.what <= 4 && !this.viewer.overlayChanged) {
   // Channel 0 on a message with what 1 is drawn into slot 4 instead of its grid slot.
   if (msg.what == 1 && msg.arg1 == 0)
    slotIndex = 4;

   switch (this.viewer.channelStatus[msg.arg1]) {
    case 1:
     // Cameras are numbered from 1 with two digits, e.g. arg2 = 6 shows Camera 07.
     String slotLabel = String.format("%02d", Integer.valueOf(msg.arg2 + 1));
     this.viewer.screenLabels[slotIndex].setText("Camera " + slotLabel);
     // The channel's whole frame buffer is decoded into the shared frameBitmap.
     Ishow.frameBitmap = BitmapFactory.decodeByteArray(this.viewer.frameBuffers[msg.arg1], 0, this.viewer.frameBuffers[msg.arg1].length);
     if (!this.viewer.overlayChanged)
      this.viewer.screenViews[slotIndex].setImageBitmap(Ishow.frameBitmap);
     break;
    case 2:
     this.viewer.screenLabels[slotIndex].setText(R.string.IDS_NO_AUTHORIZED_FAILED);
     this.viewer.screenViews[slotIndex].setImageDrawable(this.viewer.unvisibleDrawable);
     break;
    case 3:
     this.viewer.screenLabels[slotIndex].setText(R.string.IDS_VIDEOLOSS);
     this.viewer.screenViews[slotIndex].setImageDrawable(this.viewer.videoLossDrawable);
     break;
    case 4:
     showNetworkStatusView.setText(R.string.IDS_VIDEO_FAILED);
     this.viewer.screenViews[slotIndex].setImageDrawable(this.viewer.failedDrawable);
     break;
    case 5:
     // Status 5 reports a streaming failure and disables the single image and all four grid images
     // at once.
     showNetworkStatusView.setText("[1005] Fail to receive video streaming");
     ((ImageView) this.viewer.findViewById(R.id.PrtrSingleImage)).setImageDrawable(this.viewer.disableDrawable);
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image01)).setImageDrawable(this.viewer.disableDrawable);
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image02)).setImageDrawable(this.viewer.disableDrawable);
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image03)).setImageDrawable(this.viewer.disableDrawable);
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image04)).setImageDrawable(this.viewer.disableDrawable);
     break;
    case 6:
     // Status 6 shows the loading bitmap in slot 4 and sets overlayChanged, which the end of this
     // method clears again.
     this.viewer.screenViews[4].setImageBitmap(this.viewer.loadingBitmap);
     this.viewer.overlayChanged = true;
     break;
    default:
     this.viewer.screenViews[slotIndex].setImageDrawable(this.viewer.disableDrawable);
   }

   // After drawing into slot 4, its label and image are mirrored into the selected grid slot,
   // except while the loading bitmap is shown.
   if (slotIndex == 4 && this.viewer.channelStatus[msg.arg1] != 6) {
    this.viewer.screenLabels[this.viewer.selectedIndex].setText(this.viewer.screenLabels[4].getText());
    this.viewer.screenViews[this.viewer.selectedIndex].setImageDrawable(this.viewer.screenViews[4].getDrawable());
   }

   // When the camera group changes while slot 4 is in use, the four grid images are reset to the
   // disabled picture so frames from the previous group do not stay on screen.
   if (channelGroup != this.viewer.lastChannelGroup) {
    this.viewer.lastChannelGroup = channelGroup;
    if (slotIndex == 4) {
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image01)).setImageDrawable(this.viewer.disableDrawable);
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image02)).setImageDrawable(this.viewer.disableDrawable);
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image03)).setImageDrawable(this.viewer.disableDrawable);
     ((ImageView) this.viewer.findViewById(R.id.Prtr4Image04)).setImageDrawable(this.viewer.disableDrawable);
    }
   }
  } else {
   switch (msg.what) {
    case 1001:
     showNetworkStatusView.setText("CONNECTING....");
     break;
    case 1002:
     showNetworkStatusView.setText("[1002] Connection failed or authentication error");
     break;
    case 1003:
     showNetworkStatusView.setText("[1003] Network is disconnected");
     break;
    case 1004:
     showNetworkStatusView.setText("[1004] Fail to start getting video streaming");
     break;
    case 1005:
     showNetworkStatusView.setText("[1005] Fail to receive video streaming");
     break;
    case 1006:
     showNetworkStatusView.setText("[1006] Waiting to exit");
     break;
    // Message 2001 refreshes the page buttons and puts the one-channel image back on the
    // channel-number switch.
    case 2001:
     this.viewer.updatePageButtons();
     this.viewer.chNumSwitch.setBackgroundDrawable(this.viewer.oneChUpDrawable);
     break;
   }
  }
  // Clearing the flag here means a layout change suppresses the frame update of only one message.
  this.viewer.overlayChanged = false;
  super.handleMessage(msg);
 }
}
