/*
 * ImageView that hands a URL to xUtils BitmapUtils, which loads and shows the image.
 */
package com.bririvo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/** 从网络地址加载图片的 ImageView */
public class NetImageView extends ImageView {
	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(String url) {
		// A new BitmapUtils is made on every call.
		new BitmapUtils(getContext()).display(this, url);
	}
}
