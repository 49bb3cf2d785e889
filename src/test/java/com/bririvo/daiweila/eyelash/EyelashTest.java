package com.bririvo.daiweila.eyelash;

import static com.bririvo.daiweina.TestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bririvo.daiweina.R;

@RunWith(RobolectricTestRunner.class)
public class EyelashTest {

	private static GridView grid(EyelashMain_Activity a, int container) {
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) ((LinearLayout) a.findViewById(container)).getChildAt(0);
	}

	private static String name(GridView grid, int i, int id) {
		return ((TextView) row(grid, i).findViewById(id)).getText().toString();
	}

	private static int count(EyelashMain_Activity a) {
		return grid(a, R.id.lay_gridview).getAdapter().getCount();
	}

	@Test
	public void worksFilterByPriceTechniciansShowStarsAndAWorkOpensItsDetail() {
		EyelashMain_Activity main = Robolectric.buildActivity(EyelashMain_Activity.class).setup().get();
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
		works.performItemClick(row(works, 4), 4, 4);
		assertEquals(Eyelash_ZuopingDetalActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.rbt_jishi).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.lay_zp).getVisibility());
		assertEquals("地区", ((TextView) main.findViewById(R.id.top_fenlei)).getText().toString());
		GridView masters = grid(main, R.id.lay_gridview_js);
		assertEquals("已接单:103单", name(masters, 2, R.id.txt_js_jiedan_item));
		assertEquals(3, ((LinearLayout) row(masters, 2).findViewById(R.id.lay_gridview_js_xx)).getChildCount());
		assertEquals(1, ((LinearLayout) row(masters, 5).findViewById(R.id.lay_gridview_js_xx)).getChildCount());
		masters.performItemClick(row(masters, 5), 5, 5);
		assertEquals("点击了的作品1", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.rbt_dianpu).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_dp).getVisibility());
		assertEquals("区域", ((TextView) main.findViewById(R.id.top_fenlei)).getText().toString());
	}

	@Test
	public void workDetailOpensCommentsAndGoesBack() {
		Eyelash_ZuopingDetalActivity detail = Robolectric.buildActivity(Eyelash_ZuopingDetalActivity.class).setup().get();
		assertEquals("预约", ((TextView) detail.findViewById(R.id.fenxiang_next)).getText().toString());
		detail.findViewById(R.id.btn_zuoping_pinglun).performClick();
		assertEquals(Eyelash_ZuopingPinglunActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.top_back).performClick();
		assertTrue(detail.isFinishing());
	}
}
