/*
 * Robolectric tests for the order screens. They cover the order list DindanActivity, with its
 * tabs, paging footer and pull-down refresh, and the detail screens for unpaid, paid and completed
 * orders with their pay and book-again buttons. Each test starts the backend and logs in user 1,
 * and book and api add orders and payments before a screen opens. The list helpers read rows
 * through the ListView's wrapped adapter: position 0 is the pull-down header of
 * RefreshAndReadMoreListView, and the last position is its footer. Screens fill in after a reply,
 * so assertions first wait with TestKit.await.
 */
package com.bririvo.daiweila.order;

import static com.bririvo.daiweina.TestKit.api;
import static com.bririvo.daiweina.TestKit.pullDown;
import static com.bririvo.daiweina.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.daiweina.meijia.MeijiaYuyueActivity;
import com.bririvo.daiweina.meijia.QuerenActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	/**
	 * Holds the JVM default zone from before setUp, which tearDown puts back.
	 */
	private TimeZone zone;

	@Before
	public void setUp() {
		TestKit.backend();
		TestKit.login("1");
		// a phone in Beijing, where the salon's times are set
		zone = TimeZone.getDefault();
		// The detail screens format dates in the default zone. For example, o_time 1717200000 is
		// 00:00 UTC and shows as 08:00 here. The default is process-wide, so tearDown restores it
		// for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private static void book(String cid, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			// Order i is booked on day i % 9 + 1 at 10:00, so days run from 01 to 09 and then
			// wrap, which keeps a single digit after the fixed 0. %20 is the encoded space between
			// the date and the time.
			api("Reserve/order?cid=" + cid + "&o_buy=1&o_type=2&o_work=1&o_maketime=2031-01-0" + (i % 9 + 1) + "%2010:00");
		}
	}

	private static int rows(ListView lv) {
		// Subtracts the header and the footer that the ListView wraps around the data rows.
		return lv.getAdapter().getCount() - 2;
	}

	private static String row(ListView lv, int i, int id) {
		// i + 1 skips the header. The row view is built fresh from the adapter, so the row need
		// not be on screen.
		return ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(id)).getText().toString();
	}

	private static View footer(ListView lv) {
		// The footer is the last adapter position, and the adapter hands back the footer view the
		// list holds, so visibility read here is the live footer's.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static boolean more(ListView lv) {
		// load_more is the footer's text; it is visible only while another page can be asked for.
		return footer(lv).findViewById(com.bririvo.droidcore.R.id.load_more).getVisibility() == View.VISIBLE;
	}

	@Test
	public void orderListPagesOnRefreshesSwitchesTabsAndOpensAnOrder() throws Exception {
		// Nine new bookings, on top of this user's existing orders, fill a 20-row first page and
		// leave one row for page two.
		book("1", 9);
		// a touched phone screen is in touch mode: the list has no selection, the pull-down header is row 0
		new Instrumentation().setInTouchMode(true);
		DindanActivity a = Robolectric.buildActivity(DindanActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		TestKit.await("first page", () -> rows(lv) == 20);
		PopupWindow asked = TestKit.popup(); // the consent popup, asked after a reply
		assertTrue(asked.isShowing());
		assertEquals("DWN202406010012", row(lv, 9, R.id.order_number));
		assertEquals("美甲师：王芳", row(lv, 11, R.id.order_nail_name));
		assertEquals("实付：128元", row(lv, 11, R.id.order_price));
		assertTrue(more(lv));
		// Tapping the footer swaps the text for the spinner at once, before the request returns.
		footer(lv).performClick();
		assertEquals(View.VISIBLE, footer(lv).findViewById(com.bririvo.droidcore.R.id.pull_to_refresh_progress).getVisibility());
		TestKit.await("second page", () -> rows(lv) == 21);
		assertEquals("DWN202406010001", row(lv, 20, R.id.order_number));
		// A second page of one row is less than a full page, so showOrHideMore hides the text.
		assertFalse(more(lv));
		assertFalse(asked.isShowing()); // the next reply's popup replaces it
		assertTrue(TestKit.popup().isShowing());

		pullDown(lv);
		assertEquals(lv.getAdapter().getCount(), lv.getCount()); // told its orders are gone: its next layout finds none
		assertEquals("正在刷新...", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(com.bririvo.droidcore.R.id.head_tipsTextView)).getText().toString());
		// After the refresh the list again holds the first 20 rows, not 41, and the footer text is
		// back.
		TestKit.await("refreshed first page", () -> rows(lv) == 20 && more(lv));

		a.findViewById(R.id.finish_text).performClick();
		TestKit.await("completed orders", () -> rows(lv) == 3);
		assertFalse(more(lv));
		assertEquals("DWN202406010016", row(lv, 2, R.id.order_number));
		// Position 3 is data row 2 after the header, which is order 16 checked above; the list
		// screen finishes as the detail screen opens.
		lv.performItemClick(null, 3, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AlreadyCompleteDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("16", next.getStringExtra("oid"));
		assertEquals("2", next.getStringExtra("o_type"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void replyForTheTabLeftIsDropped() throws Exception {
		DindanActivity a;
		synchronized (BackendServer.class) { // the 未付 tab's reply comes only once the screen is open
			a = Robolectric.buildActivity(DindanActivity.class).setup().get();
		}
		// Polls every 10 ms, at most 2000 times, until the main looper has a queued task, meaning
		// the first tab's reply is waiting. The tab is then switched before that reply runs.
		for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10); // until that reply waits to be handled
		}
		a.findViewById(R.id.finish_text).performClick();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		// Exactly three rows means the reply for the tab that was left added nothing.
		TestKit.await("completed orders alone", () -> rows(lv) == 3);
	}

	@Test
	public void unpaidOrderShowsWorkTechnicianAndGoesToPayment() throws Exception {
		final NopayDetailActivity a = Robolectric.buildActivity(NopayDetailActivity.class,
				new Intent().putExtra("oid", "1").putExtra("o_type", "2")).setup().get();
		// Waiting for the order number means the other fields are filled before they are read.
		TestKit.await("order", () -> text(a, R.id.order_number).equals("DWN202406010001"));
		assertEquals("2024-06-01 08:00", text(a, R.id.order_time)); // o_time 1717200000
		assertEquals("法式白边", text(a, R.id.work_name));
		assertEquals("北京市朝阳区建国门外大街1号", text(a, R.id.work_place));
		assertEquals("128元", text(a, R.id.work_price));
		assertEquals("李娜", text(a, R.id.order_technician_name));
		// This order's comment row has five child views; order 16, below, has four.
		assertEquals(5, ((LinearLayout) a.findViewById(R.id.order_linear_comment)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.master_ly).getVisibility());
		// Both pictures load after the text, so they get a wait of their own.
		TestKit.await("images", () -> ((ImageView) a.findViewById(R.id.work_headimg)).getDrawable() != null
				&& ((ImageView) a.findViewById(R.id.master_head_img)).getDrawable() != null);

		a.findViewById(R.id.pay_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(QuerenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("identity"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void paidOrderShowsTheCouponUsedAndBooksAgain() throws Exception {
		// Marks order 1 as paid with coupon 1 before the screen opens, so the coupon block has
		// data to show.
		api("Payment/upstatus?cid=1&oid=1&ccid=1&money=108&pay_type=1");
		final AlreadypayDetailActivity a = Robolectric.buildActivity(AlreadypayDetailActivity.class,
				new Intent().putExtra("oid", "1").putExtra("o_type", "2")).setup().get();
		TestKit.await("coupon", () -> a.findViewById(R.id.youhui_ly).getVisibility() == View.VISIBLE);
		assertEquals("DWN202406010001", text(a, R.id.order_number));
		assertEquals("注册券（美甲）", text(a, R.id.order_co_type));
		assertEquals("新人美甲券", text(a, R.id.order_co_name));
		assertEquals("￥20", text(a, R.id.order_co_price));
		// cc_gettime 1700000000 is 22:13 UTC on the 14th, which shows as 06:13 on the 15th in the
		// Shanghai zone set in setUp.
		assertEquals("2023-11-15 06:13到", text(a, R.id.order_begin_time)); // cc_gettime 1700000000
		assertEquals("2037-01-01 08:00", text(a, R.id.order_end_time)); // cc_overdue 2114380800

		a.findViewById(R.id.pay_btn).performClick();
		// The book-again screen starts only after a reply. peekNextStartedActivity is polled so
		// that the wait does not use up the intent read on the next line.
		TestKit.await("booking form", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MeijiaYuyueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("yuyue_again", next.getStringExtra("yuyue"));
		assertEquals("1", next.getStringExtra("_o_buy"));
		assertEquals("1", next.getStringExtra("_duixiang_id"));
		assertEquals("1", next.getStringExtra("w_class"));
		assertEquals("5", next.getStringExtra("distance"));
		assertEquals("法式白边", next.getStringExtra("w_name"));
		assertEquals("128", next.getStringExtra("w_price"));
		assertEquals("1", next.getStringExtra("s_id"));
		assertEquals("1", next.getStringExtra("s_area"));
		assertEquals("1", next.getStringExtra("ma_id"));
	}

	@Test
	public void completedOrderShowsWhatWasPaidAndBooksAgain() throws Exception {
		final AlreadyCompleteDetailActivity a = Robolectric.buildActivity(AlreadyCompleteDetailActivity.class,
				new Intent().putExtra("oid", "16").putExtra("o_type", "2")).setup().get();
		TestKit.await("order", () -> text(a, R.id.order_number).equals("DWN202406010016"));
		assertEquals("实付：", text(a, R.id.pay_typetext));
		assertEquals("388元", text(a, R.id.work_price));
		assertEquals("奢华贴钻", text(a, R.id.work_name));
		assertEquals("王芳", text(a, R.id.order_technician_name));
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.order_linear_comment)).getChildCount());

		a.findViewById(R.id.pay_btn).performClick();
		TestKit.await("booking form", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MeijiaYuyueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("yuyue_again", next.getStringExtra("yuyue"));
		assertEquals("8", next.getStringExtra("_duixiang_id"));
		assertEquals("奢华贴钻", next.getStringExtra("w_name"));
		// Rebooking this order carries no s_area extra, unlike order 1.
		assertNull(next.getStringExtra("s_area"));
	}

	@Test
	public void exactlyFullPageThenNothingMoreAndEmptyTabSayNoData() throws Exception {
		// User 2 replaces the user logged in by setUp, so only user 2's orders are listed.
		TestKit.login("2");
		// Nineteen bookings make exactly 20 rows for this user, a full page, so the footer still
		// offers more even though nothing is left.
		book("2", 19);
		DindanActivity a = Robolectric.buildActivity(DindanActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		TestKit.await("full page", () -> rows(lv) == 20 && more(lv));
		footer(lv).performClick();
		TestKit.await("empty second page", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// The empty second page hides the footer text and adds no rows.
		assertFalse(more(lv));
		assertEquals(20, rows(lv));

		// Cleared so the next wait cannot be met by the toast already shown.
		ShadowToast.reset();
		a.findViewById(R.id.pay_text).performClick();
		TestKit.await("empty tab", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// A tab with no orders empties the list instead of keeping the previous tab's rows.
		assertEquals(0, rows(lv));
		assertFalse(more(lv));
	}

	@Test
	public void technicianBookingHasNoWorkRowsAndRebooksTheTechnician() throws Exception {
		final AlreadypayDetailActivity a = Robolectric.buildActivity(AlreadypayDetailActivity.class,
				new Intent().putExtra("oid", "15").putExtra("o_type", "2")).setup().get();
		TestKit.await("order", () -> text(a, R.id.order_number).equals("DWN202406010015"));
		// Order 15 has neither the work block nor the coupon block. Its rebooking passes _o_buy 2
		// and the technician's name instead of work fields.
		assertEquals(View.GONE, a.findViewById(R.id.work_ly).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.youhui_ly).getVisibility());
		assertEquals("北京市朝阳区三里屯路19号", text(a, R.id.work_place));
		a.findViewById(R.id.pay_btn).performClick();
		TestKit.await("booking form", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("_o_buy"));
		assertEquals("7", next.getStringExtra("_duixiang_id"));
		assertEquals("孙悦", next.getStringExtra("name"));
	}
}
