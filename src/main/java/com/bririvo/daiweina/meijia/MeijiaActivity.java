/*
 * Shows the 美嘉 list screen. onCreate inflates the layout, findView wires the top bar and the work
 * entry to this activity as click listener, and initPopWindow builds the category popup once.
 * onClick then routes by view id: back ends the activity, the category button drops the popup
 * below itself, and the work entry opens MeijiaDetailActivity. Both setup steps run in onCreate,
 * so pop exists before any click can reach it.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.daiweina.R;

/**
 * 美嘉
 *
 */
public class MeijiaActivity extends Activity implements View.OnClickListener{

	private Button back,fenlei;
	private TextView title;
	private LinearLayout toDetail;
	/**
	 * Built once by initPopWindow and reused on every category click rather than rebuilt.
	 */
	private PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_layout);
		
		findView();
		initPopWindow();
	}
	
	/**
	 * 找控件
	 */
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		title = (TextView) findViewById(R.id.top_title);
		fenlei = (Button) findViewById(R.id.top_fenlei);
		
		toDetail = (LinearLayout) findViewById(R.id.zuoping_to_detail);
		
		back.setOnClickListener(this);
		title.setBackgroundResource(R.drawable.meijia_daohang);
		fenlei.setVisibility(View.VISIBLE);
		fenlei.setOnClickListener(this);
		
		toDetail.setOnClickListener(this);
	}
	
	/**
	 * 分类的pop窗口
	 */
	private void initPopWindow() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fenlei_pop, null);
		// Width is fixed at 100 pixels; height follows the inflated content.
		pop=new PopupWindow(view,100,LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());  // 要为popwindow设置一个背景才有效
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		// Focusable, so the popup takes key input while it is shown.
		pop.setFocusable(true);
		pop.setContentView(view);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		case R.id.top_fenlei:
			// Anchored to the clicked button, so the list opens just below it.
			pop.showAsDropDown(v);
			break;
		
		case R.id.zuoping_to_detail:
			Intent intent = new Intent(MeijiaActivity.this, MeijiaDetailActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
}
