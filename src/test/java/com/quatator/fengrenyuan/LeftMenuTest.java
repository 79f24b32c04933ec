/*
 * Covers MainActivity's left menu and its profile header: menu rows swap the content fragment,
 * with rows 1 and 3 sending a logged-out user to login, and the avatar popup either uploads a new
 * face or logs out. choose opens the menu with the current page's own left button, clicks a row
 * and returns the fragment in the content frame, checking that the row shows as selected exactly
 * when the menu closed. The upload test answers the picker's chooser with PNG bytes placed either
 * in the requested output file or in the result's data.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import host.Host;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LeftMenuTest extends AppTest {
	private static boolean menuShown(MainActivity main) {
		return main.findViewById(R.id.menu_frame).isShown();
	}

	/** Opens the menu with the page's left button and picks a row of it. */
	private static Fragment choose(MainActivity main, int leftButton, int row) {
		main.findViewById(leftButton).performClick();
		assertTrue(menuShown(main));
		ListView menu = (ListView) main.findViewById(R.id.lv_menus);
		// setSelection brings the row into view so that getChildAt can reach it; children are
		// indexed from the first visible position.
		menu.setSelection(row);
		Host.pass(100);
		menu.performItemClick(menu.getChildAt(row - menu.getFirstVisiblePosition()), row, row);
		Host.pass(300);
		View item = menu.getChildAt(row - menu.getFirstVisiblePosition());
		// A row is marked selected exactly when choosing it closed the menu.
		assertEquals(!menuShown(main), item.findViewById(R.id.digit_layout).isSelected());
		return main.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
	}

	private static void avatarMenu(MainActivity main, int button) {
		main.findViewById(R.id.iv_head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
	}

	@Test
	public void theMenuSwitchesPagesAndAsksForALoginFirst() {
		MainActivity main = home();
		for (int row : new int[] { 1, 3 }) {
			// Logged out, rows 1 and 3 leave HomeFragment in place and start LoginActivity
			// instead.
			assertTrue(choose(main, R.id.btn_back, row) instanceof HomeFragment);
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			main.findViewById(R.id.btn_back).performClick();
		}
		// Row 2 needs no login: it switches to SettingFragment and closes the menu.
		assertTrue(choose(main, R.id.btn_back, 2) instanceof SettingFragment);
		assertFalse(menuShown(main));
		login();
		// The pages switched to from here on have their own left button, iv_back, rather than
		// btn_back.
		assertTrue(choose(main, R.id.iv_back, 1) instanceof MsgFragment);
		assertTrue(choose(main, R.id.iv_back, 3) instanceof FavFragment);
		assertTrue(choose(main, R.id.iv_back, 0) instanceof HomeFragment);
		assertFalse(menuShown(main));
	}

	@Test
	public void theProfileShowsAndANewAvatarIsUploaded() throws Exception {
		login();
		MainActivity main = home();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_personal).getVisibility());
		assertEquals("小编", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

		// The server's images are 320x200; the placeholder is square.
		ImageView head = (ImageView) main.findViewById(R.id.iv_head);
		// Following the note above, the loaded avatar is told apart from the placeholder by its
		// shape.
		Host.waitFor("the avatar", () -> {
			Drawable face = head.getDrawable();
			return face.getIntrinsicWidth() != face.getIntrinsicHeight();
		});

		byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
		// The picker writes the file asked for, or else ignores that and hands the image back.
		for (boolean inResult : new boolean[] { false, true }) {
			String before = settings().getFace();
			avatarMenu(main, R.id.btn_pick_photo);
			Intent chooser = shadowOf(main).getNextStartedActivity();
			Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// The picker is asked to write to the file given as EXTRA_OUTPUT; the test writes
			// there, or to a separate cache file that it returns as the result's data.
			File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			File picked = inResult ? new File(main.getCacheDir(), "picked.png") : out;
			// Creates the requested file's directory before writing.
			out.getParentFile().mkdirs();
			Files.write(picked.toPath(), png);
			try {
				shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
						inResult ? new Intent().setData(Uri.fromFile(picked)) : new Intent());
				// The upload is done once the stored face URL contains /upload/ and differs from
				// the previous one, so the second round cannot pass on the first round's URL.
				Host.waitFor("the upload", () -> settings().getFace().contains("/upload/")
						&& !settings().getFace().equals(before));
			} finally {
				picked.delete();
				// Deletes the output file and then each parent directory in turn; the loop stops
				// at the first delete that fails, such as on a directory that is not empty.
				for (File f = out; f.getParentFile() != null && f.delete(); f = f.getParentFile()) {
				}
			}
			// Downloading the new face URL must return exactly the bytes written.
			try (InputStream in = new URL(settings().getFace()).openStream()) {
				assertArrayEquals(png, in.readAllBytes());
			}
		}
	}

	@Test
	public void aPickJustBeforeTheAppIsLeftStillSwitchesAndOtherKeysPassOn() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().switchFragment(2);
		// Saves instance state right after the switch and lets 300 ms pass while stopped, so the
		// test sees whether the delayed switch still lands after resume.
		c.pause().saveInstanceState(new Bundle()).stop();
		Host.pass(300);
		c.start().resume();
		assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof SettingFragment);
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// onKeyDown returning false means the key was not consumed, so volume keys pass on.
		assertFalse(c.get().onKeyDown(volume.getKeyCode(), volume));
	}

	@Test
	public void logoutShowsTheLoginLayoutAgain() {
		login();
		MainActivity main = home();
		avatarMenu(main, R.id.btn_loginout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog logs out; the test waits on the stored login state.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor("logout", () -> !settings().getLoginState());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_nologin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_personal).getVisibility());
	}
}
