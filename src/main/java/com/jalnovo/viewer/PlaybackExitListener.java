/*
 * Stops playback and cleans up through the controller whenever the view it is attached to is
 * clicked.
 */
package com.jalnovo.viewer;

import android.view.View;

final class PlaybackExitListener implements View.OnClickListener {
    private final PlaybackController controller;

    PlaybackExitListener(PlaybackController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        controller.stopAndClean();
    }
}
