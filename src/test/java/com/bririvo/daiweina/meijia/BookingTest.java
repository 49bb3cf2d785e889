/*
 * Tests the booking form MeijiaYuyueActivity and the pickers it opens for time, shop, work and
 * technician, against the backend member 1 or 2 sees. A picker hands its choice back by starting
 * the form again, and the test delivers that intent to the same controller through newIntent, so
 * the form must keep its other fields across it. Before it sends anything, the form checks its
 * fields in a fixed order: shop, past time, work, then time, and each failing check has its own
 * toast. Successful bookings are checked by reading the order back through the API.
 */
package com.bririvo.daiweina.meijia;

import static com.bririvo.daiweina.TestKit.api;
import static com.bririvo.daiweina.TestKit.next;
import static com.bririvo.daiweina.TestKit.open;
import static com.bririvo.daiweina.TestKit.popup;
import static com.bririvo.daiweina.TestKit.pullDown;
import static com.bririvo.daiweina.TestKit.row;
import static com.bririvo.daiweina.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.bririvo.daiweina.CitiesActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void setUp() {
		// The areas call comes after login; the shop and technician pickers use the areas in their
		// drop-downs.
		TestKit.backend();
		TestKit.login("1");
		TestKit.areas();
	}

	/**
	 * Uses the default time zone, so a test that changes the zone gets its days in the new one;
	 * day(1) is tomorrow's date, for example 2024-05-02 when today is 2024-05-01.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static ActivityController<MeijiaYuyueActivity> form(String target, String buy) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MeijiaYuyueActivity.class)
				.putExtra("_duixiang_id", target).putExtra("_o_buy", buy);
		// setup() takes the form through creation and resume, so its first requests are already
		// sent when it returns.
		return Robolectric.buildActivity(MeijiaYuyueActivity.class, i).setup();
	}

	static void awaitText(final Activity a, final int id, final String want) throws Exception {
		TestKit.await(want, () -> want.equals(text(a, id)));
	}

	static void awaitCount(final AdapterView<?> v, final int n) throws Exception {
		// The adapter can still be null before the first reply, so it is checked before the count.
		TestKit.await(n + " rows", () -> v.getAdapter() != null && v.getAdapter().getCount() == n);
	}

	@Test
	public void bookingAWorkPreselectsAndRecordsAnUnpaidOrder() throws Exception {
		ActivityController<MeijiaYuyueActivity> c = Robolectric.buildActivity(MeijiaYuyueActivity.class,
				new Intent().putExtra("_duixiang_id", "2").putExtra("_o_buy", "1").putExtra("w_price", "168")
						.putExtra("w_name", "樱花彩绘")).setup();
		MeijiaYuyueActivity f = c.get();
		// With a work and no time, the member's default technician, shop and address fill in from
		// replies, so each one is awaited.
		awaitText(f, R.id.meijia_yuyue_tv_jishi, "李娜");
		assertEquals("黛薇娜国贸店", text(f, R.id.meijia_yuyue_tv_dianpu));
		assertEquals("樱花彩绘", text(f, R.id.meijia_yuyue_tv_zuoping));
		awaitText(f, R.id.shang_Adreess, "中关村大街27号");

		click(f, R.id.meijia_yuyue_btn_sure);
		click(f, R.id.yuyue_shijian);
		// The main looper is idled so the clicks' posted work has run before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		// an in-store booking looks up no home-visit address
		assertEquals("请填写预约时间！", ShadowToast.getTextOfLatestToast());
		// The time screen is opened from the intent the form started, so it receives the form's
		// extras.
		TimeActivity t = open(TimeActivity.class, next(f, TimeActivity.class));
		AdapterView<?> gv = (AdapterView<?>) t.findViewById(R.id.time_gv);
		awaitCount(gv, 10); // today's slots first, as a user sees them before picking another day
		click(t, R.id.time_rb_mingtian);
		awaitCount(gv, 10);
		// Slot 3 is 14:00; the time screen then starts the form with the choice, and newIntent
		// feeds it to the same form instance.
		gv.performItemClick(null, 3, 3);
		c.newIntent(next(t, MeijiaYuyueActivity.class));
		// The form shows two spaces between date and hour, while the stored order's o_maketime
		// below has one.
		assertEquals(day(1) + "  14:00", text(f, R.id.meijia_yuyue_tv_time));

		click(f, R.id.meijia_yuyue_btn_sure);
		TestKit.await("the order", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful booking the time field goes back to its placeholder, so a second tap
		// cannot book the same slot again.
		assertEquals("预约时间", text(f, R.id.meijia_yuyue_tv_time));
		// Member 1's status-2 orders, first page of up to 20 rows; the newest, 21, comes first.
		PathMap o = api("Order/getdata?cid=1&status=2&pagenum=1&perpage=20").getPathMap("show_data")
				.getList("order", PathMap.class).get(0);
		assertEquals("21", o.getString("o_id"));
		assertEquals("2|1|1|168|" + day(1) + " 14:00", o.getString("o_work") + "|" + o.getString("o_master") + "|"
				+ o.getString("o_shop") + "|" + o.getString("o_price") + "|" + o.getString("o_maketime"));
	}

	@Test
	public void formRefusesMissingOrPastPicksWithItsOwnMessages() throws Exception {
		// a member with no default shop or technician books a work: only the work is preselected
		TestKit.login("2");
		Intent i = new Intent().putExtra("_duixiang_id", "3").putExtra("_o_buy", "1").putExtra("w_price", "88")
				.putExtra("yuyue_time", day(2) + "  12:00");
		MeijiaYuyueActivity f = Robolectric.buildActivity(MeijiaYuyueActivity.class, i).setup().get();
		awaitText(f, R.id.shang_Adreess, "三里屯路11号");
		assertEquals("预约店铺", text(f, R.id.meijia_yuyue_tv_dianpu));
		click(f, R.id.meijia_yuyue_btn_sure);
		// The submit button and the time button word the missing-shop toast differently (还未
		// against 还没有), so the two are compared separately.
		assertEquals("您还未选择店铺，为了保证服务质量，请填写后再发布。小黛感谢您的配合", ShadowToast.getTextOfLatestToast());
		click(f, R.id.yuyue_shijian);
		assertEquals("您还没有选择店铺，为了保证服务质量，请填写后再发布。小黛感谢您的配合", ShadowToast.getTextOfLatestToast());
		// With no shop the time picker is not opened.
		assertNull(shadowOf(f).getNextStartedActivity());

		// a shop booking has no work until one is picked; a past time is refused first
		i = new Intent().putExtra("_duixiang_id", "3").putExtra("_o_buy", "3").putExtra("yuyue_time", "2020-01-01  11:00");
		ActivityController<MeijiaYuyueActivity> c = Robolectric.buildActivity(MeijiaYuyueActivity.class, i).setup();
		f = c.get();
		awaitText(f, R.id.meijia_yuyue_tv_dianpu, "黛薇娜中关村店");
		click(f, R.id.meijia_yuyue_btn_sure);
		// The past time is refused before the missing work is noticed.
		assertEquals("您选择的时间已过期，为了保证服务质量，请填写后再发布。小黛感谢您的配合", ShadowToast.getTextOfLatestToast());
		// The extra yuyue=yuyue_time makes newIntent replace only the time and keep the shop
		// already shown.
		c.newIntent(new Intent().putExtra("yuyue", "yuyue_time").putExtra("yuyue_time", day(2) + "  12:00"));
		click(f, R.id.meijia_yuyue_btn_sure);
		assertEquals("您还未选择作品，为了保证服务质量，请填写后再发布。小黛感谢您的配合", ShadowToast.getTextOfLatestToast());
		// Pending replies finish before the backend's order count for member 2 is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, api("Order/getdata?cid=2&status=2&pagenum=1&perpage=20").getPathMap("show_data").getInt("count"));
	}

	@Test
	public void rebookingAnOrderShowsItsTechnician() throws Exception {
		TestKit.login("2"); // order 20 as the completed-order screen hands it on
		// The extras are the ones a finished order hands on for booking again; ma_id is the
		// technician that the time screen must look up.
		Intent i = new Intent().putExtra("yuyue", "yuyue_again").putExtra("o_type", "2").putExtra("_o_buy", "1")
				.putExtra("w_class", "1").putExtra("distance", "5").putExtra("w_name", "正红纯色").putExtra("w_price", "98")
				.putExtra("w_default_img", "Uploads/works/w5.png").putExtra("s_id", "2").putExtra("s_name", "黛薇娜三里屯店")
				.putExtra("name", "孙悦").putExtra("ma_id", "7").putExtra("ma_photo", "Uploads/master/m7.png")
				.putExtra("_duixiang_id", "5");
		MeijiaYuyueActivity f = Robolectric.buildActivity(MeijiaYuyueActivity.class, i).setup().get();
		awaitText(f, R.id.shang_Adreess, "三里屯路11号");
		assertEquals("孙悦|黛薇娜三里屯店|正红纯色", text(f, R.id.meijia_yuyue_tv_jishi) + "|"
				+ text(f, R.id.meijia_yuyue_tv_dianpu) + "|" + text(f, R.id.meijia_yuyue_tv_zuoping));
		click(f, R.id.yuyue_shijian);
		// The technician's id travels to the time screen as maid.
		assertEquals("7", next(f, TimeActivity.class).getStringExtra("maid"));
	}

	@Test
	public void rebookingATechniciansOrderAsksForAWork() throws Exception {
		TestKit.login("2");
		// With _o_buy 2 and no w_ fields, no work is known, so submitting stops at the
		// missing-work toast.
		Intent i = new Intent().putExtra("yuyue", "yuyue_again").putExtra("o_type", "2").putExtra("_o_buy", "2")
				.putExtra("w_class", "1").putExtra("distance", "5").putExtra("s_id", "2").putExtra("s_name", "黛薇娜三里屯店")
				.putExtra("name", "孙悦").putExtra("ma_id", "7").putExtra("_duixiang_id", "7")
				.putExtra("yuyue_time", day(2) + "  12:00");
		MeijiaYuyueActivity f = Robolectric.buildActivity(MeijiaYuyueActivity.class, i).setup().get();
		awaitText(f, R.id.shang_Adreess, "三里屯路11号");
		click(f, R.id.meijia_yuyue_btn_sure);
		assertEquals("您还未选择作品，为了保证服务质量，请填写后再发布。小黛感谢您的配合", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingAShopByAreaHandsItBackAndClearsTheTechnician() throws Exception {
		ActivityController<MeijiaYuyueActivity> c = form("1", "1");
		MeijiaYuyueActivity f = c.get();
		awaitText(f, R.id.meijia_yuyue_tv_jishi, "李娜");
		click(f, R.id.yuyue_dianpu);
		MeijiaYuyueDianpuActivity d = open(MeijiaYuyueDianpuActivity.class, next(f, MeijiaYuyueDianpuActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) d.findViewById(R.id.meijia_yuyue_dianpu_lv);
		ListView lv = pull.getRefreshableView();
		// The count includes the list's header and footer, so 4 means two shops.
		awaitCount(lv, 4); // header, 国贸店, 三里屯店, footer

		click(d, R.id.top_diqu);
		((RadioGroup) popup().getContentView().findViewById(R.id.diqu_pop_rg)).check(1);
		assertEquals("海淀区", text(d, R.id.top_diqu));
		// a pull-down reloads and keeps the area just chosen
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		// A pull-down sets the list refreshing; it must stop once the reload comes back, and the
		// reload must keep the area filter.
		TestKit.await("the reload", () -> !pull.isRefreshing());
		awaitCount(lv, 4);
		assertEquals("黛薇娜五道口店", ((TextView) row(lv, 2).findViewById(R.id.dianpu_item_name)).getText());

		click(d, R.id.meijia_dianpu_btn_next);
		// Next with no shop ticked is refused with a toast and starts nothing.
		assertEquals("您还没有选择店铺", ShadowToast.getTextOfLatestToast());
		row(lv, 2).findViewById(R.id.dianpu_item_xuanzhong).performClick();
		click(d, R.id.meijia_dianpu_btn_next);
		c.newIntent(next(d, MeijiaYuyueActivity.class));
		assertEquals("黛薇娜五道口店", text(f, R.id.meijia_yuyue_tv_dianpu));
		// A newly picked shop clears the technician, who may belong to the old shop, back to its
		// placeholder.
		assertEquals("技师选择", text(f, R.id.meijia_yuyue_tv_jishi));

		// or from the shop's detail
		lv.performItemClick(null, 1, 1);
		MeijiaYuyueDianpuDetailActivity dd = open(MeijiaYuyueDianpuDetailActivity.class,
				next(d, MeijiaYuyueDianpuDetailActivity.class));
		TestKit.await("the shop", () -> text(dd, R.id.meijia_dianpu_detail_fragment_dizi).contains("中关村大街27号"));
		click(dd, R.id.include_mr_sc_xyb_next);
		c.newIntent(next(dd, MeijiaYuyueActivity.class));
		assertEquals("黛薇娜中关村店", text(f, R.id.meijia_yuyue_tv_dianpu));
	}

	@Test
	public void pickingAWorkByCategoryAndPriceHandsItBack() throws Exception {
		ActivityController<MeijiaYuyueActivity> c = form("3", "3");
		MeijiaYuyueActivity f = c.get();
		click(f, R.id.yuyue_chanpin);
		MeijiaYuyueZuopinActivity z = open(MeijiaYuyueZuopinActivity.class, next(f, MeijiaYuyueZuopinActivity.class));
		AdapterView<?> gv = (AdapterView<?>) z.findViewById(R.id.meijia_zuoping_fragment_gv);
		// All 8 works first; the price button and then the price range button narrow the list to
		// the three works listed.
		awaitCount(gv, 8);
		click(z, R.id.meijia_zuping_fragment_rb_jiage);
		click(z, R.id.meijia_zuoping_fragment_rb_149);
		awaitCount(gv, 3); // 128, 88, 98

		// The button is clicked again on every poll until a popup appears, because the category
		// list it needs loads separately.
		TestKit.await("categories", () -> {
			click(z, R.id.top_fenlei);
			return popup() != null;
		});
		AdapterView<?> fl = (AdapterView<?>) popup().getContentView().findViewById(R.id.fenlei_lv);
		int pos = 0;
		// Rows are scanned by text rather than by a fixed position, so the category order in the
		// reply does not matter; the loop ends only when 彩绘 is found.
		while (!"彩绘".equals(((TextView) row(fl, pos).findViewById(R.id.fenlei_tv)).getText().toString())) {
			pos++;
		}
		fl.performItemClick(null, pos, pos);
		assertEquals("彩绘", text(z, R.id.top_fenlei));
		awaitCount(gv, 2); // 樱花彩绘, 猫眼彩绘
		gv.performItemClick(null, 1, 1);
		Intent toDetail = next(z, MeijiaYuyueZuopinDetailActivity.class);
		// Position 1 among the two 彩绘 works has id 7, which travels to the detail as wid.
		assertEquals("7", toDetail.getStringExtra("wid"));

		MeijiaYuyueZuopinDetailActivity d = open(MeijiaYuyueZuopinDetailActivity.class, toDetail);
		awaitText(d, R.id.meijia_zuoping_detail_tv_title, "猫眼彩绘");
		click(d, R.id.shoucang);
		TestKit.await("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		click(d, R.id.include_fx_sc_xyb_next);
		c.newIntent(next(d, MeijiaYuyueActivity.class));
		assertEquals("猫眼彩绘", text(f, R.id.meijia_yuyue_tv_zuoping));
		// The work appears in the form together with a confirmation toast.
		assertEquals("作品选择成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingATechnicianOfAnotherShopHandsBothBack() throws Exception {
		ActivityController<MeijiaYuyueActivity> c = form("1", "1");
		MeijiaYuyueActivity f = c.get();
		awaitText(f, R.id.meijia_yuyue_tv_dianpu, "黛薇娜国贸店");
		click(f, R.id.yuyue_jishi);
		Intent toList = next(f, MeijiaYuyueJishiActivity.class);
		// The technician list is filtered by the form's current shop, passed as o_shop.
		assertEquals("1", toList.getStringExtra("o_shop"));
		MeijiaYuyueJishiActivity j = open(MeijiaYuyueJishiActivity.class, toList);
		AdapterView<?> gv = (AdapterView<?>) j.findViewById(R.id.meijia_yuyue_jishi_fragment_gv);
		awaitCount(gv, 2); // 李娜, 王芳

		click(j, R.id.meijia_jishi_fragment_dianpu);
		AdapterView<?> shops = (AdapterView<?>) popup().getContentView()
				.findViewById(R.id.dianpu_pop_lv);
		// The shop drop-down lists only the shops of the current area.
		assertEquals(2, shops.getAdapter().getCount()); // the shops of 朝阳区
		shops.performItemClick(null, 1, 1);
		assertEquals("黛薇娜三里屯店", text(j, R.id.meijia_jishi_fragment_dianpu));
		awaitCount(gv, 1);
		gv.performItemClick(null, 0, 0);
		MeijiaYuyueJishiDetailActivity d = open(MeijiaYuyueJishiDetailActivity.class,
				next(j, MeijiaYuyueJishiDetailActivity.class));
		awaitText(d, R.id.meijia_jishi_detail_tv_dianpu, "所属店铺：黛薇娜三里屯店");
		click(d, R.id.include_sc_xyb_next);
		c.newIntent(next(d, MeijiaYuyueActivity.class));
		assertEquals("孙悦", text(f, R.id.meijia_yuyue_tv_jishi));
		// A technician from another shop brings that shop back with him, replacing the form's
		// shop.
		assertEquals("黛薇娜三里屯店", text(f, R.id.meijia_yuyue_tv_dianpu));
	}

	@Test
	public void timeIsPickedFromFreeSlotsOrFromTheWheels() throws Exception {
		// technician 李娜 is already booked tomorrow at 14:00
		api("Reserve/order?cid=2&o_buy=2&o_type=2&o_work=1&o_master=1&o_shop=1&o_maketime=" + day(1) + "%2014:00");
		Intent i = new Intent().putExtra("maid", "1").putExtra("name", "李娜").putExtra("time_yuyue", "time_yuyue")
				.putExtra("s_id", "1").putExtra("s_name", "黛薇娜国贸店");
		TimeActivity t = open(TimeActivity.class, i);
		awaitText(t, R.id.time_tv_dianpu, "黛薇娜国贸店");
		click(t, R.id.time_rb_mingtian);
		AdapterView<?> gv = (AdapterView<?>) t.findViewById(R.id.time_gv);
		// Waits both for the 10 slots and for slot 3's booked mark, since the count can be reached
		// before the booked state arrives.
		TestKit.await("tomorrow", () -> gv.getAdapter().getCount() == 10
				&& "已约".equals(((TextView) row(gv, 3).findViewById(R.id.time_item_tv_yue)).getText()));
		assertEquals("14:00", ((TextView) row(gv, 3).findViewById(R.id.time_item_tv_time)).getText());
		gv.performItemClick(null, 3, 3);
		// A booked slot answers with a toast and does not return to the form.
		assertEquals("非空闲时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(t).getNextStartedActivity());

		// without a technician (a member with no default one) the form asks the two wheels for a day and an hour
		TestKit.login("2");
		MeijiaYuyueActivity f = form("3", "3").get();
		awaitText(f, R.id.meijia_yuyue_tv_dianpu, "黛薇娜中关村店");
		click(f, R.id.yuyue_shijian);
		// Without a technician the form starts the wheel screen for a result instead of the slot
		// screen, so the answer returns through receiveResult.
		Intent toWheels = shadowOf(f).getNextStartedActivityForResult().intent;
		CitiesActivity w = open(CitiesActivity.class, toWheels);
		click(w, R.id.btn_sure);
		shadowOf(f).receiveResult(toWheels, Activity.RESULT_OK, shadowOf(w).getResultIntent());
		// Left at their first values, the wheels give tomorrow at 13:00, written with one space,
		// unlike the two spaces of the slot path.
		assertEquals(day(1) + " 13:00", text(f, R.id.meijia_yuyue_tv_time));
	}

	@Test
	public void aMemberWithNoSavedAddressOpensTheForm() throws Exception {
		TestKit.login("2");
		// Deletes the member's only saved address so the address request comes back empty.
		api("Archives/deladdress?cid=2&aid=4");
		MeijiaYuyueActivity f = form("3", "3").get();
		// The form logs under the tag dizhi once the address reply is handled, so the empty field
		// is read only after that.
		TestKit.await("the addresses", () -> !ShadowLog.getLogsForTag("dizhi").isEmpty());
		assertEquals("", text(f, R.id.shang_Adreess));
	}

	@Test
	public void aSlotLaterTodayIsBookedOnATwelveHourDevice() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// a zone where the clock now reads 14:xx, two in the afternoon
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset brings local time to 14:xx: UTC hour 3 gives (14 - 3 + 36) % 24 - 12 = 11, so
		// GMT+11:00, and UTC hour 20 gives -6, so GMT-06:00. The +36 keeps the sum positive for
		// any UTC hour, and offsets stay in -12..+11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (14 - utc + 36) % 24 - 12)));
		try {
			// A 12-hour clock setting, with a slot of 20:00 today that is still later than the
			// 14:xx local time.
			Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
			Intent i = new Intent().putExtra("_duixiang_id", "1").putExtra("_o_buy", "1").putExtra("w_price", "128")
					.putExtra("yuyue_time", day(0) + "  20:00");
			MeijiaYuyueActivity f = Robolectric.buildActivity(MeijiaYuyueActivity.class, i).setup().get();
			awaitText(f, R.id.meijia_yuyue_tv_jishi, "李娜");
			click(f, R.id.meijia_yuyue_btn_sure);
			TestKit.await("the order", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The default zone is global to the JVM, so it is restored even when the test fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void refreshesThatFailStopSpinningOverAnEmptiedList() throws Exception {
		MeijiaYuyueZuopinActivity z = open(MeijiaYuyueZuopinActivity.class);
		AdapterView<?> gv = (AdapterView<?>) z.findViewById(R.id.meijia_zuoping_fragment_gv);
		awaitCount(gv, 8);
		MeijiaYuyueDianpuActivity d = open(MeijiaYuyueDianpuActivity.class);
		PullToRefreshListView shops = (PullToRefreshListView) d.findViewById(R.id.meijia_yuyue_dianpu_lv);
		awaitCount(shops.getRefreshableView(), 4);
		// Both lists have loaded first, so the pulls below refresh lists that already hold data.
		TestKit.offline();
		PullToRefreshScrollView works = (PullToRefreshScrollView) z.findViewById(R.id.meijia_zuoping_fragment_scorllPull1);
		pullDown(works);
		assertTrue(works.isRefreshing());
		pullDown(shops);
		assertTrue(shops.isRefreshing());
		// the shop list was told its shops are gone: it counts only its header and footer
		assertEquals(2, shops.getRefreshableView().getCount());
		// Both spinners must stop after the failed requests rather than spin forever.
		TestKit.await("the failures", () -> !works.isRefreshing() && !shops.isRefreshing());
	}

	@Test
	public void techniciansStartAgainFromTheFirstPageForANewShopOrArea() throws Exception {
		MeijiaYuyueJishiActivity j = open(MeijiaYuyueJishiActivity.class, "o_shop", "1", "s_name", "黛薇娜国贸店");
		AdapterView<?> gv = (AdapterView<?>) j.findViewById(R.id.meijia_yuyue_jishi_fragment_gv);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) j.findViewById(R.id.meijia_jishi_fragment_scorllPull);
		awaitCount(gv, 2);
		// Paging to page 2 while on shop 1 must not stop a later shop pick from loading page 1
		// again.
		AdapterView<?> shops = pageTwoShops(j, gv, pull);
		assertEquals(4, shops.getCount());
		shops.performItemClick(null, 1, 1);
		// Picking a shop after paging reloads from the first page, so one technician shows instead
		// of an empty second page.
		awaitCount(gv, 1); // 孙悦 of 黛薇娜三里屯店
		assertEquals(4, pageTwoShops(j, gv, pull).getCount());
		popup().dismiss(); // as a tap outside it does
		click(j, R.id.top_diqu);
		// View id 1 in the area drop-down is 海淀区; picking it must also restart from page 1 and
		// show three technicians.
		popup().getContentView().findViewById(1).performClick(); // 海淀区
		awaitCount(gv, 3); // 海淀区: 张敏, 刘洋, 陈静
		// no drop-down is left on the screen for a late image to lay out once the test is over
		popup().dismiss();
	}

	/** Pulls page 2 in and opens the shop list: page 2 has no more technicians; its reply lists the area's shops again. */
	static AdapterView<?> pageTwoShops(Activity j, AdapterView<?> gv, PullToRefreshScrollView pull) throws Exception {
		MeijiaKit.nextPage(gv, pull);
		click(j, R.id.meijia_jishi_fragment_dianpu);
		return (AdapterView<?>) popup().getContentView().findViewById(R.id.dianpu_pop_lv);
	}

	@Test
	public void detailScreensKeepOneFragmentWhenRecreated() {
		Intent i = new Intent().putExtra("s_id", "1").putExtra("s_name", "黛薇娜国贸店").putExtra("wid", "1");
		Activity a = Robolectric.buildActivity(MeijiaYuyueDianpuDetailActivity.class, i).setup().recreate().get();
		assertEquals(1, a.getFragmentManager().getFragments().size());
		a = Robolectric.buildActivity(MeijiaYuyueZuopinDetailActivity.class, i).setup().recreate().get();
		assertEquals(1, a.getFragmentManager().getFragments().size());
	}
}
