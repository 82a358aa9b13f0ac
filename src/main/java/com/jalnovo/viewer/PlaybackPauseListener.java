package com.jalnovo.viewer;

import android.view.View;

final class PlaybackPauseListener implements View.OnClickListener {
    private final PlaybackController controller;

    PlaybackPauseListener(PlaybackController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        if (this.controller.frameCounter == 0) {
            this.controller.deviceSerial =
                    String.valueOf(String.format("%02d", this.controller.recordEnd.hour)) + ":" + String.format("%02d", this.controller.recordEnd.minute) + ":" + String.format("%02d", this.controller.recordEnd.second);
            if (this.controller.deviceSerial.equals(this.controller.authToken)) {
                this.controller.firstFrame = true;
                this.controller.seekProgress = 0;
                this.controller.progressSeek.setProgress(0);
                this.controller.frameLoopActive = true;
                this.controller.playButton.setBackgroundDrawable(this.controller.pauseUpDrawable);
                this.controller.frameCounter = 1;
            } else {
                this.controller.frameLoopActive = true;
                this.controller.playButton.setBackgroundDrawable(this.controller.pauseUpDrawable);
                this.controller.frameCounter = 1;
            }
        } else {
            this.controller.frameCounter = 0;
            this.controller.frameLoopActive = false;
            this.controller.playButton.setBackgroundDrawable(this.controller.playUpDrawable);
            this.controller.pauseStartMillis = System.currentTimeMillis();
        }

    }
}
