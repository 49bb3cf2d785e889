/*
 * Robolectric tests of the payment confirmation screen. Each logs a member in, opens the screen
 * for an order id, picks a payment method and a coupon in its two lists, and taps pay. Each then
 * reads the order back through Order/info to check status, amount paid, coupon and pay type.
 * PayTask.setPaidForTesting makes the Alipay step fail or succeed, and tearDown turns it back off
 * so no test inherits a successful payment.
 */
package com.bririvo.daiweina.meijia;

import static com.bririvo.daiweina.TestKit.api;
import static com.bririvo.daiweina.TestKit.next;
import static com.bririvo.daiweina.TestKit.row;
import static com.bririvo.daiweina.TestKit.text;
import static com.bririvo.daiweina.meijia.BookingTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.bririvo.daiweila.order.DindanActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.util.PathMap;

@RunWith(RobolectricTestRunner.class)
public class QuerenActivityTest {

	@Before
	public void setUp() {
		TestKit.backend();
	}

	@After
	public void tearDown() {
		PayTask.setPaidForTesting(false);
	}

	private static QuerenActivity open(String member, String order) throws Exception {
		TestKit.login(member);
		final QuerenActivity q = Robolectric.buildActivity(QuerenActivity.class,
				new Intent().putExtra("identity", order)).setup().get();
		// The order loads after start; a non-empty payable text marks it as loaded, and only then
		// are the lists worth picking from.
		TestKit.await("the order", () -> text(q, R.id.quereng_tv_yingfu).length() > 0);
		return q;
	}

	/** Taps the radio of a row of one of the screen's two lists. */
	private static void pick(QuerenActivity q, int list, int position) {
		AdapterView<?> lv = (AdapterView<?>) q.findViewById(list);
		// The two lists use different row layouts, so the radio id follows the list: quereng_lv
		// holds the coupons, and the fangshi list holds the payment methods.
		row(lv, position).findViewById(list == R.id.quereng_lv ? R.id.zhifu_item_rb : R.id.zhifufangshi_item_rb).performClick();
	}

	private static PathMap order(String member, String id) throws Exception {
		// Reads show_data.orders from the Order/info reply, the order as the backend holds it
		// after the screen's calls.
		return api("Order/info?cid=" + member + "&oid=" + id).getPathMap("show_data").getPathMap("orders");
	}

