/*
 * Tests the comment list and the comment writing screens against the stub backend. They cover the
 * login needed to write, sending a comment, the result handed back to the list, the points popup
 * that result shows, and the reload that follows. They also check the empty-text checks on the
 * client and the server, and that the comment goes out as a POST. awaitComments and write are
 * helpers shared by these tests.
 */
package com.bririvo.daiweina.meijia;

import static com.bririvo.daiweina.TestKit.api;
import static com.bririvo.daiweina.TestKit.next;
import static com.bririvo.daiweina.TestKit.open;
import static com.bririvo.daiweina.TestKit.popup;
import static com.bririvo.daiweina.meijia.MeijiaKit.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() {
		TestKit.backend();
	}

	/** Waits for the comment list to hold n rows, the newest first. */
	static void awaitComments(Activity a, final int n, final String newest) throws Exception {
		final PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.pinglun_refresh_lv);
		// Matches the newest row's content exactly, so the wait ends only when both the count and
		// the first row are right.
		TestKit.await(n + " comments", () -> rows(lv) != null && rows(lv).getCount() == n
				&& newest.equals(((PathMap) rows(lv).getItem(0)).getString("content")));
	}

	/** Types the comment and presses 提交. */
	static void write(Activity a, String text) {
		((EditText) a.findViewById(R.id.mypinglun_et)).setText(text);
		a.findViewById(R.id.mypinglun_btn_tijiao).performClick();
	}

	@Test
	public void commentListWritesACommentAndShowsThePointsEarned() throws Exception {
		// The extras are key/value pairs. The writing screen gets the list's id under the name
		// given by "key", and a url of comments instead of getcomments, as the intent checked
		// below shows.
		String[] extras = {"id", "1", "url", "/Android/Work/getcomments", "key", "wid"};
		PinglunActivity list = open(PinglunActivity.class, extras);
		awaitComments(list, 3, "技师很耐心");
		list.findViewById(R.id.btn_pinglun).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		TestKit.login("1");
		// After login a new list instance is opened, and the tap from this one leads to the
		// writing screen.
		list = open(PinglunActivity.class, extras);
		list.findViewById(R.id.btn_pinglun).performClick();
		Intent mine = next(list, MyPinglunActivity.class, "key", "wid", "wid", "1", "url", "/Android/Work/comments");
		final MyPinglunActivity my = Robolectric.buildActivity(MyPinglunActivity.class, mine).setup().get();
		// The text has a space that the list later shows without ("颜色很正"), so the check at the end
		// looks for the text with no space.
		write(my, "颜色 很正");
		TestKit.await("sent", () -> my.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Robolectric does not pass a finished activity's result back by itself, so result code 1
		// and its intent are delivered to the list by hand.
		assertEquals(1, shadowOf(my).getResultCode());
		shadowOf(list).receiveResult(mine, 1, shadowOf(my).getResultIntent());
		assertTrue(popup().isShowing());
		assertEquals("获得积分10分", ((TextView) popup().getContentView().findViewById(R.id.pinglun_pop_tv_jifen)).getText());
		awaitComments(list, 4, "颜色很正");
		// The member's integral, as read back from Archives/show, is checked after the comment
		// worth 10 points.
		assertEquals("130", api("Archives/show?cid=1").getPathMap("show_data").getString("c_integral"));
	}

	@Test
	public void anEmptyCommentIsRefusedBeforeSendingAndABlankOneByTheServer() throws Exception {
		TestKit.login("1");
		final MyPinglunActivity my = open(MyPinglunActivity.class, "key", "maid", "maid", "1", "url", "/Android/Master/comments");
		write(my, "");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Whitespace passes the client check, so there is no toast right away. The same message
		// then arrives from the server, the screen stays open and technician 1 still has two
		// comments.
		write(my, "   ");
		assertNull(ShadowToast.getTextOfLatestToast());
		TestKit.await("the server's answer", () -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(my.isFinishing());
		assertEquals("2", api("Master/getcomments?maid=1").getPathMap("show_data").getString("count"));
	}

	@Test
	public void aPullDownTellsTheCommentListItsRowsAreGone() throws Exception {
		// Both screens use the same list id, so one loop checks the row count after a pull down on
		// each.
		Activity[] lists = {open(PinglunActivity.class, "id", "1", "url", "/Android/Work/getcomments", "key", "wid"),
				open(MeijiaZuopingPinglunActivity.class, "wid", "1")};
		for (Activity a : lists) {
			awaitComments(a, 3, "技师很耐心");
			PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.pinglun_refresh_lv);
			MeijiaKit.pull(lv, false);
			// the list view's own count, which its next layout checks against the adapter's
			assertEquals(lv.getRefreshableView().getAdapter().getCount(), lv.getRefreshableView().getCount());
			awaitComments(a, 3, "技师很耐心");
		}
	}

	@Test
	public void aCommentIsSentAsAPost() throws Exception {
		final List<String> sent = new CopyOnWriteArrayList<String>();
		// HttpURLConnection asks the default ResponseCache on each request, passing the method.
		// get returns null, so every request still goes out, while put stores nothing.
		ResponseCache.setDefault(new ResponseCache() { // sees each request's method, caches nothing
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				sent.add(method + " " + uri.getPath());
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) {
				return null;
			}
		});
		try {
			TestKit.login("1");
			final MyPinglunActivity my = open(MyPinglunActivity.class, "key", "maid", "maid", "1", "url", "/Android/Master/comments");
			write(my, "手法很好");
			TestKit.await("sent", () -> my.isFinishing());
		} finally {
			// Resets the default in finally, so later tests don't record requests even if this one
			// fails.
			ResponseCache.setDefault(null);
		}
		// The recorded list is the failure message. The path includes the server's prefix ahead of
		// the url extra.
		assertTrue(sent.toString(), sent.contains("POST /dwnweb/index.php/Android/Master/comments"));
	}
}
