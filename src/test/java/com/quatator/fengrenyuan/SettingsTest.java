/*
 * Drives MainActivity's settings screen and AboutActivity against the stub server, with Host
 * running the main looper until replies arrive. Every MainActivity start shows an update offer
 * when the server's version is newer. So settingsScreen waits for that offer and closes it before
 * switching to the settings fragment. Rows are found by their tag: row 0 opens feedback, row 1
 * clears the cache, row 2 opens About and row 3 checks the version.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.FileUtil;

import host.Host;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {
	/**
	 * Gives the most recent dialog Robolectric saw shown, or null if none was shown in this test.
	 */
	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Closes the update offer of MainActivity's start, then shows SettingFragment. */
	private static MainActivity settingsScreen(MainActivity m) {
		// The offer is awaited before it is dismissed. Closing it too early would leave it to pop
		// up over the settings screen later, and latest() would then return it.
		Host.waitFor("the update offer at start", () -> latest() != null);
		latest().dismiss();
		// Passes 300 ms of looper time after the switch, so the fragment's views and timers are in
		// place before rows are looked up.
		m.switchFragment(2);
		Host.pass(300);
		return m;
	}

	/** Presses the latest dialog's positive button; its listener runs from the main looper. */
	private static void ok() {
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(MainActivity m, int i) {
		// Rows are found under the content frame by the tag "tag_" plus their index, e.g. "tag_3"
		// for the version check.
		return m.findViewById(R.id.content_fragment).findViewWithTag("tag_" + i);
	}

	@Test
	public void rowsOpenFeedbackAndAbout() {
		MainActivity m = settingsScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
		row(m, 0).performClick();
		Intent feedback = shadowOf(m).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), feedback.getComponent().getClassName());
		// Feedback is expected to reuse CommentActivity with ctype 2.
		assertEquals(2, feedback.getIntExtra("ctype", 0));
		row(m, 2).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearCacheShowsZeroAndEmptiesTheCache() {
		MainActivity m = home();
		File dir = new File(m.getCacheDir(), "duanzi ");
		// Waits until the home screen's loading has written something to the cache, so that the
		// size label starts above "0.0KB".
		Host.waitFor("the column cache", () -> FileUtil.getDirSize(dir) > 0);
		settingsScreen(m);
		TextView size = m.findViewById(R.id.tv_cache_size);
		assertNotEquals("0.0KB", size.getText().toString());
		row(m, 1).performClick();
		ok();
		assertEquals("0.0KB", size.getText().toString());
		assertEquals(m.getString(R.string.clear_cache_ok), toast());
		// Emptying the directory is awaited rather than checked at once. The label and toast are
		// asserted first, and the files may be removed after them.
		Host.waitFor("the cleared cache", () -> FileUtil.getDirSize(dir) == 0);
	}

	@Test
	public void newerVersionIsOfferedAtStartAndInSettingsAndDownloaded() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor("the update offer at start", () -> latest() != null);
		AlertDialog atStart = latest();
		assertEquals(m.getString(R.string.update_version_lable), shadowOf(atStart).getMessage().toString());
		settingsScreen(m);
		row(m, 3).performClick();
		// The dialogs are compared by identity, so this waits for a new offer, not the dismissed
		// start one.
		Host.waitFor("the update offer in settings", () -> latest() != atStart);
		ok();
		Intent start = shadowOf(m).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// The positive button is expected to start UpdateService with the server's download URL
		// for version 1.1.
		assertTrue(start.getStringExtra("updateurl").endsWith("/download/app-1.1.apk"));
		// Builds the service with the same intent and runs onStartCommand with flags 0 and start
		// id 1.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create()
				.startCommand(0, 1).get();
		Host.waitFor("the download", () -> shadowOf(service).isStoppedBySelf());
		// The install intent is read from the application, where the service started it.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void noNewerVersionIsToldNotOffered() {
		// The app is made as new as the server's version 2; the server stays as seeded.
		Context app = RuntimeEnvironment.getApplication();
		// Set before the activity is built, so the start check and the settings check both see the
		// app's version as 2.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.switchFragment(2);
		Host.pass(300);
		row(m, 3).performClick();
		Host.waitFor("the answer", () -> m.getString(R.string.check_new_version).equals(toast()));
		// Neither the start nor the settings check may show a dialog.
		assertNull(latest());
	}

	@Test
	public void aboutShowsTheServerInfoElseTheBundledText() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String bundled = a.getString(R.string.about_info_tv);
		TextView info = a.findViewById(R.id.about_info_tv);
		// Waits until the label no longer shows the bundled text, which means the server's reply
		// has been applied.
		Host.waitFor("the server's info", () -> !bundled.equals(info.getText().toString()));
		assertEquals("一个读短文、聊短文的地方。", info.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.url_tv)).getText().toString().startsWith("网址：http://127.0.0.1:"));
		// With the server stopped, a new AboutActivity gets 500 ms and is expected to keep the
		// bundled text.
		Host.stopServer();
		AboutActivity offline = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Host.pass(500);
		assertEquals(bundled, ((TextView) offline.findViewById(R.id.about_info_tv)).getText().toString());
	}
}
