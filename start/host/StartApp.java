/*
 * Starts the app from WelcomeActivity against the stub server and follows each screen it opens
 * until MainActivity appears. For each screen it lets 300 ms of looper time pass and saves a
 * screenshot. It then polls Host.next for the next started activity for up to 10 s of looper time,
 * and fails if none starts. On the home screen it waits for feed rows, prints each article's title
 * and column, and takes a last screenshot.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatator.fengrenyuan.MainActivity;
import com.quatator.fengrenyuan.R;
import com.quatator.fengrenyuan.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: brings up the server replacement, then runs the launcher WelcomeActivity as Android
 * would, following each screen it opens until the home feed shows, and saves a screenshot of each
 * under target/screens. Run with `mvn test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Counts screenshots across the run, so files are numbered 01, 02 and so on in the order the
	 * screens appeared.
	 */
	private static int sShot = 0;

	@BeforeClass
	public static void server() {
		Host.startServer();
	}

	@AfterClass
	public static void stop() {
		Host.stopServer();
	}

	@Test
	public void start() throws Exception {
		// The telephony state is set before the first activity is built, so it is already in place
		// when the app reads it.
		Host.device();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		while (!(screen instanceof MainActivity)) {
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			Host.pass(300);
			shot(screen);
			Activity next = null;
			// Polls up to 100 times, with 100 ms of looper time each, for 10 s of looper time in
			// all.
			for (int i = 0; i < 100 && next == null; i++) {
				Host.pass(100);
				next = Host.next(screen);
			}
			if (next == null) {
				throw new AssertionError(screen.getClass().getSimpleName() + " opened no screen");
			}
			screen = next;
		}
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
		// The adapter's count includes the list's header and footer views. With 1 header and 1
		// footer, for example, the feed counts as loaded only at 3 or more entries.
		Host.waitFor("the home feed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		Host.pass(1500);
		System.out.println("Screen: " + screen.getClass().getSimpleName() + ", the home feed lists:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Prints only article rows; other adapter items are skipped.
			if (item instanceof com.jalretix.WebSummaryMode) {
				com.jalretix.WebSummaryMode row = (com.jalretix.WebSummaryMode) item;
				System.out.println("  - " + row.title + " (" + row.column_name + ")");
			}
		}
		shot(screen);
	}

	private static void shot(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		// If the decor view has no size yet, the bitmap falls back to 480 by 800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Names files like "01-WelcomeActivity.png".
		File file = new File(dir, String.format("%02d-%s.png", ++sShot, screen.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