	@Test
	public void alipayWithACouponFailsUnpaidThenSucceedsWhenPaid() throws Exception {
		QuerenActivity q = open("1", "1");
		assertEquals("应付128元", text(q, R.id.quereng_tv_yingfu));
		AdapterView<?> methods = (AdapterView<?>) q.findViewById(R.id.quereng_lv_fangshi);
		assertEquals(View.GONE, row(methods, 1).findViewById(R.id.zhifufangshi_item_rb).getVisibility()); // 到店支付: members only
		pick(q, R.id.quereng_lv_fangshi, 0);
		assertEquals(3, ((AdapterView<?>) q.findViewById(R.id.quereng_lv)).getAdapter().getCount());
		pick(q, R.id.quereng_lv, 2); // 美甲立减券, 30
		// 128 less the coupon's 30 gives 98.
		assertEquals("实付:98元", text(q, R.id.quereng_tv_shifu));

		click(q, R.id.quereng_btn_zhifu);
		TestKit.await("the refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused payment leaves the order at status 2 and starts no screen; a paid order
		// reads 3 further down.
		assertEquals("2", order("1", "1").getString("o_order_status"));
		assertNull(shadowOf(q).getNextStartedActivity());

		PayTask.setPaidForTesting(true);
		click(q, R.id.quereng_btn_zhifu);
		TestKit.await("the payment", () -> q.isFinishing());
		next(q, DindanActivity.class);
		// The finished screen started only DindanActivity; any second started intent would fail
		// this check.
		assertNull(shadowOf(q).getNextStartedActivity());
		PathMap o = order("1", "1");
		// Status, money and coupon id are joined with | so one assertion checks all three: paid,
		// 98 after the discount, and coupon 3 recorded.
		assertEquals("3|98|3", o.getString("o_order_status") + "|" + o.getString("o_money") + "|" + o.getString("cc_id"));
	}

	@Test
	public void refusedCouponLeavesNoneChosen() throws Exception {
		// With no work given, the price comes from o_price.
		api("Reserve/order?cid=1&o_buy=2&o_type=2&o_master=2&o_price=30&o_maketime=2030-07-01%2011:00"); // order 21, 30元
		QuerenActivity q = open("1", "21");
		pick(q, R.id.quereng_lv_fangshi, 0);
		pick(q, R.id.quereng_lv, 0); // 新人美甲券, 20
		// 30 less the 20 coupon leaves 10.
		assertEquals("实付:10元", text(q, R.id.quereng_tv_shifu));
		pick(q, R.id.quereng_lv, 2); // 美甲立减券, 30: not below 30元
		assertEquals("不能用此优惠券", ShadowToast.getTextOfLatestToast());
		// Refusing the 30 coupon also drops the 20 coupon chosen before it, so the full 30 shows
		// again.
		assertEquals("实付:30元", text(q, R.id.quereng_tv_shifu));
	}

	@Test
	public void memberPaysInStoreWithoutACoupon() throws Exception {
		api("Reserve/order?cid=2&o_buy=1&o_type=2&o_work=5&o_shop=2&o_maketime=2030-07-01%2011:00"); // order 21, 98元
		QuerenActivity q = open("2", "21");
		click(q, R.id.quereng_btn_zhifu);
		// Tapping pay with no method is refused by toast; picking a coupon before a method is
		// refused with a different toast.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		pick(q, R.id.quereng_lv, 0);
		assertEquals("您还未选择支付方式", ShadowToast.getTextOfLatestToast());
		pick(q, R.id.quereng_lv_fangshi, 0); // 支付宝 with a coupon, then 到店支付: the discount goes
		pick(q, R.id.quereng_lv, 0);
		pick(q, R.id.quereng_lv_fangshi, 1);
		// The in-store text has no colon (实付98元), unlike the Alipay form 实付:98元.
		assertEquals("实付98元", text(q, R.id.quereng_tv_shifu));
		pick(q, R.id.quereng_lv, 0);
		assertEquals("到店支付暂不支持优惠券", ShadowToast.getTextOfLatestToast());

		click(q, R.id.quereng_btn_zhifu);
		TestKit.await("the payment", () -> q.isFinishing());
		assertEquals("请到店结账", ShadowToast.getTextOfLatestToast());
		next(q, DindanActivity.class);
		PathMap o = order("2", "21");
		// Pay type 1 and an empty cc_id: paying in store stored no coupon even though one was
		// picked under Alipay.
		assertEquals("3|98|1", o.getString("o_order_status") + "|" + o.getString("o_money") + "|" + o.getString("o_pay_type"));
		assertTrue(o.getString("cc_id").isEmpty());
	}

	@Test
	public void payTappedWithoutTheOrderAsksForAMethod() {
		TestKit.login("1");
		// Offline, the order never loads, so the lists stay empty and pay is tapped with nothing
		// chosen.
		TestKit.offline();
		QuerenActivity q = Robolectric.buildActivity(QuerenActivity.class, new Intent().putExtra("identity", "1")).setup().get();
		click(q, R.id.quereng_btn_zhifu);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCouponDroppedAfterAFailedPaymentIsNotUsed() throws Exception {
		QuerenActivity q = open("1", "1");
		pick(q, R.id.quereng_lv_fangshi, 0);
		pick(q, R.id.quereng_lv, 2);
		click(q, R.id.quereng_btn_zhifu);
		TestKit.await("the refusal", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		pick(q, R.id.quereng_lv, 2); // the coupon again: none
		assertEquals("实付:128元", text(q, R.id.quereng_tv_shifu));
		PayTask.setPaidForTesting(true);
		click(q, R.id.quereng_btn_zhifu);
		TestKit.await("the payment", () -> q.isFinishing());
		PathMap o = order("1", "1");
		// The empty part after the last | shows no coupon on the order: the one picked before the
		// failed attempt was not applied, and the full 128 was paid.
		assertEquals("3|128|", o.getString("o_order_status") + "|" + o.getString("o_money") + "|" + o.getString("cc_id"));
	}
}
