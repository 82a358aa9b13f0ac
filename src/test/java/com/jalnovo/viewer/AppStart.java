package com.jalnovo.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher activity, IViewer, in Robolectric as Android would and prints what
 * its screen shows. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		IViewer viewer = Robolectric.buildActivity(IViewer.class).setup().get();
		System.out.println("IViewer shows:");
		print(viewer.getWindow().getDecorView());
	}

	/**
	 * An invisible view is skipped with all its children. A text view with no id prints an empty
	 * name.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
