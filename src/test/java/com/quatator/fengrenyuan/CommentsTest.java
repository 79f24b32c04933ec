/*
 * Drives the comment screens under Robolectric against the stub server: CommentListActivity for an
 * article's tid, and CommentActivity for writing a comment or a reply. The helpers build the list
 * and wait for a given row count, read rows through the adapter past its header views, and type
 * and send on the compose screen, taking a toast as the sign that the server answered. postFrom
 * chains these: it takes the compose screen the list started, sends, checks success, then hands
 * RESULT_OK back to the list so the list reloads. The tests cover paging bounds, the login gate,
 * quoted replies, a like counted once and row recycling in both adapters.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.http.HttpUtil;
import com.jalretix.CommentItemMode;
import com.library.view.LoadDialog;
import com.quatator.fengrenyuan.adapter.CommentListAdapter;
import com.quatator.fengrenyuan.adapter.ReceivedCommentAdapter;
import com.quatator.fengrenyuan.sql.DBHelper;

import host.Host;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTest {
	/**
	 * Returns only once the feed shows the expected row count, so callers can read rows without
	 * racing the first load.
	 */
	private static CommentListActivity comments(String tid, int rows) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("tid", tid);
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, i).setup().get();
		Host.waitFor(rows + " comments", () -> rows(feed(a)) == rows);
		return a;
	}

	/**
	 * Row i is counted from the first comment: adapter positions include the list's header views,
	 * so i is shifted by getHeaderViewsCount, and passing no convertView builds a fresh row.
	 */
	private static View row(Activity a, int i) {
		ListView l = feed(a);
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Types the text into the compose screen and sends it; returns whether it closed. */
	private static boolean send(CommentActivity c, String text) {
		((EditText) c.findViewById(R.id.ed_comment_wl)).setText(text);
		// Cleared first so that the wait below sees only the toast from this send, not one left by
		// an earlier step.
		ShadowToast.reset();
		c.findViewById(R.id.tv_send_wl).performClick();
		Host.waitFor("the post's reply", () -> toast() != null);
		// The compose screen finishing is the sign the post was accepted; an empty, refused or
		// failed send leaves it open.
		return c.isFinishing();
	}

	/** Posts from the compose screen that the list opened; the list gets its result. */
	private static CommentActivity postFrom(CommentListActivity l, String text) {
		// Peeked rather than taken, so the same Intent can be passed to receiveResult below as the
		// request the list made.
		Intent asked = shadowOf(l).peekNextStartedActivity();
		CommentActivity c = (CommentActivity) Host.next(l);
		assertTrue(send(c, text));
		assertEquals("评论成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// Delivers the compose screen's RESULT_OK to the list, which makes it reload; callers then
		// wait for the new row count.
		shadowOf(l).receiveResult(asked, Activity.RESULT_OK, null);
		return c;
	}

	@Test
	public void pagesStopAtTheFirstAndTheLast() {
		login();
		// A one-element array lets the anonymous callbacks count completions: each onSuccess adds
		// one, and the wait below needs all ten.
		final int[] done = {0};
		for (int i = 0; i < 10; i++) {
			HttpUtil.netSubmitComment(MyApplication.getUserToken(RuntimeEnvironment.getApplication()), "8", "第" + i + "条",
					"1", new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							done[0]++;
						}
					});
		}
		Host.waitFor("ten comments", () -> done[0] == 10);
		// The seed's two comments plus ten new ones make 12: page 1 shows 10 and page 2 the last
		// 2, ending with the seed's oldest comment.
		CommentListActivity l = comments("8", 10);
		// On page 1, paging up only shows a toast and loads nothing; the same holds for paging
		// down on the last page.
		l.findViewById(R.id.ll_page_up).performClick();
		assertEquals("已是第一页", toast());
		l.findViewById(R.id.ll_page_down).performClick();
		Host.waitFor("page 2", () -> rows(feed(l)) == 2);
		assertEquals("最后一种颜色是什么？", text(row(l, 1), R.id.tv_content));
		l.findViewById(R.id.ll_page_down).performClick();
		assertEquals("已是最后一页", toast());
		l.findViewById(R.id.ll_page_up).performClick();
		Host.waitFor("page 1", () -> rows(feed(l)) == 10);
	}

	@Test
	public void writingNeedsLoginAndThePostShowsInTheList() {
		CommentListActivity l = comments("8", 2);
		// Logged out, writing opens the login screen instead of the compose screen.
		l.findViewById(R.id.ll_write_comment).performClick();
		assertEquals(LoginActivity.class, Host.next(l).getClass());
		login();
		l.findViewById(R.id.ll_write_comment).performClick();
		postFrom(l, "我也想看黄昏");
		Host.waitFor("the reloaded list", () -> rows(feed(l)) == 3);
		assertEquals("我也想看黄昏", text(row(l, 0), R.id.tv_content));
		// A plain comment, not a reply, shows no quote block.
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.ll_quote).getVisibility());
	}

	@Test
	public void feedbackFromSettingsAndARefusedOrFailedPost() {
		MainActivity m = home();
		// Fragment 2 is the settings page; its first tagged entry opens the compose screen with no
		// quote.
		m.switchFragment(2);
		Host.pass(300);
		m.getWindow().getDecorView().findViewWithTag("tag_0").performClick();
		CommentActivity c = (CommentActivity) Host.next(m);
		assertEquals(View.GONE, c.findViewById(R.id.ll_quote_wl).getVisibility());
		assertFalse(send(c, ""));
		assertEquals("评论内容不能为空", toast());
		// An empty text is refused before any request, so no loading dialog was opened.
		assertFalse(ShadowDialog.getLatestDialog() instanceof LoadDialog);
		assertTrue(send(c, "希望有夜间模式"));
		assertEquals("评论成功", toast());

		// Logged out, the server refuses a comment: its message shows and the text stays.
		Intent i = new Intent(m, CommentActivity.class).putExtra("tid", "8");
		CommentActivity post = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		assertFalse(send(post, "路过"));
		assertEquals("请先登录", toast());
		assertEquals("路过", ((EditText) post.findViewById(R.id.ed_comment_wl)).getText().toString());
		// Unsent, the error shows and the loading dialog goes.
		Host.stopServer();
		// Stopping the server makes the same send fail at the network level.
		assertFalse(send(post, "路过"));
		assertEquals("网络连接失败，请检查网络", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aReplyQuotesItsCommentAndALikeCountsOnce() {
		login();
		CommentListActivity l = comments("8", 2);
		// Tapping a row opens a dialog: item 0 replies to that comment and item 1 likes it.
		row(l, 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		CommentActivity c = postFrom(l, "紫色");
		// A reply's compose screen quotes the author, the time and the text of the comment being
		// answered.
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_quote_wl).getVisibility());
		assertTrue(text(c.getWindow().getDecorView(), R.id.tv_quote_wl).startsWith("路人甲 发表于 "));
		assertTrue(text(c.getWindow().getDecorView(), R.id.tv_quote_wl).endsWith("\n\n最后一种颜色是什么？"));
		Host.waitFor("the reloaded list", () -> rows(feed(l)) == 3);
		View reply = row(l, 0);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_quote).getVisibility());
		assertEquals(" @ 路人甲 : ", text(reply, R.id.tv_quote_content));

		// After the reload, row 2 is the seed comment that starts at three likes.
		assertEquals("3次赞", text(row(l, 2), R.id.tv_position));
		// The local record of likes outlives a test under Robolectric (one static database).
		new DBHelper(l).clearData();
		// Two likes in a row: the first is accepted and the second refused, so the count rises by
		// exactly one.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			row(l, 2).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Host.waitFor("the like's reply", () -> toast() != null);
			assertEquals(i == 0 ? "点赞成功" : "您已经赞过了", toast());
		}
		// A freshly built list, now three rows, shows the stored count: 3 became 4.
		assertEquals("4次赞", text(row(comments("8", 3), 2), R.id.tv_position));
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnComment() {
		CommentListActivity a = comments("8", 2);
		ListView l = feed(a);
		ArrayList<CommentItemMode> list = new ArrayList<>();
		// One real comment from the feed and one empty CommentItemMode, so reusing the first row
		// for the second shows whether old fields carry over.
		list.add((CommentItemMode) l.getAdapter().getItem(l.getHeaderViewsCount()));
		list.add(new CommentItemMode());
		for (BaseAdapter adapter : new BaseAdapter[] { new CommentListAdapter(a, list), new ReceivedCommentAdapter(a, list) }) {
			View v = adapter.getView(0, null, l);
			ImageView face = (ImageView) v.findViewById(R.id.iv_icon);
			// Waits until the real comment's avatar has replaced the default drawable, so the
			// check after reuse can see it reset.
			Host.waitFor("the avatar", () -> shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.user_default);
			// Passing v as convertView must hand back the same view, proving the adapter reuses
			// it.
			assertEquals(adapter.getView(1, v, l), v);
			// The empty item has no title, time or text, so each field must be cleared and the
			// avatar put back to the default.
			for (int id : new int[] { R.id.tv_title, R.id.tv_time, R.id.tv_content }) {
				assertEquals("", text(v, id));
			}
			assertEquals(R.drawable.user_default, shadowOf(face.getDrawable()).getCreatedFromResId());
		}
	}
}
