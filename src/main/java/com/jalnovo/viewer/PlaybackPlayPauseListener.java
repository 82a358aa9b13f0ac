package com.jalnovo.viewer;

import android.view.View;

final class PlaybackPlayPauseListener implements View.OnClickListener {
    private final PlaybackController controller;

    PlaybackPlayPauseListener(PlaybackController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        controller.stopAndClean();
    }
}
