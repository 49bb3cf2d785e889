/*
 * Exercises the member centre screens against the backend while logged in as member 1. It covers
 * the menu's links and consent popup, the profile and nickname edit, the address list (delete,
 * choosing a default, adding, server refusals), the favourites tabs and the defaults list. Each
 * test starts activities through Robolectric and polls with TestKit.await until a reply has filled
 * a view, then checks views, toasts and started intents. rows reads laid-out list children, while
 * names reads the adapter's items, so tabs that are not on screen can be checked too. Some tests
 * read private list fields by reflection to learn when every tab's reply has arrived.
 */
package com.bririvo.daiweina.geren;

import static com.bririvo.daiweina.TestKit.next;
import static com.bririvo.daiweina.TestKit.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.daiweina.meijia.MeijiaDianpuDetailActivity;
import com.bririvo.daiweina.meijia.MeijiaJishiDetailActivity;
import com.bririvo.daiweina.meijia.MeijiaMainFragmentActivity;
import com.bririvo.daiweina.meijia.MeijiaZuopingDetailActivity;
import com.bririvo.util.PathMap;

@RunWith(RobolectricTestRunner.class)
public class GerenCenterTest {

	@Before
	public void setUp() {
		TestKit.backend();
		TestKit.login("1");
	}

	/**
	 * setup runs the lifecycle through resume and visibility, as a normal launch would, so the
	 * screen's first request goes out.
	 */
	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** The text of every data row the list shows (the list has one header row). */
	static String rows(ListView list, int textId) {
		// Child 0 is the header and has no such text view, so it is skipped; only laid-out
		// children count. Texts are joined with "|", so three addresses read a|b|c, and an empty
		// result means the reply has not been drawn yet.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(textId);
			if (t != null) {
				sb.append(sb.length() > 0 ? "|" : "").append(t.getText());
			}
		}
		return sb.toString();
	}

	@Test
	public void menuOpensEachScreenAndAsksConsentUntilBothAreGiven() throws Exception {
		GerenCenterActivty menu = start(GerenCenterActivty.class);
		// The consent popup shows once the centre's reply arrives; the menu clicks below happen
		// while it is still up.
		TestKit.await("consent popup", () -> popup() != null && popup().isShowing());
		int[] ids = {R.id.huiyuan_btn, R.id.address_btn, R.id.youhuiquan_btn, R.id.jifen_btn, R.id.shoucang_btn,
				R.id.moren_btn, R.id.paizhaofenxiang_btn};
		Class<?>[] screens = {HuiyuanDanganActivity.class, ChangyongdizhiActivity.class, YouhuijuanActivity.class,
				JifenActivity.class, ShoucangActivity.class, MorenActivity.class, PaizhaoFenxiangActivity.class};
		for (int i = 0; i < ids.length; i++) {
			// Each click must start the screen at the same index of the two arrays.
			menu.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(menu).getComponent().getClassName());
		}

		// both given (the popup's boxes start checked): the next visit shows no popup once its reply is in
		PopupWindow asked = popup();
		// Confirming dismisses the popup at once, without waiting on any reply.
		asked.getContentView().findViewById(R.id.btn_sure).performClick();
		assertFalse(asked.isShowing());
		start(GerenCenterActivty.class);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame shows that the second visit made no new popup window: the old one is still
		// the latest, and it is hidden.
		assertSame(asked, popup());
		assertFalse(popup().isShowing());
	}

	@Test
	public void centerLeftBeforeItsReplyShowsNoConsentPopup() throws Exception {
		TestKit.leftBeforeTheReplyShowsNoPopup(GerenCenterActivty.class);
	}

	@Test
	public void profileShowsTheMemberAndSavesTheNickname() throws Exception {
		HuiyuanDanganActivity a = start(HuiyuanDanganActivity.class);
		final TextView phone = (TextView) a.findViewById(R.id.phone_number);
		// The whole profile comes in one reply, so once the phone view is filled the other fields
		// can be read.
		TestKit.await("profile", () -> phone.getText().length() > 0);
		assertEquals("13800000001", phone.getText().toString());
		assertEquals("DWN000001", ((TextView) a.findViewById(R.id.vip_number)).getText().toString());
		assertEquals("普通会员", ((TextView) a.findViewById(R.id.vip_type)).getText().toString());
		assertEquals("120", ((TextView) a.findViewById(R.id.jifen)).getText().toString());
		EditText name = (EditText) a.findViewById(R.id.vip_name);
		assertEquals("小黛", name.getText().toString());

		CheckBox xiugai = (CheckBox) a.findViewById(R.id.xiugai);
		// The xiugai box toggles between editing and saving: the first click shows 保存, and the
		// second sends the nickname and shows 修改 again.
		xiugai.performClick();
		assertEquals("保存", xiugai.getText().toString());
		// The spaces around the name must be gone when the profile is reloaded below.
		name.setText(" 黛黛 ");
		xiugai.performClick();
		assertEquals("修改", xiugai.getText().toString());
		TestKit.await("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new profile screen reads the stored nickname back from the backend, proving the save
		// reached it.
		final EditText shown = (EditText) start(HuiyuanDanganActivity.class).findViewById(R.id.vip_name);
		TestKit.await("new nickname", () -> "黛黛".equals(shown.getText().toString()));
	}

	@Test
	public void addressesListDefaultFirstDeleteOneAndChooseAnotherDefault() throws Exception {
		ChangyongdizhiActivity a = start(ChangyongdizhiActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.changyongdizhi_lst);
		TestKit.await("addresses", () -> rows(list, R.id.changyong_address).length() > 0);
		// The default address comes first, with its prefix, followed by the others in backend
		// order.
		assertEquals("（默认）北京市海淀区中关村大街27号|北京市朝阳区建国路88号|北京市东城区东直门内大街5号",
				rows(list, R.id.changyong_address));

		// Child 2 is the second data row, because child 0 is the header; deleting it removes the
		// 朝阳区 address and leaves two.
		list.getChildAt(2).findViewById(R.id.changyongdizhi_delete).performClick();
		TestKit.await("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The toast can show before the list is redrawn, so the row count is awaited separately.
		TestKit.await("row gone", () -> rows(list, R.id.changyong_address).split("\\|").length == 2);

		a.findViewById(R.id.top_moren).performClick();
		Intent choose = next(a);
		assertEquals(MorendizhiActivity.class.getName(), choose.getComponent().getClassName());
		// The intent from top_moren is replayed into the chooser so it gets the same extras.
		MorendizhiActivity m = Robolectric.buildActivity(MorendizhiActivity.class, choose).setup().get();
		final ListView radios = (ListView) m.findViewById(R.id.morendizhi_lst);
		TestKit.await("choices", () -> rows(radios, R.id.morendizhi_address).length() > 0);
		// Position 2 after the header is the 东城区 address, which becomes the new default.
		radios.performItemClick(radios.getChildAt(2), 2, 2);
		TestKit.await("redrawn", () -> ((CompoundButton) radios.getChildAt(2).findViewById(R.id.morendizhi_rbt)).isChecked());
		m.findViewById(R.id.top_baocun).performClick();
		TestKit.await("saved", () -> m.isFinishing());
		// The chooser must finish with RESULT_OK, since the list screen reloads on that result.
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

		// The result is handed back by hand because the two activities were built separately; the
		// list must then reload with 东城区 first as the default.
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, null);
		TestKit.await("reloaded", () -> rows(list, R.id.changyong_address)
				.equals("（默认）北京市东城区东直门内大街5号|北京市海淀区中关村大街27号"));
	}

	@Test
	public void newAddressIsPrefilledFromTheFixAndListedAfterSaving() throws Exception {
		ChangyongdizhiActivity a = start(ChangyongdizhiActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.changyongdizhi_lst);
		a.findViewById(R.id.changyongdizhi_btn_xinzeng).performClick();
		Intent add = next(a);
		// The fix is set before the add screen is built so its location request returns these
		// values; the form then shows the names without their trailing 省, 市 and 区, with 省 moved to
		// its own label.
		BDLocation fix = new BDLocation();
		fix.setLatitude(23.13);
		fix.setLongitude(113.32);
		fix.setProvince("广东省");
		fix.setCity("广州市");
		fix.setDistrict("天河区");
		fix.setStreet("天河路");
		LocationClient.setFix(fix);
		final TianjiadizhiActivity t = Robolectric.buildActivity(TianjiadizhiActivity.class, add).setup().get();
		final EditText qu = (EditText) t.findViewById(R.id.edt_dz_qu);
		TestKit.await("the fix", () -> qu.getText().length() > 0);
		assertEquals("广东", ((EditText) t.findViewById(R.id.edt_dz_sheng)).getText().toString());
		assertEquals("省", ((TextView) t.findViewById(R.id.txt_sheng)).getText().toString());
		assertEquals("广州", ((EditText) t.findViewById(R.id.edt_dz_shi)).getText().toString());
		assertEquals("天河", qu.getText().toString());
		assertEquals("天河路", ((EditText) t.findViewById(R.id.edt_dz_jiequ)).getText().toString());
		MapView map = (MapView) t.findViewById(R.id.bmapView);
		// The map is centred on the fix's latitude, within 1e-9.
		assertEquals(23.13, map.getMap().getMapStatus().target.latitude, 1e-9);

		((EditText) t.findViewById(R.id.edt_dz_jiequ)).setText("天河路1号");
		// Only the street is changed before saving; the new row must end the list as the parts
		// joined together, 广东省广州天河天河路1号.
		t.findViewById(R.id.top_baocun).performClick();
		TestKit.await("saved", () -> t.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
		TestKit.await("listed", () -> rows(list, R.id.changyong_address).endsWith("|广东省广州天河天河路1号"));
	}

	@Test
	public void addressWithoutProvinceOrCityIsRefused() throws Exception {
		// Both refusals happen on the device: each save shows a toast and leaves the screen open,
		// and no backend reply is needed.
		TianjiadizhiActivity t = start(TianjiadizhiActivity.class);
		((EditText) t.findViewById(R.id.edt_dz_shi)).setText("广州");
		t.findViewById(R.id.top_baocun).performClick();
		assertEquals("请输入省份及市区", ShadowToast.getTextOfLatestToast());
		((EditText) t.findViewById(R.id.edt_dz_sheng)).setText("广东");
		((EditText) t.findViewById(R.id.edt_dz_shi)).setText(" ");
		// A lone space in the city counts as empty, so this save is refused too, making two toasts
		// in all.
		t.findViewById(R.id.top_baocun).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(t.isFinishing());
	}

	@Test
	public void addressRefusedByTheServerSaysSoAndStays() throws Exception {
		// With an empty user id the backend refuses the save, and the screen shows the HTTP 400
		// text as a toast and stays open.
		TestKit.prefs().edit().putString("_user_id", "").commit();
		TianjiadizhiActivity t = start(TianjiadizhiActivity.class);
		((EditText) t.findViewById(R.id.edt_dz_sheng)).setText("广东");
		((EditText) t.findViewById(R.id.edt_dz_shi)).setText("广州");
		t.findViewById(R.id.top_baocun).performClick();
		TestKit.await("the refusal", () -> ShadowToast.shownToastCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 400"));
		assertFalse(t.isFinishing());
	}

	@Test
	public void addressesRefreshEndsWhenTheServerRefuses() throws Exception {
		final ListView list = (ListView) start(ChangyongdizhiActivity.class).findViewById(R.id.changyongdizhi_lst);
		TestKit.await("addresses", () -> rows(list, R.id.changyong_address).length() > 0);
		// The id is cleared after the first load, so only the refresh request is refused.
		TestKit.prefs().edit().putString("_user_id", "").commit();
		TestKit.pullDown(list);
		// The pull-to-refresh header is the adapter's position 0. It must read the refreshing text
		// right after the drag, then change once the refusal arrives, which shows that the refresh
		// ends on error.
		final TextView tips = (TextView) list.getAdapter().getView(0, null, list)
				.findViewById(com.bririvo.droidcore.R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		TestKit.await("refresh ended", () -> !"正在刷新...".equals(tips.getText().toString()));
	}

	@Test
	public void twoQuickDeletesRemoveTheTwoAddressesTapped() throws Exception {
		final ListView list = (ListView) start(ChangyongdizhiActivity.class).findViewById(R.id.changyongdizhi_lst);
		TestKit.await("addresses", () -> rows(list, R.id.changyong_address).split("\\|").length == 3);
		// Both buttons are taken before any click, so they belong to the rows as first laid out:
		// 朝阳区 and 东城区.
		View second = list.getChildAt(2).findViewById(R.id.changyongdizhi_delete);
		View third = list.getChildAt(3).findViewById(R.id.changyongdizhi_delete);
		second.performClick();
		// the first reply waits on the main looper, unhandled, when the second delete is tapped
		for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;) {
			// Spins until the main looper has a queued task, the first delete's reply, or until 20
			// seconds pass.
			Thread.sleep(10);
		}
		// The second delete is sent while the first reply is still unhandled; both rows must go,
		// leaving only the default.
		third.performClick();
		TestKit.await("both gone", () -> rows(list, R.id.changyong_address).equals("（默认）北京市海淀区中关村大街27号"));
	}

	@Test
	public void uncheckedFavouriteIsCancelledAndRowsOpenTheirDetail() throws Exception {
		ShoucangActivity a = start(ShoucangActivity.class);
		final ListView works = (ListView) a.findViewById(R.id.shoucang_zuopin_lst);
		// All three works must be laid out before a checkbox is used.
		TestKit.await("works", () -> rows(works, R.id.shoucang_name).split("\\|").length == 3);
		assertEquals("法式白边|樱花彩绘|正红纯色", rows(works, R.id.shoucang_name));
		// Unchecking the first work's box cancels that favourite, and the list redraws without
		// 法式白边.
		works.getChildAt(1).findViewById(R.id.shoucang_cb).performClick();
		TestKit.await("cancelled", () -> rows(works, R.id.shoucang_name).equals("樱花彩绘|正红纯色"));
		// After the cancel, child 1 is 樱花彩绘, which must open its detail with wid 2.
		works.performItemClick(works.getChildAt(1), 1, 1);
		Intent work = next(a);
		assertEquals(MeijiaZuopingDetailActivity.class.getName(), work.getComponent().getClassName());
		assertEquals("2", work.getStringExtra("wid"));

		// The shop and technician lists load from their own replies; reading the private fields by
		// reflection shows when both have arrived, before the tabs are switched.
		TestKit.await("all tabs", () -> ((java.util.List<?>) ReflectionHelpers.getField(a, "dpList")).size() == 2
				&& ((java.util.List<?>) ReflectionHelpers.getField(a, "jsList")).size() == 2);
		a.findViewById(R.id.shoucang_rb_js).performClick();
		final ListView masters = (ListView) a.findViewById(R.id.shoucang_jishi_lst);
		TestKit.await("masters", () -> rows(masters, R.id.shoucang_name).equals("李娜|张敏"));
		// Child 2 is the second technician, 张敏, whose ma_id is 3.
		masters.performItemClick(masters.getChildAt(2), 2, 2);
		Intent master = next(a);
		assertEquals(MeijiaJishiDetailActivity.class.getName(), master.getComponent().getClassName());
		assertEquals("3", master.getStringExtra("ma_id"));

		a.findViewById(R.id.shoucang_rb_dp).performClick();
		final ListView shops = (ListView) a.findViewById(R.id.shoucang_dianpu_lst);
		TestKit.await("shops", () -> rows(shops, R.id.shoucang_name).length() > 0);
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		Intent shop = next(a);
		assertEquals(MeijiaDianpuDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("s_id"));
		assertEquals(1, shop.getIntExtra("_tiaozhuanma", 0));

		// A fresh screen loads from the backend again, so the cancel must have been stored there,
		// not only hidden.
		final ListView again = (ListView) start(ShoucangActivity.class).findViewById(R.id.shoucang_zuopin_lst);
		TestKit.await("next load", () -> rows(again, R.id.shoucang_name).equals("樱花彩绘|正红纯色"));
	}

	/** The names of the rows the list's adapter holds now, laid out or not. */
	static String names(ListView list) {
		// Reads adapter items rather than child views, so hidden or not-yet-laid-out tabs can be
		// checked; null items are skipped, and every other item must be a PathMap with a name.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row != null) {
				sb.append(sb.length() > 0 ? "|" : "").append(((PathMap) row).getString("name"));
			}
		}
		return sb.toString();
	}

	@Test
	public void favouritesRepliesAndCancelsKeepToTheirOwnTab() throws Exception {
		final ShoucangActivity a;
		// The start and the tab switch both happen inside the block, so the technicians' list is
		// already on screen when any reply can land.
		synchronized (BackendServer.class) { // the backend answers once the technicians' tab shows
			a = start(ShoucangActivity.class);
			a.findViewById(R.id.shoucang_rb_js).performClick();
		}
		final ListView masters = (ListView) a.findViewById(R.id.shoucang_jishi_lst);
		final StringBuilder shown = new StringBuilder(); // the rows at each change the list is told of
		// Records the adapter's rows at each change notice, to show that the technicians' list
		// changed only once, with its own reply.
		masters.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown.append(names(masters)).append(';');
			}
		});
		TestKit.await("all tabs", () -> ((List<?>) ReflectionHelpers.getField(a, "zpList")).size() == 3
				&& ((List<?>) ReflectionHelpers.getField(a, "dpList")).size() == 2 && names(masters).length() > 0);
		// Exactly one change, holding the two technicians: replies for the other tabs never
		// touched this adapter.
		assertEquals("李娜|张敏;", shown.toString());

		// 李娜 unchecked, then the works tab chosen before the reply
		TestKit.row(masters, 1).findViewById(R.id.shoucang_cb).performClick();
		// Position 1 is 李娜's row, bound through TestKit.row without being laid out; the works tab
		// is chosen before the cancel reply comes back.
		a.findViewById(R.id.shoucang_rb_zp).performClick();
		// jsList shrinks to one when the cancel reply is handled, and the works list must still
		// hold all three.
		TestKit.await("cancelled", () -> ((List<?>) ReflectionHelpers.getField(a, "jsList")).size() == 1);
		assertEquals("法式白边|樱花彩绘|正红纯色", names((ListView) a.findViewById(R.id.shoucang_zuopin_lst)));
		a.findViewById(R.id.shoucang_rb_js).performClick();
		// Back on the technicians' tab, the adapter holds only 张敏.
		assertEquals("张敏", names(masters));
	}

	@Test
	public void defaultsOpenTheWorkTechnicianOrShop() throws Exception {
		MorenActivity a = start(MorenActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.moren_lst);
		// One row each for the default work, technician and shop.
		TestKit.await("defaults", () -> rows(list, R.id.moren_name).split("\\|").length == 3);
		assertEquals("法式白边|李娜|黛薇娜国贸店", rows(list, R.id.moren_name));
		Class<?>[] screens = {MeijiaZuopingDetailActivity.class, MeijiaJishiDetailActivity.class,
				MeijiaDianpuDetailActivity.class};
		String[] idKeys = {"wid", "ma_id", "s_id"};
		Intent open = null;
		for (int i = 1; i <= 3; i++) {
			// Positions 1 to 3 skip the header; each row opens its own screen with id "1" under
			// its own key.
			list.performItemClick(list.getChildAt(i), i, i);
			open = next(a);
			assertEquals(screens[i - 1].getName(), open.getComponent().getClassName());
			assertEquals("1", open.getStringExtra(idKeys[i - 1]));
		}
		// 技师 on the default shop opens the shop's technicians, as from the favourites
		MeijiaDianpuDetailActivity shop = TestKit.open(MeijiaDianpuDetailActivity.class, open);
		shop.findViewById(R.id.meijia_dianpu_detail_fragment_jishi).performClick();
		// Called with no extras, next checks only the target screen.
		next(shop, MeijiaMainFragmentActivity.class);
	}
}
