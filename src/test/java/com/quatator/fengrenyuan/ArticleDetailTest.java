/*
 * Tests the article detail screen against the server replacement: body rows, the offline copy, the
 * comment badge, lauds, favourites, the font popup and the comment buttons. open() only starts the
 * screen for a tid, while detail() also waits for its rows. row() draws one body row through the
 * adapter as the list would. reply() makes a raw HttpUtil call and waits for its body, so a test
 * can check the server's state directly.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.database.ArticleDetailMsgResolve;
import com.http.HttpUtil;
import com.quatator.fengrenyuan.sql.DBHelper;

import host.Host;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArticleDetailTest extends AppTest {
	static ArticleDetailActivity open(String tid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("tid", tid);
		return Robolectric.buildActivity(ArticleDetailActivity.class, i).setup().get();
	}

	/** The detail of tid with its rows drawn. */
	static ArticleDetailActivity detail(String tid) {
		final ArticleDetailActivity a = open(tid);
		Host.waitFor("article " + tid, () -> rows(a.mListView) > 0);
		return a;
	}

	/** Row i of the article body (0 = first row after the header), as the list draws it. */
	static View row(ArticleDetailActivity a, int i) {
		// Adapter position 0 is the article header, so body row i is at i + 1; a null convert view
		// makes a fresh row.
		return a.mListView.getAdapter().getView(i + 1, null, a.mListView);
	}

	private static TextView text(ArticleDetailActivity a, int i) {
		return (TextView) row(a, i).findViewById(R.id.item_txt);
	}

	private static String reply(String what, java.util.function.Function<AjaxCallBack<String>, Integer> call) {
		// Holds the body the callback writes; null means no reply yet, which the wait polls.
		final AtomicReference<String> body = new AtomicReference<>();
		// The HttpUtil call must return 0 for the request to count as sent.
		assertEquals(0, (int) call.apply(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				body.set(t);
			}
		}));
		Host.waitFor(what, () -> body.get() != null);
		return body.get();
	}

	@Test
	public void serverCopyIsSplitIntoRowsCachedAndShownOffline() {
		ArticleDetailActivity a = detail("2");
		// Article 2 becomes five body rows; row 1 is an image whose text view is hidden.
		assertEquals(5, rows(a.mListView));
		assertEquals("一场雨过后，街角的积水映出了整排路灯。", text(a, 0).getText().toString());
		View image = row(a, 1);
		assertEquals(View.VISIBLE, image.findViewById(R.id.item_img).getVisibility());
		assertEquals(View.GONE, image.findViewById(R.id.item_txt).getVisibility());
		assertEquals("倒影比街道本身更安静。", text(a, 4).getText().toString());
		// The comment list adds a row after the body, so position 5 exists afterwards.
		a.addCommentList();
		assertNotNull(row(a, 5));
		Host.stopServer();
		// With the server stopped, reopening article 2 must come from the stored copy, header
		// title included.
		ArticleDetailActivity offline = open("2");
		Host.pass(500);
		assertEquals(5, rows(offline.mListView));
		TextView title = (TextView) offline.mListView.getAdapter().getView(0, null, offline.mListView)
				.findViewById(R.id.tv_title);
		assertEquals("雨后的街角", title.getText().toString());
		// An article not fetched in this test has no stored copy and shows no rows offline.
		ArticleDetailActivity never = open("3");
		Host.pass(500);
		assertEquals(0, rows(never.mListView));
	}

	@Test
	public void commentCountShowsUpTo99ThenPlus() {
		login();
		final String token = settings().getToken();
		final AtomicInteger sent = new AtomicInteger();
		AjaxCallBack<String> counted = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				sent.incrementAndGet();
			}
		};
		// 98 new comments make the badge read 99, so article 5 starts with one; one more brings
		// the count to 100, and the badge shows 99+.
		for (int i = 0; i < 98; i++) {
			HttpUtil.netSubmitComment(token, "5", "评论" + i, "1", counted);
		}
		Host.waitFor("98 comments", () -> sent.get() == 98);
		assertEquals("99", ((TextView) detail("5").findViewById(R.id.tv_comment_num)).getText().toString());
		HttpUtil.netSubmitComment(token, "5", "第一百条", "1", counted);
		Host.waitFor("one more", () -> sent.get() == 99);
		assertEquals("99+", ((TextView) detail("5").findViewById(R.id.tv_comment_num)).getText().toString());
	}

	@Test
	public void likeIsSentOncePerDeviceAndAgainAfterAFailure() {
		// The device's laud record is a static database that outlives a test here; start it empty.
		new DBHelper(RuntimeEnvironment.getApplication()).clearData();
		Activity a = detail("1");
		a.findViewById(R.id.iv_great).performClick();
		Host.waitFor("laud", () -> "点赞成功".equals(toast()));
		// A new screen for the same article is refused on the device without a request, because
		// the laud record remembers article 1.
		detail("1").findViewById(R.id.iv_great).performClick();
		assertEquals("您已经赞过了", toast());
		String body = reply("article 1", call -> HttpUtil.netShowWebMsg("1", call));
		// The server counts 13 after the one laud that reached it.
		assertEquals(13, new ArticleDetailMsgResolve(body).detail.like);

		Activity b = detail("3");
		Host.stopServer();
		// A laud that fails while the server is down is not recorded, so the same screen may send
		// it again once the server is back.
		b.findViewById(R.id.iv_great).performClick();
		Host.waitFor("laud error", () -> "点赞失败".equals(toast()));
		Host.startServer();
		b.findViewById(R.id.iv_great).performClick();
		Host.waitFor("laud after error", () -> "点赞成功".equals(toast()));
	}

	@Test
	public void favouriteNeedsLoginThenTogglesOnTheServer() {
		ArticleDetailActivity a = detail("3");
		// Without login, the favourite button only opens the login screen.
		a.findViewById(R.id.iv_faverite).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login();
		final String token = settings().getToken();
		a.findViewById(R.id.iv_faverite).performClick();
		Host.waitFor("fav added", () -> "收藏成功".equals(toast()));
		// The favourite list is read from the server to show that the toggle happened there and
		// not only in the toast.
		assertTrue(reply("favourites", call -> HttpUtil.netFavList(token, 1, call)).contains("绿皮火车上的一夜"));
		a.findViewById(R.id.iv_faverite).performClick();
		Host.waitFor("fav removed", () -> "取消收藏".equals(toast()));
		assertFalse(reply("favourites", call -> HttpUtil.netFavList(token, 1, call)).contains("绿皮火车上的一夜"));
	}

	@Test
	public void buttonsWorkOnAnArticleThatFailedToLoad() {
		// Empty laud record and no server, so article 6 fails to load.
		new DBHelper(RuntimeEnvironment.getApplication()).clearData();
		Host.stopServer();
		ArticleDetailActivity a = open("6");
		Host.pass(500);
		a.findViewById(R.id.img_comment).performClick(); // needs the comment count: nothing
		a.findViewById(R.id.iv_share).performClick(); // needs the text: nothing
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		a.findViewById(R.id.ll_write_comment).performClick();
		// Writing a comment needs only the tid from the intent, so the writer opens even for an
		// article that never loaded.
		assertEquals("6", shadowOf(a).getNextStartedActivity().getStringExtra("tid"));
		Host.startServer();
		login();
		// Once the server is back and a user is logged in, laud and favourite work on the same
		// screen without a reload.
		a.findViewById(R.id.iv_great).performClick();
		Host.waitFor("laud", () -> "点赞成功".equals(toast()));
		a.findViewById(R.id.iv_faverite).performClick();
		Host.waitFor("fav added", () -> "收藏成功".equals(toast()));
	}

	@Test
	public void fontChoiceIsSavedAndRedrawsTheText() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// A known brightness is set first, so the later check shows that opening the popup left it
		// unchanged.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 128);
		ArticleDetailActivity a = detail("1");
		float middle = text(a, 0).getTextSize();
		a.findViewById(R.id.iv_font_setting).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(128, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 0));
		pop.getContentView().findViewById(R.id.ll_big).performClick();
		// Big is stored as 2 and small as 0; the open screen redraws at the new size, and a newly
		// opened screen uses the stored size.
		assertEquals(2, settings().getTextSize());
		assertTrue(text(a, 0).getTextSize() > middle);
		pop.getContentView().findViewById(R.id.ll_small).performClick();
		assertEquals(0, settings().getTextSize());
		assertTrue(text(detail("1"), 0).getTextSize() < middle);
	}

	@Test
	public void commentButtonsOpenTheListAndTheWriterWhichNeedsLogin() {
		ArticleDetailActivity a = detail("8");
		a.findViewById(R.id.img_comment).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("8", list.getStringExtra("tid"));
		// cnum carries article 8's comment count, which is 2 before this test adds one.
		assertEquals(2, list.getIntExtra("cnum", 0));
		a.findViewById(R.id.ll_write_comment).performClick();
		Activity write = Host.next(a);
		assertEquals(CommentActivity.class, write.getClass());
		((EditText) write.findViewById(R.id.ed_comment_wl)).setText("好看");
		write.findViewById(R.id.tv_send_wl).performClick();
		// Sending without login is refused and the writer stays open.
		Host.waitFor("refusal", () -> "请先登录".equals(toast()));
		assertFalse(write.isFinishing());
		login();
		a.findViewById(R.id.ll_write_comment).performClick();
		final Activity again = Host.next(a);
		((EditText) again.findViewById(R.id.ed_comment_wl)).setText("好看");
		again.findViewById(R.id.tv_send_wl).performClick();
		Host.waitFor("comment sent", () -> again.isFinishing());
		// The comment that went through lifts the badge from 2 to 3.
		assertEquals("3", ((TextView) detail("8").findViewById(R.id.tv_comment_num)).getText().toString());
	}
}
