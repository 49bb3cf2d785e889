/*
 * Pages a fixed list of fragments in a ViewPager; page order is list order.
 */
package com.bririvo.daiweina.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 美甲主界面的作品、技师、店铺三页。
 */
public class MeijiaMainFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MeijiaMainFragmentAdapter(FragmentManager manager, List<Fragment> list) {
		super(manager);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the manager does not already hold the fragment
		// for that page.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
