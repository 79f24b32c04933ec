/*
 * Checks that the reply parsers fill their models and status from JSON replies, and that a failing
 * code or null data leaves the status false. Each parser is built straight from a reply string.
 * ok() wraps a data literal in a success envelope with code 200, so the cases can be written with
 * single quotes.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.database.ColumnListResolve;
import com.database.CommentListResolve;
import com.database.HomeSlideResolve;
import com.database.VersionResolve;
import com.database.WebMsgListResolve;
import com.jalretix.CommentItemMode;
import com.jalretix.WebSummaryMode;

import java.util.Arrays;

import org.junit.Test;

public class ParsingTest extends AppTest {
	private static String ok(String data) {
		// Swaps every single quote for a double one, so ok("{'pages':1}") gives
		// {"code":200,"msg":"ok","data":{"pages":1}}.
		return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data.replace('\'', '"') + "}";
	}

	@Test
	public void repliesFillTheModelsByTheKeyMap() {
		// Both lists are present, but only the one artlist row is expected in mList, and pages 4
		// is expected as page_count.
		WebMsgListResolve both = new WebMsgListResolve(ok("{'artlist':[{'tid':'1','tag':['a','b'],"
				+ "'column_name':'c','like':3}],'collectlist':[{'tid':'2'},{'tid':'3'}],'pages':4}"));
		assertTrue(both.mStatus);
		assertEquals(1, both.mList.size());
		WebSummaryMode row = both.mList.get(0);
		assertEquals("1", row.tid);
		assertEquals(Arrays.asList("a", "b"), row.tag);
		assertEquals("c", row.column_name);
		assertEquals(3, row.like);
		assertEquals(4, both.lm.page_count);
		// With only collectlist in the reply, its rows are expected in mList, with weibo_id read
		// into tid.
		WebMsgListResolve favs = new WebMsgListResolve(ok("{'collectlist':[{'weibo_id':'9'}],'pages':1}"));
		assertEquals("9", favs.mList.get(0).tid);

		CommentListResolve comments = new CommentListResolve(ok("{'comlist':[{'cid':'1','likes':2,"
				+ "'quot':{'uname':'甲','detail':'原文'}},{'cid':'2','quot':{}}],'total':3}"));
		assertEquals(3, comments.lm.total);
		CommentItemMode quoting = comments.mList.get(0);
		assertEquals("原文", quoting.quot.detail);
		assertEquals(2, quoting.type);
		assertEquals(2, quoting.likes);
		assertNull(comments.mList.get(1).quot.uname);
		assertEquals(0, comments.mList.get(1).type);

		// The code is not 200, so the artlist in data must be ignored, and getData is expected to
		// give the msg text.
		WebMsgListResolve refused = new WebMsgListResolve(
				"{\"code\":13,\"msg\":\"请先登录\",\"data\":{\"artlist\":[{\"tid\":\"1\"}]}}");
		assertFalse(refused.mStatus);
		assertEquals("请先登录", refused.getData());
	}

	@Test
	public void aFailureOrNoDataLeavesTheStatusFalse() {
		// Code 500, with data as a plain string, is expected to leave the lists null.
		String failed = "{\"code\":500,\"msg\":\"出错了\",\"data\":\"出错了\"}";
		ColumnListResolve columns = new ColumnListResolve(failed);
		assertFalse(columns.mStatus);
		assertNull(columns.mList);
		HomeSlideResolve slides = new HomeSlideResolve(failed);
		assertFalse(slides.mStatus);
		assertNull(slides.mlist);
		VersionResolve version = new VersionResolve(ok("null"));
		assertFalse(version.mStatus);
		assertEquals(0, version.version_code);
	}
}
