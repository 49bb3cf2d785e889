/*
 * Robolectric tests of screens opened straight by class, with TestKit.backend() called before each
 * test. They cover the main screen's tabs and links, a price radio cleared by a sort radio, the
 * other static screens and their popups, and the work comment list with its posting screen. A
 * screen change is checked through TestKit.next with the expected class. A test only builds the
 * started activity itself where it must act on it.
 */
package com.bririvo.daiweina.meijia;

import static com.bririvo.daiweina.TestKit.next;
import static com.bririvo.daiweina.TestKit.open;
import static com.bririvo.daiweina.TestKit.popup;
import static com.bririvo.daiweina.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;

/** Screens nothing in the app starts: each opens from an explicit intent with its layout. */
@RunWith(RobolectricTestRunner.class)
public class PrototypeTest {

	@Before
	public void setUp() {
		TestKit.backend();
	}

	@Test
	public void staticPrototypesSwitchTabsAndOpenTheirScreens() {
		MeijiaMainActivity m = open(MeijiaMainActivity.class);
		assertEquals(View.VISIBLE, m.findViewById(R.id.lay_zp).getVisibility());
		m.findViewById(R.id.rbt_jishi).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.lay_js).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.lay_zp).getVisibility());
		// top_fenlei's label tells which tab is active: the jishi tab sets this text, and the
		// dianpu tab changes it again further down.
		assertEquals("地区", text(m, R.id.top_fenlei));
		m.findViewById(R.id.linshi_jishi).performClick();
		next(m, MeijiaJishiDetailActivity.class);
		m.findViewById(R.id.rbt_dianpu).performClick();
		assertEquals("区域", text(m, R.id.top_fenlei));
		m.findViewById(R.id.lay_dp).performClick();
		next(m, MeijiaDianpuDetailActivity.class);
		m.findViewById(R.id.rbt_zp_jg_5).performClick();
		// The price radio's click is observed only through the toast it raises, whose text is the
		// price value.
		assertEquals("5", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.rbt_yuyue).performClick();
		next(m, MeijiaYuyueActivity.class);

		MeijiaActivity works = open(MeijiaActivity.class);
		works.findViewById(R.id.top_fenlei).performClick();
		assertTrue(popup().isShowing());
		works.findViewById(R.id.zuoping_to_detail).performClick();
		next(works, MeijiaDetailActivity.class);
		// The detail screen is built on its own because next only checks the started intent; its
		// back button must finish it.
		MeijiaDetailActivity detail = open(MeijiaDetailActivity.class);
		assertEquals("作品详情", text(detail, R.id.top_title));
		detail.findViewById(R.id.top_back).performClick();
		assertTrue(detail.isFinishing());
		MeijiaDianpuActivity shops = open(MeijiaDianpuActivity.class);
		shops.findViewById(R.id.top_diqu).performClick();
		assertTrue(popup().isShowing());
		shops.findViewById(R.id.meijia_dianpu_btn_next).performClick();
		next(shops, MeijiaDianpuDetailActivity.class);
	}

	@Test
	public void aPriceClearedByASortCanBeCheckedAgain() {
		MeijiaMainActivity m = open(MeijiaMainActivity.class);
		RadioButton price = (RadioButton) m.findViewById(R.id.rbt_zp_jg_5);
		price.performClick();
		m.findViewById(R.id.rbt_zuoping_px_xs).performClick();
		// The sort radio unchecks the price radio, and the second click must check it again rather
		// than leave the group empty.
		assertFalse(price.isChecked());
		price.performClick();
		assertTrue(price.isChecked());
	}

	@Test
	public void workCommentPrototypeListsAndPostsAComment() throws Exception {
		TestKit.login("1");
		MeijiaZuopingPinglunActivity list = open(MeijiaZuopingPinglunActivity.class, "wid", "1");
		// awaitComments is given the expected count and a text that must be in the list: three
		// comments for work 1 before anything is posted.
		CommentTest.awaitComments(list, 3, "技师很耐心");
		list.findViewById(R.id.btn_pinglun).performClick();
		Intent mine = next(list, MeijiaZuopingPinglunDetailActivity.class, "wid", "1");
		// The posting screen is built from the very intent the list started, so it carries the
		// list's extras, wid 1 among them.
		final MeijiaZuopingPinglunDetailActivity my = Robolectric.buildActivity(MeijiaZuopingPinglunDetailActivity.class, mine)
				.setup().get();
		CommentTest.write(my, "很喜欢");
		TestKit.await("sent", () -> my.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The list is handed result code 1 as if the posting screen returned with it. In reply it
		// shows a popup and reloads to four comments, the new one included.
		shadowOf(list).receiveResult(mine, 1, null);
		assertTrue(popup().isShowing());
		CommentTest.awaitComments(list, 4, "很喜欢");
	}
}
