/*
 * Shows the shop screen. onCreate inflates the layout, findView wires the back, region and next
 * buttons to this activity, and initPopWindow builds a single popup that the region button drops
 * below itself. onClick routes by view id, finishing on back and opening
 * MeijiaDianpuDetailActivity on next. The popup is built in onCreate, so it exists before any
 * click reaches onClick.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.daiweina.R;

/**
 * 美嘉店铺界面
 *
 */
public class MeijiaDianpuActivity extends Activity implements View.OnClickListener{

	private Button back,diqu,btn_next;
	private TextView title;
	private PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.meijia_dianpu_layout);
		
		findView();
		initPopWindow();
	}
	
	/**
	 * 找控件
	 */
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		title = (TextView) findViewById(R.id.top_title);
		diqu = (Button) findViewById(R.id.top_diqu);
		btn_next = (Button) findViewById(R.id.meijia_dianpu_btn_next);
		
		back.setOnClickListener(this);
		title.setBackgroundResource(R.drawable.meijia_daohang);
		diqu.setVisibility(View.VISIBLE);
		diqu.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	/**
	 * 显示选择地区popwindow
	 */
	private void initPopWindow() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fenlei_pop, null);
		// Width is fixed at 100 pixels and height wraps the inflated content.
		pop=new PopupWindow(view,100,LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());  // 要为popwindow设置一个背景才有效
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		case R.id.top_diqu:
			pop.showAsDropDown(v);
			break;
		case R.id.meijia_dianpu_btn_next:
			// No extras are attached, so the detail screen reads s_id and s_name as null and its
			// jump code as 0.
			Intent intent = new Intent(MeijiaDianpuActivity.this, MeijiaDianpuDetailActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
