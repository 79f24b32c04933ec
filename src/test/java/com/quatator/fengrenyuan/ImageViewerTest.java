/*
 * Checks ShowImageActivity, opened by tapping an image row in an article body built with
 * ArticleDetailTest's helpers: it opens at the tapped image, a tap toggles its top bar, and saving
 * writes the image to a file named by the MD5 hex of its full URL. md5 recomputes that name so the
 * test can compare it with the path in the toast.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import host.Host;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImageViewerTest extends AppTest {
	/** The viewer opened by tapping body row i (an image) of article tid. */
	private static Activity viewer(String tid, int i) {
		ArticleDetailActivity a = ArticleDetailTest.detail(tid);
		ArticleDetailTest.row(a, i).findViewById(R.id.item_img).performClick();
		Activity v = Host.next(a);
		assertEquals(ShowImageActivity.class, v.getClass());
		return v;
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN and then an UP 50 ms later at the centre make a tap; time is then passed before
		// the bar's visibility is read.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.pass(1500);
	}

	@Test
	public void opensAtTheTappedImageAndATapTogglesTheBar() {
		Activity v = viewer("2", 3);
		ViewPager pager = (ViewPager) v.findViewById(R.id.show_img_page);
		// Article 2 has two images and body row 3 holds the second, so the pager opens at index 1.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_share).getVisibility());
		View bar = v.findViewById(R.id.back_layout);
		tap(pager);
		assertEquals(View.GONE, bar.getVisibility());
		tap(pager);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void saveWritesTheImageUnderItsMd5OnceAndFailsOffline() throws Exception {
		Activity v = viewer("2", 1);
		v.findViewById(R.id.iv_save).performClick();
		Host.waitFor("saved", () -> toast() != null && toast().startsWith("图片已保存到："));
		String saved = toast();
		// The toast ends with the saved path, which gives the file to check.
		File file = new File(saved.substring("图片已保存到：".length()));
		assertEquals(md5(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "img/article-2-1.png") + ".png", file.getName());
		assertTrue(file.length() > 0);
		Host.stopServer();
		v.findViewById(R.id.iv_save).performClick();
		// With the server down, saving the same image repeats the earlier toast, so the file
		// already saved is reused.
		assertEquals(saved, toast());
		((ViewPager) v.findViewById(R.id.show_img_page)).setCurrentItem(1);
		// The other image was never saved, so saving it offline fails.
		v.findViewById(R.id.iv_save).performClick();
		Host.waitFor("save error", () -> "图片保存失败".equals(toast()));
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		// BigInteger(1, d) reads the digest as positive, and %032x pads it to 32 hex digits, so
		// leading zero bytes still appear as zeros.
		return String.format("%032x", new BigInteger(1, d));
	}
}
