/*
 * Robolectric tests for the home screen MainActivity. They cover its ads and entry buttons, the
 * pull-down reload, the area picker and where the picked area is stored, choosing an area from a
 * location fix, the first-run consent popup, and login or sign-up by phone number. home opens the
 * screen past the first run and waits for the area list, and most tests start from it. The chosen
 * area is checked both on the shouye_diqu button and in the preference keys _diqu_checked and
 * _diqu_checked_id. LocationClient.setFix feeds a location to the screen, and PushManager is
 * queried after consent.
 */
package com.bririvo.daiweina;

import static com.bririvo.daiweina.TestKit.popup;
import static com.bririvo.daiweina.TestKit.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bririvo.daiweila.order.DindanActivity;
import com.bririvo.daiweina.geren.GerenCenterActivty;
import com.bririvo.daiweina.gonggong.DiquGonggong;
import com.bririvo.daiweina.meijia.MeijiaMainFragmentActivity;
import com.bririvo.daiweina.set.SetActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		TestKit.backend();
	}

	/** Home after the first run, once the areas are in. */
	private MainActivity home() throws Exception {
		// Marking the first run as done keeps the consent popup from opening;
		// firstRunAsksForConsentAfterTheAds leaves the key unset to get that popup.
		TestKit.prefs().edit().putBoolean("_is_first_main", false).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 朝阳区 on the button shows that the areas have loaded and the default area is selected.
		TestKit.await("areas", () -> "朝阳区".equals(button(R.id.shouye_diqu).getText().toString()));
		return main;
	}

	private Button button(int id) {
		return (Button) main.findViewById(id);
	}

	private String started() {
		// Takes the intent off the queue, so each call sees only the next start; it returns null
		// when nothing was started.
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void homeShowsAdsAndItsEntriesWork() throws Exception {
		home();
		final ViewPager ads = (ViewPager) main.findViewById(R.id.guanggao);
		TestKit.await("ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.mNumLayout)).getChildCount());
		main.findViewById(R.id.shouye_meijie).performClick();
		assertEquals(MeijiaMainFragmentActivity.class.getName(), started());
		// Each entry starts the browse screen and also writes its kind into preferences: 2 for
		// shouye_meijie and 3 for shouye_meirong.
		assertEquals(2, TestKit.prefs().getInt("_w_class", 0));
		assertEquals("i", TestKit.prefs().getString("_type", ""));
		main.findViewById(R.id.shouye_meirong).performClick();
		assertEquals(MeijiaMainFragmentActivity.class.getName(), started());
		assertEquals(3, TestKit.prefs().getInt("_w_class", 0));
		main.findViewById(R.id.shouye_huiyuan).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		button(R.id.shouye_shezhi).performClick();
		assertEquals(SetActivity.class.getName(), started());
		// The phone number comes with a later reply, so the click is repeated inside the wait
		// until the ACTION_CALL intent carries that number.
		TestKit.await("the tel", () -> {
			button(R.id.shouye_kehu).performClick();
			Intent call = shadowOf(main).getNextStartedActivity();
			return Intent.ACTION_CALL.equals(call.getAction()) && "tel:400-800-1234".equals(call.getDataString());
		});
	}

	@Test
	public void pullDownReloadsTheAdsWithoutDuplicates() throws Exception {
		home();
		final ViewPager ads = (ViewPager) main.findViewById(R.id.guanggao);
		TestKit.await("ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
		// Two pulls in a row. Each must install a new adapter and still show three pages and three
		// indicator children, so a reload never adds to the old ads.
		for (int n = 0; n < 2; n++) {
			final Object before = ads.getAdapter();
			pullDown(main.findViewById(R.id.shouye_pull));
			TestKit.await("reloaded ads", () -> ads.getAdapter() != before);
			assertEquals(3, ads.getAdapter().getCount());
			assertEquals(3, ((LinearLayout) main.findViewById(R.id.mNumLayout)).getChildCount());
		}
	}

	@Test
	public void areaPickIsSavedAndShown() throws Exception {
		home();
		button(R.id.shouye_diqu).performClick();
		assertTrue(popup().isShowing());
		RadioGroup rg = (RadioGroup) popup().getContentView().findViewById(R.id.diqu_pop_rg);
		// There are four radio buttons. Child 2 is 东城区, and picking it stores "3" in _diqu_checked
		// and 2 in _diqu_checked_id.
		assertEquals(4, rg.getChildCount());
		assertEquals("东城区", ((TextView) rg.getChildAt(2)).getText().toString());
		rg.getChildAt(2).performClick();
		assertEquals("东城区", button(R.id.shouye_diqu).getText().toString());
		assertEquals("3", TestKit.prefs().getString("_diqu_checked", ""));
		assertEquals(2, TestKit.prefs().getInt("_diqu_checked_id", -1));
		assertFalse(popup().isShowing());
	}

	@Test
	public void theAreaPickedBeforeIsKeptAtTheNextLaunch() throws Exception {
		TestKit.prefs().edit().putBoolean("_is_first_main", false).putString("_diqu_checked", "3").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The saved area "3" must survive launch: once the list is stored, the button shows its
		// name and the preference has not been reset to the default.
		TestKit.await("areas", () -> TestKit.prefs().contains("_diqu_liebiao"));
		assertEquals("东城区", button(R.id.shouye_diqu).getText().toString());
		assertEquals("3", TestKit.prefs().getString("_diqu_checked", ""));
	}

	@Test
	public void areaPickedOnTheBrowseScreenReachesHome() throws Exception {
		home();
		main.findViewById(R.id.shouye_meijia).performClick();
		MeijiaMainFragmentActivity browse = Robolectric.buildActivity(MeijiaMainFragmentActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The browse screen's area button is used from its jishi tab. idle runs the tab switch
		// before the popup is opened.
		browse.findViewById(R.id.meijia_main_rb_jishi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		browse.findViewById(R.id.top_diqu).performClick();
		((RadioGroup) popup().getContentView().findViewById(R.id.diqu_pop_rg)).getChildAt(1).performClick();
		// The pick made on the other screen shows on home's button without home being rebuilt.
		assertEquals("海淀区", button(R.id.shouye_diqu).getText().toString());
		assertEquals("2", TestKit.prefs().getString("_diqu_checked", ""));
	}

	@Test
	public void sharedAreaPopupChecksTheStoredAreaAndOpensWithoutAList() throws Exception {
		TestKit.areas();
		TestKit.prefs().edit().putInt("_diqu_checked_id", 2).commit();
		// Built on the application context with no activity. The checked id equals the stored
		// index 2, matching the child index picked in areaPickIsSavedAndShown.
		DiquGonggong diqu = new DiquGonggong(RuntimeEnvironment.getApplication());
		RadioGroup rg = (RadioGroup) diqu.initDiquPop(diqu.getDiquList()).getContentView().findViewById(R.id.diqu_pop_rg);
		assertEquals(4, rg.getChildCount());
		assertEquals(2, rg.getCheckedRadioButtonId());
		// With the stored list removed, the popup still builds, but with no buttons.
		TestKit.prefs().edit().remove("_diqu_liebiao").commit();
		rg = (RadioGroup) diqu.initDiquPop(diqu.getDiquList()).getContentView().findViewById(R.id.diqu_pop_rg);
		assertEquals(0, rg.getChildCount());
	}

	private static BDLocation fix(String district) {
		// The coordinates are the same every time, so only the district decides the outcome.
		BDLocation where = new BDLocation();
		where.setLatitude(39.98);
		where.setLongitude(116.31);
		where.setDistrict(district);
		return where;
	}

	@Test
	public void locationInAServedAreaSelectsThatArea() throws Exception {
		home();
		LocationClient.setFix(fix("东城区"));
		TestKit.await("the area", () -> "3".equals(TestKit.prefs().getString("_diqu_checked", "")));
		assertEquals("东城区", button(R.id.shouye_diqu).getText().toString());
		assertEquals(2, TestKit.prefs().getInt("_diqu_checked_id", -1));
		button(R.id.shouye_diqu).performClick();
		RadioGroup rg = (RadioGroup) popup().getContentView().findViewById(R.id.diqu_pop_rg);
		assertEquals(2, rg.getCheckedRadioButtonId());
		// The position is stored as a float, hence the tolerance.
		assertEquals(39.98f, TestKit.prefs().getFloat("_lat", 0), 0.001f);
		popup().dismiss(); // no drop-down is left for a late reply to lay out once the test is over
	}

	@Test
	public void aLocatedAreaWhoseReplyComesBeforeHomesOwnIsSelected() throws Exception {
		// home's own area request (the first) is held back until the location's area reply is in
		final CountDownLatch homeAreas = new CountDownLatch(1);
		// Counts area requests, so only the first one is held.
		final int[] held = {0};
		ProxySelector direct = ProxySelector.getDefault();
		// A client that consults the default ProxySelector calls select before it connects, so
		// blocking here delays that one request. Returning NO_PROXY lets every request connect
		// directly.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("/Area/areaindex") && held[0]++ == 0) {
					try {
						// Blocks the connecting thread, not the main looper, until countDown is
						// called.
						homeAreas.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			TestKit.prefs().edit().putBoolean("_is_first_main", false).commit();
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			LocationClient.setFix(fix("东城区"));
			// The location's area is saved while home's own area reply is still held.
			TestKit.await("the located area", () -> "3".equals(TestKit.prefs().getString("_diqu_checked", "")));
			homeAreas.countDown();
			// Home's list arrives afterwards and must not put the default area back.
			TestKit.await("home's areas", () -> TestKit.prefs().contains("_diqu_liebiao"));
		} finally {
			// countDown does nothing once the count is zero. This call frees the held request if
			// the test fails early, and restoring the old selector lets later tests connect
			// normally.
			homeAreas.countDown();
			ProxySelector.setDefault(direct);
		}
		assertEquals("东城区", button(R.id.shouye_diqu).getText().toString());
		assertEquals("3", TestKit.prefs().getString("_diqu_checked", ""));
		button(R.id.shouye_diqu).performClick();
		assertEquals(2, ((RadioGroup) popup().getContentView().findViewById(R.id.diqu_pop_rg)).getCheckedRadioButtonId());
		popup().dismiss();
	}

	@Test
	public void locationOutsideTheAreasSaysSoAndKeepsTheArea() throws Exception {
		home();
		LocationClient.setFix(fix("通州区"));
		// A district that is not in the list shows 不在服务区内 and leaves area "1" in place.
		TestKit.await("the toast", () -> "不在服务区内".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("朝阳区", button(R.id.shouye_diqu).getText().toString());
		assertEquals("1", TestKit.prefs().getString("_diqu_checked", ""));
	}

	@Test
	public void locationDeclinedBeforeSavesNoPosition() throws Exception {
		// A stored refusal of location makes the fix be ignored: no _lat is written and the
		// default area stays.
		TestKit.prefs().edit().putBoolean("_is_dingwei", false).commit();
		home();
		LocationClient.setFix(fix("东城区"));
		// idle runs anything the fix queued before the test checks that nothing was saved.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TestKit.prefs().contains("_lat"));
		assertEquals("朝阳区", button(R.id.shouye_diqu).getText().toString());
	}

	@Test
	public void firstRunAsksForConsentAfterTheAds() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check for the dingwei checkbox tells the consent popup apart from any other popup.
		TestKit.await("the consent popup", () -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.dingwei) != null);
		View view = popup().getContentView();
		((CheckBox) view.findViewById(R.id.dingwei)).setChecked(false);
		// Confirming with location unchecked stores the refusal, keeps push on, ends the first run
		// and enables push.
		view.findViewById(R.id.btn_sure).performClick();
		assertFalse(popup().isShowing());
		assertFalse(TestKit.prefs().getBoolean("_is_dingwei", true));
		assertTrue(TestKit.prefs().getBoolean("_is_tuisong", false));
		assertFalse(TestKit.prefs().getBoolean("_is_first_main", true));
		assertTrue(PushManager.isPushEnabled(main));
	}

	private void login(int entry, String phone) throws Exception {
		main.findViewById(entry).performClick();
		// The phone popup opens straight from the entry, and the wait ends when a reply dismisses
		// it.
		final PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		((EditText) pop.getContentView().findViewById(R.id.zhuce_pop_et)).setText(phone);
		pop.getContentView().findViewById(R.id.zhuce_pop_btn_sure).performClick();
		TestKit.await("the login", () -> !pop.isShowing());
	}

	@Test
	public void knownMemberLogsInFromMineThenMineOpens() throws Exception {
		home();
		login(R.id.shouye_wode, "13800000001");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TestKit.prefs().getBoolean("_logon_status", false));
		assertEquals("1", TestKit.prefs().getString("_user_id", ""));
		assertEquals("13800000001", TestKit.prefs().getString("_phone_number", ""));
		// Discards whatever the login flow started, so started reads only the activity from the
		// next click.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.shouye_wode).performClick();
		assertEquals(GerenCenterActivty.class.getName(), started());
	}

	@Test
	public void newNumberRegistersAndEmptyNumberIsRefused() throws Exception {
		home();
		main.findViewById(R.id.shouye_dingdan).performClick();
		PopupWindow pop = popup();
		// An empty number leaves the popup open and the user logged out.
		pop.getContentView().findViewById(R.id.zhuce_pop_btn_sure).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(pop.isShowing());
		assertFalse(TestKit.prefs().getBoolean("_logon_status", false));
		login(R.id.shouye_dingdan, "13900000009");
		// A new number gets a second popup saying 注册成功, and the next user id, "3", is stored.
		PopupWindow dialog = popup();
		assertTrue(dialog.isShowing());
		assertEquals("注册成功", ((TextView) dialog.getContentView().findViewById(R.id.zhucechenggong)).getText());
		assertEquals("3", TestKit.prefs().getString("_user_id", ""));
		main.findViewById(R.id.shouye_dingdan).performClick();
		assertEquals(DindanActivity.class.getName(), started());
	}
}
