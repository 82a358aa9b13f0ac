/*
 * Stops playback and opens the channel picker activity for a result with request code 0, passing
 * the channel count and current channel position as extras.
 */
package com.jalnovo.viewer;

import android.view.View;

final class PlaybackChannelPickerListener implements View.OnClickListener {
    private final PlaybackController controller;

    PlaybackChannelPickerListener(PlaybackController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        // Both run flags are cleared and playState is reset to 0, so the play button shows play
        // and the next play/pause click starts the frame loop again.
        controller.running = false;
        controller.playing = false;
        controller.playButton.setBackgroundDrawable(controller.playUpDrawable);
        controller.playState = 0;
        controller.pickerIntent.putExtra("NumOfChannel", controller.channelCount);
        controller.pickerIntent.putExtra("Position", controller.channelPosition);
        controller.pickerFinished = true;
        controller.startActivityForResult(controller.pickerIntent, 0);
    }
}
