/*
 * Shows a work's detail page. findView wires the back, default and next buttons to this activity
 * and sets the title text, and onClick finishes the screen when back is pressed, returning to the
 * screen that started it.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bririvo.daiweina.R;

/**
 * 作品详情页面
 *
 */
public class MeijiaDetailActivity extends Activity implements View.OnClickListener{
	
	private Button back,moren,next;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.meijia_detail_layout);
		
		findView();
	}
	
	/**
	 * 找控件
	 */
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		title = (TextView) findViewById(R.id.top_title);
		moren = (Button) findViewById(R.id.top_moren);
		
		next = (Button) findViewById(R.id.fenxiang_next);
		
		back.setOnClickListener(this);
		// This screen titles itself with text, while the list screens set a title image instead.
		title.setText("作品详情");
		moren.setVisibility(View.VISIBLE);
		moren.setOnClickListener(this);
		
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;

		default:
			break;
		}
	}
}
