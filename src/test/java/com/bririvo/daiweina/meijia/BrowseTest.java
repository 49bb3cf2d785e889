/*
 * Robolectric tests that drive the main browse activity against the stub backend: the works grid,
 * the technicians grid, the shops list, the category and region popups, sorting, paging by
 * pull-to-refresh, and the intents that open detail or booking screens. setUp loads backend and
 * area data before it builds the activity. tearDown clears the "backend.data" property and resets
 * BackendServer, which undoes any data file installed by serve; DetailTest reuses serve as well.
 * Loading is asynchronous, so most steps first wait on an adapter count and only then read rows as
 * PathMap.
 */
package com.bririvo.daiweina.meijia;

import static com.bririvo.daiweina.TestKit.next;
import static com.bririvo.daiweina.TestKit.popup;
import static com.bririvo.daiweina.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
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
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Replaced by tests that must change preferences or served data first, because a new activity
	 * has to be built after such a change.
	 */
	private MeijiaMainFragmentActivity main;

	@Before
	public void setUp() {
		// Both run before the activity is built; for the same reason, tests that change
		// preferences or data rebuild main afterwards.
		TestKit.backend();
		TestKit.areas();
		main = Robolectric.buildActivity(MeijiaMainFragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The property is cleared before the reset, so the reset brings the backend back to the
		// default data file for the next test.
		System.clearProperty("backend.data");
		BackendServer.reset();
	}

	/** Serves the backend's data with the replacements (old, new, ...) until the test ends. */
	static void serve(String... edits) throws Exception {
		// The file path is relative to the working directory. String.replace swaps every
		// occurrence, not just the first. An old string with no match leaves the data unchanged
		// without any error. An odd number of edits throws at edits[i + 1].
		String json = new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), "UTF-8");
		for (int i = 0; i < edits.length; i += 2) {
			json = json.replace(edits[i], edits[i + 1]);
		}
		// The file is written under target/ and the property is set before the reset, so the reset
		// picks up the edited file; tearDown undoes both.
		File data = new File("target/meijia-data.json");
		Files.write(data.toPath(), json.getBytes("UTF-8"));
		System.setProperty("backend.data", data.getPath());
		BackendServer.reset();
	}

	/** The technicians tab of a browse screen opened at a position beside 三里屯, once its three are shown. */
	private GridView techniciansNearSanlitun() throws Exception {
		// The preferences are committed before the rebuild so the new activity starts with this
		// position; the main built in setUp is discarded.
		TestKit.prefs().edit().putFloat("_lat", 39.9334f).putFloat("_lon", 116.4547f).commit();
		main = Robolectric.buildActivity(MeijiaMainFragmentActivity.class).setup().get();
		main.findViewById(R.id.meijia_main_rb_jishi).performClick();
		final GridView masters = (GridView) main.findViewById(R.id.meijia_jishi_fragment_gv);
		TestKit.await("technicians", () -> masters.getAdapter() != null && masters.getAdapter().getCount() == 3);
		return masters;
	}

	/**
	 * Returns null past the adapter's end instead of throwing, so await conditions can poll a list
	 * that is still short. Example: name(masters, 0, "name") on an empty grid gives null and the
	 * await keeps waiting.
	 */
	private static String name(GridView g, int i, String key) {
		return g.getAdapter().getCount() > i ? ((PathMap) g.getAdapter().getItem(i)).getString(key) : null;
	}

	@Test
	public void categoryFiltersWorksRegionFiltersTechniciansAndShopsAndBookingNeedsLogin() throws Exception {
		assertEquals("美甲", text(main, R.id.top_title));
		final GridView works = (GridView) main.findViewById(R.id.meijia_zuoping_fragment_gv);
		// Waits for four entries in the static category map as well, because the category popup
		// opened next lists them.
		TestKit.await("works and categories", () -> works.getAdapter() != null && works.getAdapter().getCount() == 8
				&& MeijiaMainFragmentActivity.getPathMap().size() == 4);
		main.findViewById(R.id.top_fenlei).performClick();
		ListView kinds = (ListView) popup().getContentView().findViewById(R.id.fenlei_lv);
		// Clicks the row whose adapter item is the key "2"; the title then shows its label. If no
		// row matches, nothing is clicked and the next assertion fails.
		for (int i = 0; i < kinds.getCount(); i++) {
			if ("2".equals(kinds.getAdapter().getItem(i))) {
				MeijiaKit.clickRow(kinds, i);
			}
		}
		assertEquals("法式", text(main, R.id.top_fenlei));
		TestKit.await("法式 works", () -> works.getAdapter().getCount() == 2);
		assertEquals("法式白边", name(works, 0, "w_name"));

		main.findViewById(R.id.meijia_main_rb_jishi).performClick();
		final GridView masters = (GridView) main.findViewById(R.id.meijia_jishi_fragment_gv);
		final PullToRefreshListView shops = (PullToRefreshListView) main.findViewById(R.id.meijia_dianpu_fragment_lv);
		// Switching to the technicians tab is followed by a wait for both the technicians and the
		// shops, since the region change below reloads both lists.
		TestKit.await("朝阳区 lists", () -> masters.getAdapter() != null && masters.getAdapter().getCount() == 3
				&& shops != null && MeijiaKit.rows(shops) != null && MeijiaKit.rows(shops).getCount() == 2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_diqu).getVisibility());
		assertEquals("朝阳区", text(main, R.id.top_diqu));
		main.findViewById(R.id.top_diqu).performClick();
		// The popup's view with id 1 selects a region: the label becomes 海淀区 while the stored
		// choice becomes "2", so the view id and the stored value differ.
		popup().getContentView().findViewById(1).performClick();
		assertEquals("海淀区", text(main, R.id.top_diqu));
		assertEquals("2", TestKit.prefs().getString("_diqu_checked", ""));
		TestKit.await("海淀区 technicians", () -> "张敏".equals(name(masters, 0, "name")));
		assertEquals("黛薇娜中关村店", ((PathMap) MeijiaKit.rows(shops).getItem(0)).getString("s_name"));

		// While logged out, the booking button opens the registration popup, shown by its edit
		// text. After login, the same button starts booking with the extras checked below.
		main.findViewById(R.id.meijia_main_btn_yuyue).performClick();
		assertNotNull(popup().getContentView().findViewById(R.id.zhuce_pop_et));
		TestKit.login("1");
		main.findViewById(R.id.meijia_main_btn_yuyue).performClick();
		Intent book = next(main);
		assertEquals(MeijiaYuyueActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("0", book.getStringExtra("_duixiang_id"));
		assertEquals("12", book.getStringExtra("_o_buy"));
	}

	@Test
	public void worksSortByPriceAndPagesAndOpenDetail() throws Exception {
		final GridView works = (GridView) main.findViewById(R.id.meijia_zuoping_fragment_gv);
		TestKit.await("works", () -> works.getAdapter() != null && works.getAdapter().getCount() == 8);
		assertEquals("法式白边", name(works, 0, "w_name"));
		// The sales sort puts the least sold work first, so the first row changes. The 149 filter
		// then leaves three works, and row 1 of that filtered list is opened.
		main.findViewById(R.id.meijia_zuoping_fragment_rb_xiaoshou).performClick();
		TestKit.await("least sold first", () -> "奢华贴钻".equals(name(works, 0, "w_name")));
		main.findViewById(R.id.meijia_zuoping_fragment_rb_149).performClick();
		assertEquals(3, works.getAdapter().getCount());
		MeijiaKit.clickRow(works, 1);
		Intent open = next(main);
		assertEquals(MeijiaZuopingDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5", open.getStringExtra("wid"));
		assertEquals("正红纯色", open.getStringExtra("w_name"));
		assertEquals("Uploads/works/w5.png", open.getStringExtra("_zuoping_img"));
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.meijia_zuoping_fragment_scorllPull);
		// A pull up asks for the next page and a pull down reloads. Both keep eight works, and
		// after the reload the category label is back to 分类.
		MeijiaKit.pull(pull, true);
		TestKit.await("the last page again", () -> works.getAdapter().getCount() == 8);
		MeijiaKit.pull(pull, false);
		TestKit.await("reloaded", () -> works.getAdapter().getCount() == 8 && !pull.isRefreshing());
		assertEquals("分类", text(main, R.id.top_fenlei));
	}

	@Test
	public void techniciansSortByDistanceNarrowToAShopAndOpenDetail() throws Exception {
		// The three technicians load in distance order. shengxu re-sorts them in place, which is
		// why its result is asserted at once with no wait.
		final GridView masters = techniciansNearSanlitun();
		assertEquals("李娜", name(masters, 0, "name"));
		main.findViewById(R.id.meijia_jishi_fragment_shengxu).performClick();
		assertEquals("孙悦", name(masters, 0, "name"));
		// Choosing a shop in the popup narrows the grid to that shop's two technicians and writes
		// the shop's name on the button; the opened detail then carries that shop's id and name.
		main.findViewById(R.id.meijia_jishi_fragment_dianpu).performClick();
		ListView shops = (ListView) popup().getContentView().findViewById(R.id.dianpu_pop_lv);
		assertEquals(2, shops.getCount());
		MeijiaKit.clickRow(shops, 0);
		assertEquals("黛薇娜国贸店", text(main, R.id.meijia_jishi_fragment_dianpu));
		TestKit.await("the shop's technicians", () -> masters.getAdapter().getCount() == 2);
		MeijiaKit.clickRow(masters, 1);
		Intent open = next(main);
		assertEquals(MeijiaJishiDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("ma_id"));
		assertEquals("王芳", open.getStringExtra("name"));
		assertEquals("Uploads/master/m2.png", open.getStringExtra("ma_photo"));
		assertEquals("1", open.getStringExtra("s_id"));
		assertEquals("黛薇娜国贸店", open.getStringExtra("s_name"));
	}

	@Test
	public void shopsOfTheRegionSetDefaultFromTheListAndOpenDetail() throws Exception {
		main.findViewById(R.id.meijia_main_rb_dianpu).performClick();
		final PullToRefreshListView shops = (PullToRefreshListView) main.findViewById(R.id.meijia_dianpu_fragment_lv);
		TestKit.await("朝阳区 shops", () -> MeijiaKit.rows(shops) != null && MeijiaKit.rows(shops).getCount() == 2);
		// Builds row 1's view directly from the adapter so its buttons can be clicked without a
		// layout pass.
		View row = MeijiaKit.rows(shops).getView(1, null, shops.getRefreshableView());
		assertEquals("黛薇娜三里屯店", ((TextView) row.findViewById(R.id.dianpu_item_name)).getText().toString());
		// Before login, the default button only toasts. After login it sets the default, which is
		// confirmed through the backend's Shop/info answer for member 1.
		row.findViewById(R.id.dianpu_item_moren).performClick();
		assertEquals("您还未注册", ShadowToast.getTextOfLatestToast());
		TestKit.login("1");
		row.findViewById(R.id.dianpu_item_moren).performClick();
		TestKit.await("default set", () -> "设置默认成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", TestKit.api("Shop/info?sid=2&cid=1").getPathMap("show_data").getString("default"));
		ListView list = shops.getRefreshableView();
		// List position 2 opens the row built from adapter index 1, as the asserted s_id and
		// s_name show.
		list.performItemClick(row, 2, 2);
		Intent open = next(main);
		assertEquals(MeijiaDianpuDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("s_id"));
		assertEquals("黛薇娜三里屯店", open.getStringExtra("s_name"));
	}

	@Test
	public void shopsStayInTheChosenRegionAfterAPullDown() throws Exception {
		main.findViewById(R.id.meijia_main_rb_dianpu).performClick();
		final PullToRefreshListView shops = (PullToRefreshListView) main.findViewById(R.id.meijia_dianpu_fragment_lv);
		TestKit.await("朝阳区 shops", () -> MeijiaKit.rows(shops) != null && MeijiaKit.rows(shops).getCount() == 2);
		// Switches the region while the shops tab is showing. The pull down that follows must
		// reload the same region instead of going back to 朝阳区.
		main.findViewById(R.id.top_diqu).performClick();
		popup().getContentView().findViewById(1).performClick();
		assertEquals("黛薇娜中关村店", ((PathMap) MeijiaKit.rows(shops).getItem(0)).getString("s_name"));
		MeijiaKit.pull(shops, false);
		// before the reply, the list counts what its adapter holds: its next layout finds no row that is gone
		assertEquals(shops.getRefreshableView().getAdapter().getCount(), shops.getRefreshableView().getCount());
		TestKit.await("海淀区 shops again", () -> MeijiaKit.rows(shops).getCount() == 2
				&& "黛薇娜中关村店".equals(((PathMap) MeijiaKit.rows(shops).getItem(0)).getString("s_name")));
	}

	@Test
	public void aNewFilterStartsAtTheFirstPageOfWorksAndTechnicians() throws Exception {
		// Each appended entry ends in ", " so that, once it is put ahead of the existing entries,
		// the array stays valid JSON.
		StringBuilder more = new StringBuilder("\"works\": [");
		for (int i = 21; i <= 32; i++) { // twenty works of class 1 fill the first page
			more.append("{\"w_id\": \"" + i + "\", \"w_class\": \"1\", \"w_name\": \"作品" + i
					+ "\", \"w_price\": \"99\", \"w_sales\": \"0\", \"w_default_img\": \"Uploads/works/w1.png\"}, ");
		}
		// Replacing the array's opening puts the twelve new works ahead of the stock ones. main is
		// rebuilt so that it loads the served data.
		serve("\"works\": [", more.toString());
		main = Robolectric.buildActivity(MeijiaMainFragmentActivity.class).setup().get();
		final GridView works = (GridView) main.findViewById(R.id.meijia_zuoping_fragment_gv);
		TestKit.await("a full first page", () -> works.getAdapter() != null && works.getAdapter().getCount() == 20);
		// the second page is empty
		MeijiaKit.nextPage(works, (PullToRefreshScrollView) main.findViewById(R.id.meijia_zuoping_fragment_scorllPull));
		// After the empty second page, the sort change must ask for page one again; otherwise the
		// grid would not fill back to 20.
		main.findViewById(R.id.meijia_zuoping_fragment_rb_xiaoshou).performClick();
		TestKit.await("the first page by sales", () -> works.getAdapter().getCount() == 20);

		main.findViewById(R.id.meijia_main_rb_jishi).performClick();
		final GridView masters = (GridView) main.findViewById(R.id.meijia_jishi_fragment_gv);
		TestKit.await("technicians", () -> masters.getAdapter() != null && masters.getAdapter().getCount() == 3);
		// Same check for technicians: after paging forward, a region change must bring back that
		// region's first page.
		MeijiaKit.nextPage(masters, (PullToRefreshScrollView) main.findViewById(R.id.meijia_jishi_fragment_scorllPull));
		main.findViewById(R.id.top_diqu).performClick();
		popup().getContentView().findViewById(1).performClick();
		TestKit.await("海淀区 technicians", () -> "张敏".equals(name(masters, 0, "name")));
	}

	@Test
	public void aFailedReloadEndsThePullOnWorksAndTechnicians() throws Exception {
		final GridView works = (GridView) main.findViewById(R.id.meijia_zuoping_fragment_gv);
		final GridView masters = (GridView) main.findViewById(R.id.meijia_jishi_fragment_gv);
		TestKit.await("works and technicians", () -> works.getAdapter() != null && works.getAdapter().getCount() == 8
				&& masters.getAdapter() != null && masters.getAdapter().getCount() == 3);
		// Renaming both arrays leaves replies without works or technicians, so each reload fails
		// while the pull is in progress.
		serve("\"works\": [", "\"no_works\": [", "\"masters\": [", "\"no_masters\": [");
		for (int id : new int[] {R.id.meijia_zuoping_fragment_scorllPull, R.id.meijia_jishi_fragment_scorllPull}) {
			final PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(id);
			TestKit.pullDown(pull);
			// The pull is checked as refreshing right away, so the later wait proves that the
			// failure, not a success, ended it.
			assertTrue(pull.isRefreshing());
			TestKit.await("the failed reload to end the pull", () -> !pull.isRefreshing());
		}
	}

	@Test
	public void aTapDuringAReloadOpensTheTechnicianShownInDistanceOrder() throws Exception {
		final GridView masters = techniciansNearSanlitun();
		main.findViewById(R.id.meijia_jishi_fragment_shengxu).performClick();
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.meijia_jishi_fragment_scorllPull);
		// Pulls up, then down, each time tapping row 0 before the reply arrives. Each tap must
		// open the first technician in distance order, the one asserted right after the sort in
		// the test above.
		for (boolean up : new boolean[] {true, false}) {
			MeijiaKit.pull(pull, up); // the reply has not come yet
			MeijiaKit.clickRow(masters, 0);
			next(main, MeijiaJishiDetailActivity.class, "name", "孙悦");
		}
	}
}
