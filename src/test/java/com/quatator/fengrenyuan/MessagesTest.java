/*
 * Tests the message and favourites pages reached from MainActivity's left menu: the sent and
 * received comment tabs, and the favourites list. Setup data goes straight to the server through
 * HttpUtil calls whose callbacks count successes, and each test waits for all of them before
 * opening the page. pull drives PullToRefreshListView paging (s = 1) and refreshing (s = -1) with
 * synthetic touches, and login(name, pwd) signs in as a chosen user through the LoginActivity
 * form.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;

import host.Host;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class MessagesTest extends AppTest {
	/** Taps the left menu's entry; the content swaps 200 ms later. */
	private static void menu(MainActivity m, int position) {
		ListView menu = (ListView) m.findViewById(R.id.lv_menus);
		// getChildAt(position) assumes the entry is on screen with no scroll offset; the
		// favourites test fixes the screen size so that all four entries fit.
		menu.performItemClick(menu.getChildAt(position), position, position);
		Host.pass(300);
	}

	private static ListView list(MainActivity m, int id) {
		return ((PullToRefreshListView) m.findViewById(id)).getRefreshableView();
	}

	/**
	 * Builds data row i past the header views, with no recycled view.
	 */
	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	private static void login(String name, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tv_username_wl)).setText(name);
		((EditText) login.findViewById(R.id.tv_password_wl)).setText(pwd);
		login.findViewById(R.id.btn_login_wl).performClick();
		// The login screen finishing means the server accepted the credentials.
		Host.waitFor("login", () -> login.isFinishing());
	}

	@Test
	public void sentCommentsOpenTheirArticleAndReceivedOnesOpenAReply() {
		login("路人甲", "passer123");
		MainActivity m = home();
		menu(m, 1);
		Host.waitFor("sent comments", () -> rows(list(m, R.id.lv_msgcomment)) == 2);
		row(list(m, R.id.lv_msgcomment), 0).performClick();
		ArticleDetailActivity article = (ArticleDetailActivity) Host.next(m);
		// A sent comment opens its article: this user's first sent comment belongs to article 5.
		assertEquals("5", article.getIntent().getStringExtra("tid"));

		// This tab lists received comments; tapping one opens a reply carrying that comment's cid
		// and a quote of it.
		m.findViewById(R.id.textView_fragment_find_subject).performClick();
		Host.waitFor("received comments", () -> rows(list(m, R.id.lv_msgcomment)) == 1);
		row(list(m, R.id.lv_msgcomment), 0).performClick();
		CommentActivity reply = (CommentActivity) Host.next(m);
		assertEquals("2", reply.getIntent().getStringExtra("cid"));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_quote_wl).getVisibility());
		String quote = ((TextView) reply.findViewById(R.id.tv_quote_wl)).getText().toString();
		assertTrue(quote, quote.startsWith("小编 发表于 ") && quote.endsWith("\n\n是紫色，很快就没了。"));
	}

	/** A phone of 360x640dp: the menu's four 120dp entries all show. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void favouritesShowABackgroundWhenEmptyAndPageByPullingUp() {
		login();
		MainActivity m = home();
		menu(m, 3);
		// The background view may not exist until the fragment is built, hence the null check
		// inside the wait.
		Host.waitFor("empty favourites", () -> m.findViewById(R.id.ll_background) != null
				&& m.findViewById(R.id.ll_background).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list(m, R.id.lv_favourite)));

		final int[] done = {0};
		for (int tid = 1; tid <= 6; tid++) {
			HttpUtil.netAddFav(MyApplication.getUserToken(RuntimeEnvironment.getApplication()), "" + tid,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							done[0]++;
						}
					});
		}
		Host.waitFor("six favourites", () -> done[0] == 6);
		// Leaving for home and coming back reloads favourites: six items give a page of 5 and then
		// a page holding the sixth.
		menu(m, 0);
		menu(m, 3);
		Host.waitFor("page 1", () -> rows(list(m, R.id.lv_favourite)) == 5);
		assertEquals(View.GONE, m.findViewById(R.id.ll_background).getVisibility());
		pull((PullToRefreshListView) m.findViewById(R.id.lv_favourite), 1);
		Host.waitFor("page 2", () -> rows(list(m, R.id.lv_favourite)) == 6);
	}

	/** 小编 replies 10 times to 路人甲's comment 1: 11 sent comments, 11 received by 路人甲. */
	@Test
	public void commentTabsPageEndAFailedRefreshAndCloseWithTheirScreen() {
		login();
		final int[] done = {0};
		for (int i = 0; i < 10; i++) {
			HttpUtil.netSubmitComment(MyApplication.getUserToken(RuntimeEnvironment.getApplication()), "8", "1",
					"回复" + i, "2", new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							done[0]++;
						}
					});
		}
		// With the ten replies, the sent comments number eleven, so they page as 10 and then 1.
		Host.waitFor("ten replies", () -> done[0] == 10);
		MainActivity m = home();
		menu(m, 1);
		PullToRefreshListView p = (PullToRefreshListView) m.findViewById(R.id.lv_msgcomment);
		Host.waitFor("sent, page 1", () -> rows(p.getRefreshableView()) == 10);
		pull(p, 1);
		Host.waitFor("sent, page 2", () -> rows(p.getRefreshableView()) == 11);
		// Switching users: the received tab now loads for 路人甲, who has the same eleven.
		login("路人甲", "passer123");
		m.findViewById(R.id.textView_fragment_find_subject).performClick();
		Host.waitFor("received, page 1", () -> rows(list(m, R.id.lv_msgcomment)) == 10);
		pull((PullToRefreshListView) m.findViewById(R.id.lv_msgcomment), 1);
		Host.waitFor("received, page 2", () -> rows(list(m, R.id.lv_msgcomment)) == 11);

		// A fresh server knows no token: it answers code 13.
		Host.startServer();
		for (int i = 0; i < 2; i++) {
			PullToRefreshListView r = (PullToRefreshListView) m.findViewById(R.id.lv_msgcomment);
			pull(r, -1);
			assertTrue(r.isRefreshing());
			Host.waitFor("the refresh's end", () -> !r.isRefreshing());
			m.findViewById(R.id.textView_fragment_find_column).performClick();
			Host.pass(300);
		}
		menu(m, 0);
		// Going back to home removes the tab container's fragment together with its page.
		assertNull(m.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_find_containter));
	}

	/** A finger dragging the list up once it shows its last row (s 1), or down at its first (s -1). */
	private static void pull(PullToRefreshListView p, int s) {
		ListView l = p.getRefreshableView();
		// Scrolls toward the edge in at most 50 steps of 100 px, stopping once the list can scroll
		// no further that way.
		for (int i = 0; i < 50 && l.canScrollList(s); i++) {
			l.scrollListBy(100 * s);
		}
		long t = SystemClock.uptimeMillis();
		int x = p.getWidth() / 2;
		int h = p.getHeight();
		// Starts 10 px from the bottom when paging, or from the top when refreshing, and moves 10
		// px per MOVE against s; for a 640 px view that is 62 moves over 620 px, ending 10 px from
		// the other edge.
		int y = s > 0 ? h - 10 : 10;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int d = 10; d <= h - 20; d += 10) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y - d * s, 0));
		}
		// h - y mirrors the start point, so the UP lands where the last MOVE ended when the view
		// is as tall as the loop assumes.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + h, MotionEvent.ACTION_UP, x, h - y, 0));
	}
}
