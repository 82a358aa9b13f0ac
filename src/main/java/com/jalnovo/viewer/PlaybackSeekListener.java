/*
 * Drives seeking during playback from a SeekBar whose progress counts seconds from startTime.
 * Touching the bar pauses the frame loop, and each progress change recomputes seekTime and the
 * shown date and time. Releasing the bar resumes playback from the chosen point and sets the
 * button to pause.
 */
package com.jalnovo.viewer;

import android.widget.SeekBar;

final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final PlaybackController controller;

    PlaybackSeekListener(PlaybackController controller) {
        this.controller = controller;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in seconds, so it is scaled to milliseconds before being added, e.g.
        // progress 90 puts seekTime 90000 ms after startTime; currentTime is then filled from
        // seekTime for display.
        this.controller.seekTime = CommandSender.addMillis(this.controller.startTime, progress * 1000);
        CommandSender.toTimeStamp(this.controller.seekTime, this.controller.currentTime);
        this.controller.currentTimeText.setText(String.valueOf(this.controller.currentTime.year) + "/" + String.format("%02d", this.controller.currentTime.month) + "/" + String.format("%02d", this.controller.currentTime.day) + "  " + String.format("%02d", this.controller.currentTime.hour) + ":" + String.format("%02d", this.controller.currentTime.minute) + ":" + String.format("%02d", this.controller.currentTime.second));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        controller.seekPending = true;
        controller.frameLoopActive = false;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        controller.dragActive = false;
        controller.firstFrame = true;
        controller.frameLoopActive = true;
        controller.playState = 1;
        controller.playButton.setBackgroundDrawable(controller.pauseUpDrawable);
        controller.seekProgress = seekBar.getProgress();
        // A position past the secondary progress is not kept: seekTime falls back to startTime and
        // the bar snaps to 0, so playback restarts from the beginning.
        if (seekBar.getSecondaryProgress() < controller.seekProgress) {
            controller.seekTime = controller.startTime;
            controller.seekProgress = 0;
            seekBar.setProgress(0);
        }

        if (!controller.threadStarted) {
            controller.threadStarted = true;
        }

    }
}
