/*
 * Robolectric test that opens the version screen from the main viewer, checks that the first list
 * row reads "Bundle Version" and "1.0", then expects the exit button to finish the screen.
 */
package com.jalnovo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionScreenTest {
	@Test
	public void showsTheManifestVersionAndClosesOnItsButton() {
		IViewer viewer = Robolectric.buildActivity(IViewer.class).setup().get();
		viewer.findViewById(R.id.Versionbtn).performClick();
		// Robolectric records the intent started by the button instead of launching it, so the
		// test builds VersionInfo from that intent itself.
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		VersionInfo info = Robolectric.buildActivity(VersionInfo.class, intent).setup().get();
		ListView list = (ListView) info.findViewById(R.id.VersionList);
		// Asking the adapter for row 0 directly means the ListView does not have to be laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bundle Version", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("1.0", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		info.findViewById(R.id.VersionExit).performClick();
		assertTrue(info.isFinishing());
	}
}
