/*
 * Tests the work, technician and shop detail screens against the stub backend. They cover
 * collecting, setting a default, the star-rating popup, points for sharing, the booking and
 * comment intents, and the login popup reached from logged-out taps. They also cover recreation,
 * and the way back from a shop to the technicians tab of the browse screen. click, rate and
 * loginInPopup each perform an action and then wait for its toast or for the popup to close; res
 * reads which drawable resource a view shows. tearDown clears data served through
 * BrowseTest.serve.
 */
package com.bririvo.daiweina.meijia;

import static com.bririvo.daiweina.TestKit.api;
import static com.bririvo.daiweina.TestKit.next;
import static com.bririvo.daiweina.TestKit.open;
import static com.bririvo.daiweina.TestKit.popup;
import static com.bririvo.daiweina.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Before
	public void setUp() {
		TestKit.backend();
	}

	@After
	public void tearDown() {
		System.clearProperty("backend.data");
		BackendServer.reset();
	}

	/**
	 * Waits until the latest toast equals the given text exactly.
	 */
	private static void click(Activity a, int id, String toast) throws Exception {
		a.findViewById(id).performClick();
		TestKit.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * With background false the view must be an ImageView; otherwise the cast throws. The return
	 * value is the resource id that the shadow recorded for the drawable.
	 */
	private static int res(View v, boolean background) {
		return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** Opens the rating popup, gives the stars and confirms. */
	private static void rate(Activity a, int button, int stars, String toast) throws Exception {
		a.findViewById(button).performClick();
		PopupWindow rating = popup();
		assertTrue(rating.isShowing());
		((RatingBar) rating.getContentView().findViewById(R.id.xingjipingjia_pop_ratingbar)).setRating(stars);
		rating.getContentView().findViewById(R.id.xingjipingjia_pop_btn_sure).performClick();
		TestKit.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rating.isShowing());
	}

	@Test
	public void workDetailCollectsSetsDefaultRatesSharesForPointsAndBooks() throws Exception {
		TestKit.login("1");
		final MeijiaZuopingDetailActivity a = open(MeijiaZuopingDetailActivity.class, "wid", "3", "w_name", "裸粉纯色");
		TestKit.await("the work", () -> "裸粉纯色".equals(text(a, R.id.meijia_zuoping_detail_tv_title)));
		assertEquals("￥88", text(a, R.id.meijia_zuoping_detail_tv_price));
		assertEquals("保持天数：28天", text(a, R.id.meijia_zuoping_detail_tv_baochitianshu));
		assertEquals("0条", text(a, R.id.meijia_zuoping_detail_tv_pinglunshu));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.meijia_zuoping_detail_viewpager)).getAdapter().getCount());
		click(a, R.id.shoucang, "收藏成功");
		assertEquals(R.drawable.scxuanzhong, res(a.findViewById(R.id.img_shoucang), false));
		click(a, R.id.top_moren, "设置默认成功");
		rate(a, R.id.btn_zuoping_pingjia, 4, "评价成功，你获取了5积分");
		a.findViewById(R.id.include_fx_sc_yy_fenxiang).performClick();
		TestKit.await("share points", () -> "获得:20积分".equals(MyPop.jifen.getText().toString()));
		assertEquals("1", api("Work/info?wid=3&cid=1").getPathMap("show_data").getString("coll"));
		assertEquals("1", api("Work/info?wid=3&cid=1").getPathMap("show_data").getString("default"));
		assertEquals("4", api("Work/info?wid=3&cid=1").getPathMap("show_data").getString("star"));
		// 145 is 25 points over what member 1 starts with: 5 for the rating and 20 for the share.
		assertEquals("145", api("Archives/show?cid=1").getPathMap("show_data").getString("c_integral"));
		a.findViewById(R.id.btn_zuoping_pinglun).performClick();
		next(a, PinglunActivity.class, "id", "3", "key", "wid", "url", "/Android/Work/getcomments");
		a.findViewById(R.id.include_fx_sc_yy_yuyue).performClick();
		next(a, MeijiaYuyueActivity.class, "_duixiang_id", "3", "_o_buy", "1", "w_price", "88", "w_name", "裸粉纯色");
	}

	@Test
	public void technicianDetailCollectsRatesAndHandsTheTechnicianOnToBooking() throws Exception {
		TestKit.login("1");
		final MeijiaJishiDetailActivity a = open(MeijiaJishiDetailActivity.class, "ma_id", "7", "name", "孙悦",
				"ma_photo", "Uploads/master/m7.png", "s_id", "2", "s_name", "黛薇娜三里屯店");
		TestKit.await("the technician", () -> "孙悦".equals(text(a, R.id.meijia_jishi_detail_tv_name)));
		assertEquals("所属店铺：黛薇娜三里屯店", text(a, R.id.meijia_jishi_detail_tv_dianpu));
		assertEquals("0条", text(a, R.id.meijia_jishi_detail_tv_pinglun_count));
		click(a, R.id.shoucang, "收藏成功");
		assertEquals(R.drawable.scxuanzhong, res(a.findViewById(R.id.img_shoucang), false));
		click(a, R.id.top_moren, "设置默认成功");
		assertEquals(R.drawable.mx, res(a.findViewById(R.id.top_moren), true));
		rate(a, R.id.btn_jishi_pingjia, 5, "评价成功，你获取了5积分");
		TestKit.await("the new rating", () -> ((RatingBar) a.findViewById(R.id.meijia_jishi_detail_ratingbar_pinglun)).getRating() == 5);
		assertEquals("1", api("Master/info?maid=7&cid=1").getPathMap("show_data").getString("coll"));
		assertEquals("1", api("Master/info?maid=7&cid=1").getPathMap("show_data").getString("default"));
		a.findViewById(R.id.btn_jishi_pinglun).performClick();
		next(a, PinglunActivity.class, "id", "7", "key", "maid", "url", "/Android/Master/getcomments");
		a.findViewById(R.id.btn_jishi_yuyue).performClick();
		// The two booking buttons lead to the same screen with different extras. This one carries
		// the photo and an empty time_yuyue, while the include_sc_yy button sets time_yuyue to
		// "time_yuyue".
		next(a, TimeActivity.class, "maid", "7", "name", "孙悦", "ma_photo", "Uploads/master/m7.png",
				"s_id", "2", "s_name", "黛薇娜三里屯店", "time_yuyue", "");
		a.findViewById(R.id.include_sc_yy_yuyue).performClick();
		next(a, TimeActivity.class, "maid", "7", "name", "孙悦", "s_id", "2", "s_name", "黛薇娜三里屯店",
				"time_yuyue", "time_yuyue");
	}

	@Test
	public void shopDetailCollectsSetsDefaultBooksAndListsItsTechnicians() throws Exception {
		TestKit.areas();
		TestKit.login("1");
		final MeijiaMainFragmentActivity main = Robolectric.buildActivity(MeijiaMainFragmentActivity.class).setup().get();
		main.findViewById(R.id.meijia_main_rb_dianpu).performClick();
		final PullToRefreshListView shops = (PullToRefreshListView) main.findViewById(R.id.meijia_dianpu_fragment_lv);
		TestKit.await("shops", () -> MeijiaKit.rows(shops) != null && MeijiaKit.rows(shops).getCount() == 2);
		// Position 2 of the shops list opens the second shop, whose id the booking extras below
		// show as "2".
		shops.getRefreshableView().performItemClick(null, 2, 2);
		Intent opened = next(main);
		final MeijiaDianpuDetailActivity a = Robolectric.buildActivity(MeijiaDianpuDetailActivity.class, opened).setup().get();
		TestKit.await("the shop", () -> text(a, R.id.meijia_dianpu_detail_fragment_dianhua).equals("电话：010-65000002"));
		assertTrue(text(a, R.id.meijia_dianpu_detail_fragment_dizi).startsWith("地址：北京市朝阳区"));
		click(a, R.id.shoucang, "收藏成功");
		click(a, R.id.top_moren, "设置默认成功");
		assertEquals(R.drawable.mx, res(a.findViewById(R.id.top_moren), true));
		assertEquals("1", api("Shop/info?sid=2&cid=1").getPathMap("show_data").getString("coll"));
		a.findViewById(R.id.include_mr_sc_yy_yuyue).performClick();
		next(a, MeijiaYuyueActivity.class, "_duixiang_id", "2", "_o_buy", "3", "s_name", "黛薇娜三里屯店", "dianpu", "dianpu");

		// Without _tiaozhuanma, the technicians button finishes the shop with result 1. Delivered
		// to main, that result turns the pager to item 1 and filters the technicians by this shop.
		a.findViewById(R.id.meijia_dianpu_detail_fragment_jishi).performClick();
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		shadowOf(main).receiveResult(opened, 1, shadowOf(a).getResultIntent());
		final GridView masters = (GridView) main.findViewById(R.id.meijia_jishi_fragment_gv);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.meijia_main_pager)).getCurrentItem());
		assertEquals("黛薇娜三里屯店", text(main, R.id.meijia_jishi_fragment_dianpu));
		TestKit.await("the shop's technicians", () -> masters.getAdapter().getCount() == 1);
		assertEquals("孙悦", ((PathMap) masters.getAdapter().getItem(0)).getString("name"));
	}

	/** Logs member 1 in through the login popup that a logged-out tap showed; the screen then shows the toast, if one is given. */
	private static void loginInPopup(String toast) throws Exception {
		final PopupWindow login = popup();
		assertTrue(login.isShowing());
		((EditText) login.getContentView().findViewById(R.id.zhuce_pop_et)).setText("13800000001");
		login.getContentView().findViewById(R.id.zhuce_pop_btn_sure).performClick();
		TestKit.await("login", () -> !login.isShowing() && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void loggedOutActionsOpenTheLoginPopupAndARepeatedRatingIsRefused() throws Exception {
		final MeijiaZuopingDetailActivity a = open(MeijiaZuopingDetailActivity.class, "wid", "2");
		TestKit.await("the work", () -> "樱花彩绘".equals(text(a, R.id.meijia_zuoping_detail_tv_title)));
		a.findViewById(R.id.include_fx_sc_yy_yuyue).performClick();
		// While logged out, booking starts no activity and the login popup shows instead.
		assertNull(next(a));
		loginInPopup("登录成功");
		assertEquals("1", TestKit.prefs().getString("_user_id", ""));
		// Member 1 has already rated work 2, so a 3-star rating is refused and the stored star
		// stays 4.
		rate(a, R.id.btn_zuoping_pingjia, 3, "您已经评价过了");
		assertEquals("4", api("Work/info?wid=2&cid=1").getPathMap("show_data").getString("star"));
	}

	@Test
	public void eachDetailScreenCollectsAsTheMemberWhoLoggedInThroughItsPopup() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Logs out before each screen so that each one must log in through its own popup.
			TestKit.prefs().edit().putBoolean("_logon_status", false).remove("_user_id").commit();
			Activity a = i == 0 ? open(MeijiaZuopingDetailActivity.class, "wid", "3")
					: i == 1 ? open(MeijiaJishiDetailActivity.class, "ma_id", "7") : open(MeijiaDianpuDetailActivity.class, "s_id", "2");
			a.findViewById(R.id.shoucang).performClick();
			loginInPopup("登录成功");
			click(a, R.id.shoucang, "收藏成功");
		}
	}

	@Test
	public void theWorkAndTechnicianDetailsCollectAndShareAsTheMemberWhoLoggedInThroughTheRating() throws Exception {
		MeijiaJishiDetailActivity j = open(MeijiaJishiDetailActivity.class, "ma_id", "7");
		j.findViewById(R.id.btn_jishi_pingjia).performClick();
		// Here the login leads straight to the rating popup, so there is no toast to wait for.
		loginInPopup(null); // the technician's rating popup shows next
		click(j, R.id.shoucang, "收藏成功");
		TestKit.prefs().edit().putBoolean("_logon_status", false).remove("_user_id").commit();
		MeijiaZuopingDetailActivity w = open(MeijiaZuopingDetailActivity.class, "wid", "3");
		w.findViewById(R.id.btn_zuoping_pingjia).performClick();
		loginInPopup("登录成功");
		click(w, R.id.shoucang, "收藏成功");
		w.findViewById(R.id.include_fx_sc_yy_fenxiang).performClick();
		TestKit.await("share points", () -> "获得:20积分".equals(MyPop.jifen.getText().toString()));
	}

	@Test
	public void theTimeScreenCollectsAndSetsDefaultAsTheMemberWhoLoggedInThroughItsPopup() throws Exception {
		MeijiaJishiDetailActivity d = open(MeijiaJishiDetailActivity.class, "ma_id", "7");
		d.findViewById(R.id.btn_jishi_yuyue).performClick();
		// The intent the technician screen started is used to open the time screen.
		TimeActivity t = open(TimeActivity.class, next(d, TimeActivity.class));
		t.findViewById(R.id.time_btn_shoucang).performClick();
		loginInPopup("收藏成功");
		click(t, R.id.time_btn_moren, "设置默认成功");
	}

	@Test
	public void aShopOpenedFromFavouritesOpensTheBrowseScreenOnItsTechnicians() throws Exception {
		TestKit.areas();
		// With _tiaozhuanma set to 1, the technicians button starts the browse screen with the
		// shop's extras instead of returning a result as in the shop test above.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MeijiaDianpuDetailActivity.class)
				.putExtra("s_id", "3").putExtra("s_name", "黛薇娜中关村店").putExtra("_tiaozhuanma", 1);
		MeijiaDianpuDetailActivity a = Robolectric.buildActivity(MeijiaDianpuDetailActivity.class, in).setup().get();
		a.findViewById(R.id.meijia_dianpu_detail_fragment_jishi).performClick();
		assertTrue(a.isFinishing());
		Intent browse = next(a, MeijiaMainFragmentActivity.class, "s_id", "3", "s_name", "黛薇娜中关村店");
		final MeijiaMainFragmentActivity main = Robolectric.buildActivity(MeijiaMainFragmentActivity.class, browse).setup().get();
		final GridView masters = (GridView) main.findViewById(R.id.meijia_jishi_fragment_gv);
		TestKit.await("the shop's technicians", () -> masters != null && masters.getAdapter() != null
				&& masters.getAdapter().getCount() == 2);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.meijia_main_pager)).getCurrentItem());
		// In this shop-filtered mode, the category button is gone and the region button is
		// invisible.
		assertEquals(View.GONE, main.findViewById(R.id.top_fenlei).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.top_diqu).getVisibility());
		assertEquals("黛薇娜中关村店", text(main, R.id.meijia_jishi_fragment_dianpu));
	}

	@Test
	public void eachDetailScreenShowsOneDetailAfterItIsRecreated() throws Exception {
		// Each screen is recreated once. After that its container must hold exactly one child,
		// meaning the restored detail is not added twice.
		Activity w = Robolectric.buildActivity(MeijiaZuopingDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MeijiaZuopingDetailActivity.class).putExtra("wid", "3")).setup().recreate().get();
		Activity j = Robolectric.buildActivity(MeijiaJishiDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MeijiaJishiDetailActivity.class).putExtra("ma_id", "7")).setup().recreate().get();
		Activity d = Robolectric.buildActivity(MeijiaDianpuDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MeijiaDianpuDetailActivity.class).putExtra("s_id", "2")).setup().recreate().get();
		assertEquals(1, ((ViewGroup) w.findViewById(R.id.meijia_zuoping_detail_fragment)).getChildCount());
		assertEquals(1, ((ViewGroup) j.findViewById(R.id.meijia_jishi_detail_fragment)).getChildCount());
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.meijia_dianpu_detail_fragment)).getChildCount());
		w.findViewById(R.id.include_fx_sc_yy_fenxiang).performClick(); // 分享 reads the restored fragment
		assertTrue(popup().isShowing());
	}

	@Test
	public void theTechnicianDetailRatesAfterALoginThroughItsCollectPopup() throws Exception {
		MeijiaJishiDetailActivity a = open(MeijiaJishiDetailActivity.class, "ma_id", "7");
		a.findViewById(R.id.shoucang).performClick();
		loginInPopup("登录成功");
		rate(a, R.id.btn_jishi_pingjia, 5, "评价成功，你获取了5积分");
	}

	@Test
	public void aWorkWithoutImagesOrWithShortImagePathsIsShown() throws Exception {
		// Two edits: the first removes work 3's image list entirely, the second shortens work 5's
		// image path. Afterwards, every one of the eight grid rows must build through TestKit.row.
		BrowseTest.serve("Uploads/works/w3.png,Uploads/works/w3b.png", "", "Uploads/works/w5", "img/works/w5");
		final MeijiaZuopingDetailActivity none = open(MeijiaZuopingDetailActivity.class, "wid", "3");
		final MeijiaZuopingDetailActivity shortPaths = open(MeijiaZuopingDetailActivity.class, "wid", "5");
		TestKit.await("both works", () -> "裸粉纯色".equals(text(none, R.id.meijia_zuoping_detail_tv_title))
				&& "正红纯色".equals(text(shortPaths, R.id.meijia_zuoping_detail_tv_title)));
		TestKit.areas();
		MeijiaMainFragmentActivity main = Robolectric.buildActivity(MeijiaMainFragmentActivity.class).setup().get();
		final GridView works = (GridView) main.findViewById(R.id.meijia_zuoping_fragment_gv);
		TestKit.await("works", () -> works.getAdapter() != null && works.getAdapter().getCount() == 8);
		for (int i = 0; i < 8; i++) {
			TestKit.row(works, i);
		}
	}
}
