package com.bririvo.daiweina.meijia;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.bririvo.daiweina.TestKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Helpers for the browse/detail tests: cached region list, pulls, row clicks. */
final class MeijiaKit {

	private MeijiaKit() {
	}

	/** The home screen's cached area list (朝阳区 chosen), as MainActivity leaves it. */
	static void areas() {
		TestKit.prefs().edit().putInt("_w_class", 1).putBoolean("_is_tuisong", true).putBoolean("_is_dingwei", true)
				.putString("_diqu_liebiao", "{\"status\":\"200\",\"show_data\":[{\"ar_id\":\"1\",\"ar_name\":\"朝阳区\"},"
						+ "{\"ar_id\":\"2\",\"ar_name\":\"海淀区\"}]}")
				.putInt("_diqu_checked_id", 0).putString("_diqu_checked", "1").commit();
	}

	/** What a pull-down (up=false) or pull-up gesture hands to the list's listener. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void pull(PullToRefreshBase<?> v, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (up) {
			l.onPullUpToRefresh(v);
		} else {
			l.onPullDownToRefresh(v);
		}
	}

	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The shop/comment list's own adapter (the pull-to-refresh list wraps it with its header). */
	static ListAdapter rows(PullToRefreshListView v) {
		ListAdapter a = v.getRefreshableView().getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, in).setup().get();
	}

	static Intent assertStarts(Activity from, Class<?> to, String... extras) {
		Intent in = TestKit.next(from);
		assertEquals(to.getName(), in.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i], extras[i + 1], in.getStringExtra(extras[i]));
		}
		return in;
	}
}
