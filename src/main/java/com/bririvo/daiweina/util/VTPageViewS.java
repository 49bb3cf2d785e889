/*
 * Binds a list of page views to a ViewPager and keeps a row of dot images in group in step with
 * the current page. Call changePointSelectedImg before initViewPager, because the dots are drawn
 * from normalImg and selectedImg, which stay 0 until set.
 */
package com.bririvo.daiweina.util;

import java.util.List;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririvo.daiweina.adapter.YouhuiquanAdapter;

/** 轮播图：ViewPager + 指示点 */
public class VTPageViewS {
	private ViewPager viewPager;
	private ViewGroup group;
	private List<View> pages;
	private Context context;
	private ImageView[] points;
	private int normalImg, selectedImg;

	public VTPageViewS(ViewPager viewPager, ViewGroup group, List<View> pages,
			Context context) {
		this.viewPager = viewPager;
		this.group = group;
		this.pages = pages;
		this.context = context;
	}

	/** 指示点图片：未选中(ggl)、选中(ggl_1) */
	public void changePointSelectedImg(int normalImg, int selectedImg) {
		this.normalImg = normalImg;
		this.selectedImg = selectedImg;
	}

	public void initViewPager() {
		// Clearing group first lets initViewPager run again without doubling the dots.
		group.removeAllViews();
		points = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			points[i] = new ImageView(context);
			points[i].setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			points[i].setPadding(5, 0, 5, 0);
			group.addView(points[i]);
		}
		// Page 0 is marked by hand, because the listener only fires on later page changes.
		showPoint(0);
		viewPager.setAdapter(new YouhuiquanAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	private void showPoint(int position) {
		for (int i = 0; i < points.length; i++) {
			// Exactly one dot, the one at position, gets selectedImg. On page index 2 of 4 the
			// dots read normal, normal, selected, normal.
			points[i].setImageResource(i == position ? selectedImg : normalImg);
		}
	}
}
