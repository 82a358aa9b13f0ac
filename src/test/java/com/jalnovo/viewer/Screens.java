package com.jalnovo.viewer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test helpers: the main screen filled in as a user types it, and waiting for the app's
 * background threads while the main looper runs what they post.
 */
final class Screens {
	private Screens() {
	}

	static IViewer mainScreen(int port, String user, String password) {
		IViewer viewer = Robolectric.buildActivity(IViewer.class).setup().get();
		((EditText) viewer.findViewById(R.id.IP)).setText("127.0.0.1");
		((EditText) viewer.findViewById(R.id.PORT)).setText(String.valueOf(port));
		((EditText) viewer.findViewById(R.id.ID)).setText(user);
		((EditText) viewer.findViewById(R.id.PW)).setText(password);
		return viewer;
	}

	/** Clicks the main screen's button and returns the intent of the screen it opens. */
	static Intent open(IViewer viewer, int button) {
		viewer.findViewById(button).performClick();
		// Null if the click started no activity.
		return shadowOf(viewer).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}


	static void waitFor(String what, BooleanSupplier condition) {
		// The app reads the real clock, while its delayed handler work runs on Robolectric's: each
		// real sleep lets both move on.
		for (int i = 0;; i++) {
			// Runs 20 ms of Robolectric time, then sleeps 20 ms of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			// Fails after about 1000 rounds, at least 20 s of real sleep.
			if (i == 1000)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure.
				throw new AssertionError(e);
			}
		}
	}
}
