/*
 * Robolectric tests of the settings screen. They cover its contact, service and about pages
 * showing the server's texts, logout through a confirmation dialog, and the consent popup for push
 * and location. The open helper clicks an entry, checks the class named by the started intent and
 * builds that page from the same intent, so the page gets whatever extras settings put there.
 * Preferences are written through TestKit.prefs before a screen is built, so the screen starts
 * with them.
 */
package com.bririvo.daiweina.set;

import static com.bririvo.daiweina.TestKit.popup;
import static com.bririvo.daiweina.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.android.pushservice.PushManager;
import com.bririvo.daiweina.MainActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.daiweina.shezhi.FuwufanweiActivity;
import com.bririvo.daiweina.shezhi.GuanyuwomenActivity;
import com.bririvo.daiweina.shezhi.LianxiwomenActivity;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Before
	public void setUp() {
		TestKit.backend();
	}

	/** Clicks the entry on the settings screen and starts the page it opens. */
	private static Activity open(SetActivity set, int entry, Class<?> page) {
		set.findViewById(entry).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(page.getName(), next.getComponent().getClassName());
		// asSubclass lets the Class be passed to buildActivity; it throws ClassCastException if
		// page is not an Activity.
		return Robolectric.buildActivity(page.asSubclass(Activity.class), next).setup().get();
	}

	@Test
	public void settingsPagesShowTheServersText() throws Exception {
		// Both consents are stored as given; the consent test further down has settings asking
		// again when location is stored as false.
		TestKit.prefs().edit().putBoolean("_is_dingwei", true).putBoolean("_is_tuisong", true).commit();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		final Activity lianxi = open(set, R.id.lianxi_btn, LianxiwomenActivity.class);
		// The contact page fills in after start; the phone view turning visible marks the reply.
		TestKit.await("contact", () -> lianxi.findViewById(R.id.lianxi_tel).getVisibility() == View.VISIBLE);
		assertEquals("营业时间：10:00-22:00", text(lianxi, R.id.lianxi_time));
		lianxi.findViewById(R.id.lianxi_tel).performClick();
		Intent dial = shadowOf(lianxi).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the server's number filled in; it does not place
		// the call.
		assertEquals("tel:400-800-1234", dial.getDataString());
		final Activity fuwu = open(set, R.id.service_btn, FuwufanweiActivity.class);
		TestKit.await("service", () -> text(fuwu, R.id.service_address).length() > 0);
		assertEquals("美甲、美睫、美容美体，到店或上门服务", text(fuwu, R.id.service_content));
		assertEquals("北京市朝阳区、海淀区、东城区", text(fuwu, R.id.service_address));
		final Activity about = open(set, R.id.about_btn, GuanyuwomenActivity.class);
		TestKit.await("about", () -> text(about, R.id.culture).length() > 0);
		assertEquals("1.0.0", text(about, R.id.version));
		assertEquals("黛薇娜美业连锁", text(about, R.id.company));
		assertEquals("用心服务每一位顾客", text(about, R.id.service));
		assertEquals("专业、精致、真诚", text(about, R.id.culture));
	}

	@Test
	public void logoutAsksThenClearsTheLoginAndGoesHome() throws Exception {
		TestKit.login("1");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.exit_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出当前账号?", shadowOf(ask).getMessage().toString());
		// The negative button is tried first: the dialog must close while the login flag stays
		// true and the screen stays open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's button handling is posted to the main looper, so it is idled before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(TestKit.prefs().getBoolean("_logon_status", false));
		assertFalse(set.isFinishing());
		set.findViewById(R.id.exit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TestKit.prefs().getBoolean("_logon_status", true));
		// Comparing with "" and not the default "x" shows the id was overwritten with an empty
		// string rather than removed.
		assertEquals("", TestKit.prefs().getString("_user_id", "x"));
		assertTrue(set.isFinishing());
		// Logout both finishes settings and starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsLeftBeforeTheReplyShowNoConsentPopup() throws Exception {
		TestKit.leftBeforeTheReplyShowsNoPopup(SetActivity.class);
	}

	@Test
	public void consentPopupFromHomeSavesTheChoiceAndHomeStopsPush() throws Exception {
		// after the first run, with push on and location still refused: home starts push, settings asks again
		TestKit.prefs().edit().putBoolean("_is_first_main", false).putBoolean("_is_tuisong", true)
				.putBoolean("_is_dingwei", false).commit();
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager ads = (ViewPager) home.findViewById(R.id.guanggao);
		// Home counts as ready only when both replies are in: the district text and the three-page
		// ad pager.
		TestKit.await("home", () -> "朝阳区".equals(text(home, R.id.shouye_diqu))
				&& ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
		// With push stored as on, home has already started push before settings opens.
		assertTrue(PushManager.isPushEnabled(home));
		home.findViewById(R.id.shouye_shezhi).performClick();
		// Settings is built from the intent that home's settings button started.
		SetActivity set = Robolectric.buildActivity(SetActivity.class, TestKit.next(home)).setup().get();
		TestKit.await("the consent popup", () -> popup() != null && popup().isShowing());
		View view = popup().getContentView();
		((CheckBox) view.findViewById(R.id.tuisong)).setChecked(false);
		view.findViewById(R.id.btn_sure).performClick();
		assertFalse(popup().isShowing());
		assertTrue(TestKit.prefs().getBoolean("_is_dingwei", false));
		assertFalse(TestKit.prefs().getBoolean("_is_tuisong", true));
		// Confirming with push unticked also turns push off in the push service, not only in the
		// stored flag.
		assertFalse(PushManager.isPushEnabled(set));
	}
}
