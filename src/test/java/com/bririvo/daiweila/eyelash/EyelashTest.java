/*
 * Robolectric tests for the eyelash screens: the works grid and its price filters, the technician
 * and shop tabs, the work detail screen, and paging of technicians through a pull-to-refresh view.
 * The grid helpers idle the main looper before reading, so queued view updates are applied first.
 * technicians prepares the backend, the area list and a saved area, then hosts MeijieJishiFragment
 * in MeijiaMainFragmentActivity. pullUp then drives that fragment's pull view with synthetic
 * touches. Data arrives after setup returns, so the paging tests wait with TestKit.await.
 */
package com.bririvo.daiweila.eyelash;

import static com.bririvo.daiweina.TestKit.row;
import static com.bririvo.daiweina.TestKit.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.daiweina.meijia.MeijiaMainFragmentActivity;
import com.bririvo.daiweina.meijie.MeijieJishiFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

@RunWith(RobolectricTestRunner.class)
public class EyelashTest {

	/**
	 * The grid is looked up again on every call, and the tests fetch it again after a filter click
	 * instead of reusing an earlier reference.
	 */
	private static GridView grid(EyelashMain_Activity a, int container) {
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) ((LinearLayout) a.findViewById(container)).getChildAt(0);
	}

	/**
	 * Reads the text of view id in row i, which TestKit.row supplies.
	 */
	private static String name(GridView grid, int i, int id) {
		return ((TextView) row(grid, i).findViewById(id)).getText().toString();
	}

	private static int count(EyelashMain_Activity a) {
		return grid(a, R.id.lay_gridview).getAdapter().getCount();
	}

	@Test
	public void worksFilterByPriceTechniciansShowStarsAndAWorkOpensItsDetail() {
		EyelashMain_Activity main = Robolectric.buildActivity(EyelashMain_Activity.class).setup().get();
		// There are nine works before any filter: price button 4 leaves three, button 6 leaves
		// one, and button 1 brings all nine back.
		assertEquals(9, count(main));
		main.findViewById(R.id.rbt_zuoping_jg).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_zp_jg).getVisibility());
		main.findViewById(R.id.rbt_zp_jg_4).performClick();
		GridView works = grid(main, R.id.lay_gridview);
		assertEquals(3, works.getAdapter().getCount());
		assertEquals("第3个", name(works, 0, R.id.txt_zp_item_name));
		assertEquals("￥ 500", name(works, 2, R.id.txt_zp_item_money));
		main.findViewById(R.id.rbt_zp_jg_6).performClick();
		assertEquals(1, count(main));
		main.findViewById(R.id.rbt_zp_jg_1).performClick();
		works = grid(main, R.id.lay_gridview);
		assertEquals(9, works.getAdapter().getCount());
		// Position 4 is passed both as the position and as the id, and the click must start the
		// work detail screen.
		works.performItemClick(row(works, 4), 4, 4);
		assertEquals(Eyelash_ZuopingDetalActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.rbt_jishi).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.lay_zp).getVisibility());
		assertEquals("地区", ((TextView) main.findViewById(R.id.top_fenlei)).getText().toString());
		GridView masters = grid(main, R.id.lay_gridview_js);
		assertEquals("已接单:103单", name(masters, 2, R.id.txt_js_jiedan_item));
		// Rows 2 and 5 differ in how many child views sit in lay_gridview_js_xx: 3 against 1.
		assertEquals(3, ((LinearLayout) row(masters, 2).findViewById(R.id.lay_gridview_js_xx)).getChildCount());
		assertEquals(1, ((LinearLayout) row(masters, 5).findViewById(R.id.lay_gridview_js_xx)).getChildCount());
		masters.performItemClick(row(masters, 5), 5, 5);
		// Clicking a technician shows a toast instead of starting a screen.
		assertEquals("点击了的作品1", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.rbt_dianpu).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_dp).getVisibility());
		assertEquals("区域", ((TextView) main.findViewById(R.id.top_fenlei)).getText().toString());
	}

	@Test
	public void workDetailOpensCommentsAndGoesBack() {
		Eyelash_ZuopingDetalActivity detail = Robolectric.buildActivity(Eyelash_ZuopingDetalActivity.class).setup().get();
		// The screen is built with no Intent extras, so only its fixed label and its two buttons
		// are checked.
		assertEquals("预约", ((TextView) detail.findViewById(R.id.fenxiang_next)).getText().toString());
		detail.findViewById(R.id.btn_zuoping_pinglun).performClick();
		assertEquals(Eyelash_ZuopingPinglunActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.top_back).performClick();
		assertTrue(detail.isFinishing());
	}

	/** The eyelash technicians of the saved area (0 朝阳区, 1 海淀区), shown in the browse screen. */
	private static MeijieJishiFragment technicians(int area) throws Exception {
		// The backend, the area list and the saved area index are all in place before the host
		// activity and the fragment are created.
		TestKit.backend();
		TestKit.areas();
		TestKit.prefs().edit().putInt("_diqu_checked_id", area).commit();
		MeijiaMainFragmentActivity host = Robolectric.buildActivity(MeijiaMainFragmentActivity.class).setup().get();
		MeijieJishiFragment f = new MeijieJishiFragment();
		f.setArguments(new Bundle());
		// Adding to android.R.id.content and running executePendingTransactions makes getView
		// usable at once. The await then waits for the first reply to set the grid's adapter.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		TestKit.await("technicians", () -> masters(f).getAdapter() != null);
		return f;
	}

	private static AdapterView<?> masters(MeijieJishiFragment f) {
		return (AdapterView<?>) f.getView().findViewById(R.id.meijia_jishi_fragment_gv);
	}

	/** A finger dragging the list up and letting go: the next page is asked for. */
	private static PullToRefreshBase<?> pullUp(MeijieJishiFragment f) throws Exception {
		final PullToRefreshBase<?> v = (PullToRefreshBase<?>) f.getView().findViewById(R.id.meijia_jishi_fragment_scorllPull);
		// Lets 100 ms of main-looper time pass, so the pull view is laid out before the touches
		// arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float[] ys = {400, 380, 350, -500};
		// k runs one step past the array. At k 0 it sends DOWN at y 400; k 1 to 3 are MOVEs to
		// 380, 350 and -500; k 4 is UP, reusing -500 through Math.min. Events are 20 ms apart, and
		// the jump to -500 drags the list far enough up to start a load.
		for (int k = 0; k <= ys.length; k++) {
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(0, k * 20, action, 50, ys[Math.min(k, ys.length - 1)], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// The test fails at once if the gesture did not start a refresh.
		assertTrue(v.isRefreshing());
		return v;
	}

	@Test
	public void eyelashTechniciansOfANewAreaOrShopStartFromTheFirstPage() throws Exception {
		final MeijieJishiFragment f = technicians(0);
		final PullToRefreshBase<?> pull = pullUp(f);
		// The first pull must finish before the area changes.
		TestKit.await("page 2", () -> !pull.isRefreshing());
		f.diquChange("2");
		// Exact counts after the area change and the shop change show that the list is replaced,
		// not added to the rows loaded by the earlier pull.
		TestKit.await("海淀区's two", () -> masters(f).getAdapter().getCount() == 2);
		pullUp(f);
		TestKit.await("page 2", () -> !pull.isRefreshing());
		f.getView().findViewById(R.id.meijia_jishi_fragment_dianpu).performClick();
		// The shop list lives in the popup that TestKit.popup returns, and picking row 0 puts that
		// shop's name on the button.
		AdapterView<?> shops = (AdapterView<?>) popup().getContentView().findViewById(R.id.dianpu_pop_lv);
		shops.performItemClick(row(shops, 0), 0, 0);
		assertEquals("黛薇娜中关村店", ((TextView) f.getView().findViewById(R.id.meijia_jishi_fragment_dianpu)).getText().toString());
		TestKit.await("the shop's one", () -> masters(f).getAdapter().getCount() == 1);
	}

	@Test
	public void aFailedPullForEyelashTechniciansEnds() throws Exception {
		MeijieJishiFragment f = technicians(1);
		// Going offline only after the first page has loaded makes just the pull's request fail.
		TestKit.offline();
		PullToRefreshBase<?> pull = pullUp(f);
		TestKit.await("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
		// A failure must clear the refresh indicator, not just show the toast.
		assertFalse(pull.isRefreshing());
	}
}
