/*
 * Drives pull-to-refresh lists without gestures. pull gets the view's private two-way refresh
 * listener by reflection and calls its up or down callback. nextPage uses pull and treats a
 * replaced grid adapter as the reply. rows unwraps the header adapter.
 */
package com.bririvo.daiweina.meijia;

import java.lang.reflect.Field;

import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.bririvo.daiweina.TestKit;

/** Helpers for the browse/detail tests: pulls, row clicks, list rows. */
final class MeijiaKit {

	private MeijiaKit() {
	}

	/** What a pull-down (up=false) or pull-up gesture hands to the list's listener. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void pull(PullToRefreshBase<?> v, boolean up) throws Exception {
		// The field is read by name and used directly, so a listener must already be set on v; if
		// none is set, l is null and the callback call throws.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (up) {
			l.onPullUpToRefresh(v);
		} else {
			l.onPullDownToRefresh(v);
		}
	}

	/** Pulls the grid's next page in and waits for its reply, which hands the grid a new adapter. */
	static void nextPage(final AdapterView<?> grid, PullToRefreshBase<?> v) throws Exception {
		final Object shown = grid.getAdapter();
		pull(v, true);
		TestKit.await("the next page", () -> grid.getAdapter() != shown);
	}

	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The shop/comment list's own adapter (the pull-to-refresh list wraps it with its header). */
	static ListAdapter rows(PullToRefreshListView v) {
		ListAdapter a = v.getRefreshableView().getAdapter();
		// The cast expects the header wrapper, so a list without one would throw
		// ClassCastException.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}
}
