/*
 * Toggles playback on each click, with playState as the switch: 0 means paused, so a click starts
 * the frame loop and shows the pause icon, and any other value stops the loop, shows the play icon
 * and records when the pause began.
 */
package com.jalnovo.viewer;

import android.view.View;

final class PlaybackPlayPauseListener implements View.OnClickListener {
    private final PlaybackController controller;

    PlaybackPlayPauseListener(PlaybackController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        if (this.controller.playState == 0) {
            // The current time is formatted as zero-padded HH:MM:SS so it can be compared with
            // endClock as a string, e.g. hour 9, minute 5, second 3 becomes 09:05:03.
            this.controller.currentClock =
                    String.format("%02d", this.controller.currentTime.hour) + ":" + String.format("%02d", this.controller.currentTime.minute) + ":" + String.format("%02d", this.controller.currentTime.second);
            // When playback already stands at endClock, pressing play restarts from the beginning:
            // a first frame is flagged and both the seek progress and the bar go back to 0.
            if (this.controller.currentClock.equals(this.controller.endClock)) {
                this.controller.firstFrame = true;
                this.controller.seekProgress = 0;
                this.controller.progressSeek.setProgress(0);
                this.controller.frameLoopActive = true;
                this.controller.playButton.setBackgroundDrawable(this.controller.pauseUpDrawable);
                this.controller.playState = 1;
            } else {
                this.controller.frameLoopActive = true;
                this.controller.playButton.setBackgroundDrawable(this.controller.pauseUpDrawable);
                this.controller.playState = 1;
            }
        } else {
            this.controller.playState = 0;
            this.controller.frameLoopActive = false;
            this.controller.playButton.setBackgroundDrawable(this.controller.playUpDrawable);
            // The pause start is kept as milliseconds from the system clock.
            this.controller.pauseStartMillis = System.currentTimeMillis();
        }

    }
}
