/*
 * Shows the comment screen's layout only; it loads no data and handles no input.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.os.Bundle;

import com.bririvo.daiweina.R;

/**
 * 评论界面
 */
public class MeijiaJishiDetailPinglunActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_layout);

	}

}
