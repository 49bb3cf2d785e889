/*
 * Shows a menu of buttons, each opening another screen, and may show a popup once the screen has
 * been created. Two flags are read from shared preferences in findView. fenleiInfo then requests
 * the classification endpoint, and on success builds a popup with MyPop.shouquan and shows it
 * centred over the window. The reply's content is not read; only the success itself leads to the
 * popup.
 */
package com.bririvo.daiweina.geren;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

/**
 * 个人中心
 */
public class GerenCenterActivty extends Activity implements View.OnClickListener {

	private Button address_btn, jifen_btn, moren_btn, paizhaofenxiang_btn,
			shoucang_btn, youhuiquan_btn, huiyuan_btn, back_btn;
	private TextView top_title;
	private Intent itent;
	private PopupWindow pop_shouquan;
	/**
	 * Read once at creation; later changes to these preferences are not seen until the activity is
	 * created again.
	 */
	private boolean isTuisong, isDingwei;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerencenter_layout);
		findView();

		// Must run after findView, because its success handler reads the flags and anchors the
		// popup to back_btn.
		fenleiInfo();
	}

	private void findView() {
		back_btn = (Button) findViewById(R.id.top_back);
		huiyuan_btn = (Button) findViewById(R.id.huiyuan_btn);
		address_btn = (Button) findViewById(R.id.address_btn);
		youhuiquan_btn = (Button) findViewById(R.id.youhuiquan_btn);
		jifen_btn = (Button) findViewById(R.id.jifen_btn);
		shoucang_btn = (Button) findViewById(R.id.shoucang_btn);
		moren_btn = (Button) findViewById(R.id.moren_btn);
		paizhaofenxiang_btn = (Button) findViewById(R.id.paizhaofenxiang_btn);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("个人中心");
		back_btn.setOnClickListener(this);
		huiyuan_btn.setOnClickListener(this);
		address_btn.setOnClickListener(this);
		youhuiquan_btn.setOnClickListener(this);
		jifen_btn.setOnClickListener(this);
		shoucang_btn.setOnClickListener(this);
		moren_btn.setOnClickListener(this);
		paizhaofenxiang_btn.setOnClickListener(this);

		share = Common.getSharedPreferences(this);
		isTuisong = share.getBoolean("_is_tuisong", false);
		isDingwei = share.getBoolean("_is_dingwei", false);
	}

	private void fenleiInfo() {
		PathMap map = new PathMap();
		// The only parameter sent is w_class, set to 1.
		map.put("w_class", 1);
		HttpKit.create().get(getApplicationContext(),"/Android/Work/classification", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// The popup is built on every success, even when it is not shown.
						pop_shouquan = MyPop.shouquan(GerenCenterActivty.this);
						// The popup is shown unless both _is_tuisong and _is_dingwei are stored as
						// true, or the screen was left before the reply came.
						if (isDingwei && isTuisong || isFinishing()) {
						} else {
							pop_shouquan.showAtLocation(back_btn, Gravity.CENTER,
									0, 0);
						}
					}

					// On failure no popup and no message appear.
					@Override
					public void fail(HttpError result) {
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Each button starts its screen without expecting a result; itent is only reused as a
		// holder.
		switch (v.getId()) {
		case R.id.huiyuan_btn:
			itent = new Intent(this, HuiyuanDanganActivity.class);
			startActivity(itent);
			break;
		case R.id.address_btn:
			itent = new Intent(this, ChangyongdizhiActivity.class);
			startActivity(itent);
			break;
		case R.id.youhuiquan_btn:
			itent = new Intent(this, YouhuijuanActivity.class);
			startActivity(itent);
			break;
		case R.id.jifen_btn:
			itent = new Intent(this, JifenActivity.class);
			startActivity(itent);
			break;
		case R.id.shoucang_btn:
			itent = new Intent(this, ShoucangActivity.class);
			startActivity(itent);
			break;
		case R.id.moren_btn:
			itent = new Intent(this, MorenActivity.class);
			startActivity(itent);
			break;
		case R.id.paizhaofenxiang_btn:
			itent = new Intent(this, PaizhaoFenxiangActivity.class);
			startActivity(itent);

			break;
		case R.id.top_back:
			this.finish();
			break;

		default:
			break;
		}

	}

}
