/*
 * Shows a work's comment list, and swaps the whole screen to the add-comment layout inside the
 * same activity. The back button either swaps back or closes the screen, depending on which layout
 * is showing.
 */
package com.bririvo.daiweila.eyelash;

import android.os.Bundle;
import android.view.View;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;

/**
 * Comment list of an eyelash work (static screen). "添加评论" shows the add-comment page; back
 * from there returns to the list.
 */
public class Eyelash_ZuopingPinglunActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * True while the add-comment layout is shown; it decides what the back button does.
	 */
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList();
	}

	private void showList() {
		isAdd = false;
		setContentView(R.layout.eyelash_zuopingpinglun_layout);
		this.findViewById(R.id.top_back).setOnClickListener(this);
		this.findViewById(R.id.btn_zuoping_addpinglun).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back:
			if (isAdd) {
				showList();
			} else {
				this.finish();
			}
			break;

		case R.id.btn_zuoping_addpinglun:
			isAdd = true;
			setContentView(R.layout.eyelash_zuoping_addpinglun_layout);
			// setContentView replaces every view, so the back listener must be set again after
			// each swap.
			this.findViewById(R.id.top_back).setOnClickListener(this);
			break;
		}
	}
}
