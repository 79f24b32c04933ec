/*
 * Exercises MainActivity's home feed under Robolectric: the pull-to-refresh list with its page
 * size and mode, the slide pager among its header views, the column popup that filters the feed
 * and its offline cache, and each row's like, comment and share buttons. pull scrolls the inner
 * ListView to an edge and then feeds a drag to the PullToRefreshListView, which is what pages
 * (from the end) or reloads (from the start). One test reads the stub server's seed by reflection
 * and edits its slides between refreshes.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalretix.WebSummaryMode;
import com.quatator.fengrenyuan.sql.DBHelper;
import com.stub.server.StubServer;

import host.Host;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

public class HomeFeedTest extends AppTest {
	/** Drags the feed down from its top, or up from its last row, and lets go. */
	private static void pull(MainActivity main, boolean up) {
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_list);
		ListView list = ptr.getRefreshableView();
		// Scrolls to the edge first, at most 50 steps of 200 px: upward it stops at the last row,
		// downward only once row 0 is fully at the top, since getTop() < 0 means it is partly
		// scrolled off.
		for (int i = 0; i < 50 && (up ? list.getLastVisiblePosition() < list.getCount() - 1
				: list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
			list.scrollListBy(up ? 200 : -200);
			Host.pass(100);
		}
		// The drag starts mid-view and moves 60 px per step over ten MOVE events, 600 px in all,
		// negative when paging upward; every event shares one timestamp.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, d = up ? -60 : 60;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + d * 10, 0));
	}

	private static Mode mode(MainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getMode();
	}

	/**
	 * Returns the item at data row `row`, skipping the list's header views.
	 */
	private static WebSummaryMode item(ListView list, int row) {
		return (WebSummaryMode) list.getItemAtPosition(row + list.getHeaderViewsCount());
	}

	@Test
	public void feedPagesReloadsAndOpensASlide() {
		MainActivity main = home();
		ListView list = feed(main);
		// The first page holds 5 rows, and Mode.BOTH allows pulling from either end.
		assertEquals(5, rows(list));
		assertEquals(Mode.BOTH, mode(main));
		pull(main, true);
		Host.waitFor("page 2", () -> rows(list) == 8);
		// A second page of 3 brings the list to 8, and the mode dropping to PULL_FROM_START means
		// no further page is offered.
		assertEquals(Mode.PULL_FROM_START, mode(main));
		pull(main, false);
		// Pulling from the top reloads only page 1 and restores both directions.
		Host.waitFor("reload", () -> rows(list) == 5);
		assertEquals(Mode.BOTH, mode(main));

		// The unfiltered feed has two header views; tapping the first slide starts the article
		// detail for tid 8.
		assertEquals(2, list.getHeaderViewsCount());
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.home_slid_page);
		Host.waitFor("slides", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("8", open.getStringExtra("tid"));
	}

	@Test
	public void aRefreshWithFewerSlidesOrNoneShowsTheFirstOrNothing() throws Exception {
		// The seed's three slides are cut down between refreshes.
		Field seed = StubServer.class.getDeclaredField("mSeed");
		seed.setAccessible(true);
		JSONArray slides = ((JSONObject) seed.get(Host.startServer())).getJSONArray("slides");
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_slid_page);
		TextView title = (TextView) main.findViewById(R.id.tv_title);
		Host.waitFor("slides", () -> pager.getAdapter().getCount() == 3);
		// Selecting the last slide first checks that shrinking to one slide resets the current
		// item to 0.
		pager.setCurrentItem(2);
		Host.pass(500);
		// Removing index 2 and then 1 leaves the original first slide; the reverse order would
		// shift the indexes and remove the wrong one.
		slides.remove(2);
		slides.remove(1);
		pull(main, false);
		Host.waitFor("one slide", () -> pager.getAdapter().getCount() == 1);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(slides.getJSONObject(0).getString("desc"), title.getText().toString());
		slides.remove(0);
		pull(main, false);
		Host.waitFor("no slide", () -> pager.getAdapter().getCount() == 0);
		// With no slides, the title text is emptied.
		assertEquals("", title.getText().toString());
	}

	/** The category popup's first page, shown once it lists the names given. */
	private static ViewGroup columns(MainActivity main, String names) {
		// A one-element array lets the lambda hand the grid out.
		ViewGroup[] grid = new ViewGroup[1];
		// Each attempt reopens the popup; if the names do not match yet, it is dismissed so the
		// next attempt can open it afresh.
		Host.waitFor(names, () -> {
			main.findViewById(R.id.btn_column).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Host.pass(100);
			grid[0] = (ViewGroup) ((ViewGroup) pop.getContentView().findViewById(R.id.viewPager)).getChildAt(0);
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < grid[0].getChildCount(); i++) {
				// Each name gets a leading space and the result is trimmed, so four columns read
				// as "A B C D", the shape of ALL.
				b.append(' ').append(((TextView) grid[0].getChildAt(i).findViewById(R.id.category_text)).getText());
			}
			if (!b.toString().trim().equals(names)) {
				pop.dismiss();
				return false;
			}
			return true;
		});
		return grid[0];
	}

	/**
	 * The popup's column names, space-separated and in order; the first entry brings back the
	 * whole feed.
	 */
	private static final String ALL = "全部 生活 摄影 旅行";

	@Test
	public void aColumnFiltersTheFeedAndAllBringsTheSlidesBack() {
		MainActivity main = home();
		ListView list = feed(main);
		pull(main, true);
		Host.waitFor("page 2", () -> rows(list) == 8);
		// Child 2 is the third name in ALL; its feed has three rows, all of that column, and loses
		// one header view.
		columns(main, ALL).getChildAt(2).performClick();
		Host.waitFor("the column", () -> rows(list) == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("摄影", item(list, i).column_name);
		}
		assertEquals(1, list.getHeaderViewsCount());
		// Child 0 returns to the unfiltered first page of 5, and the header count goes back to 2.
		columns(main, ALL).getChildAt(0).performClick();
		Host.waitFor("all", () -> rows(list) == 5);
		assertEquals(2, list.getHeaderViewsCount());
	}

	@Test
	public void offlineTheColumnsComeFromTheCache() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// A null active network means offline: a first offline start shows only 全部, while after
		// one online start the full list shows offline too.
		net.setActiveNetworkInfo(null);
		columns(Robolectric.buildActivity(MainActivity.class).setup().get(), "全部");
		net.setActiveNetworkInfo(online);
		columns(home(), ALL);
		net.setActiveNetworkInfo(null);
		columns(Robolectric.buildActivity(MainActivity.class).setup().get(), ALL);
		net.setActiveNetworkInfo(online);
		// With the network on but the server stopped, the request fails and the stored columns
		// still show.
		Host.stopServer();
		columns(Robolectric.buildActivity(MainActivity.class).setup().get(), ALL);
	}

	@Test
	public void aRowLikesOnceSharesAndOpensItsComments() {
		// The device's laud record is a static database that outlives a test here; start it empty.
		new DBHelper(RuntimeEnvironment.getApplication()).clearData();
		MainActivity main = home();
		ListView list = feed(main);
		WebSummaryMode first = item(list, 0);
		// Turns data row 0 into a child index: children are numbered from the first visible
		// position, and the first data row follows the headers.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		row.findViewById(R.id.ll_zanluad).performClick();
		Host.waitFor("the like", () -> "点赞成功".equals(toast()));
		// The second tap's refusal is checked at once, with no wait.
		row.findViewById(R.id.ll_zanluad).performClick();
		assertEquals("您已经赞过了", toast());
		// A new home screen loads the feed from the server again, so the stored like count is one
		// higher.
		assertEquals(first.like + 1, item(feed(home()), 0).like);

		row.findViewById(R.id.ll_comment).performClick();
		Intent comments = shadowOf(main).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(first.tid, comments.getStringExtra("tid"));

		row.findViewById(R.id.ll_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// The share text must start with the row's summary and end with aid= and its tid.
		share.getContentView().findViewById(R.id.share_weibo).performClick();
		Host.waitFor("the chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(first.summary));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("aid=" + first.tid));
	}
}
