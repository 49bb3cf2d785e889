/*
 * Welcome-page pager with indicator dots. It adds nothing to VTPageViewS and only passes its
 * arguments through.
 */
package com.bririvo.daiweina.util;

import java.util.List;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/** 开机引导页：ViewPager + 指示点 */
public class VTPageViewKaiji extends VTPageViewS {
	public VTPageViewKaiji(ViewPager viewPager, ViewGroup group,
			List<View> pages, Context context) {
		super(viewPager, group, pages, context);
	}
}
