/*
 * Runs the personal-centre screen. onCreate reads the push, location and login flags from shared
 * preferences once, then wires the back button and four menu buttons, creates the registration
 * popup and sends a classification request. A successful reply shows the shouquan popup while
 * either flag is off. The exit button goes through showExitAlert, which clears the stored user
 * fields when logged in and then replaces this screen with MainActivity.
 */
package com.bririvo.daiweina.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.daiweina.MainActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.shezhi.FuwufanweiActivity;
import com.bririvo.daiweina.shezhi.GuanyuwomenActivity;
import com.bririvo.daiweina.shezhi.LianxiwomenActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

public class SetActivity extends Activity implements View.OnClickListener,MyPop.zhuceCallBack{

	private TextView title;
	private Button top_back,lianxi_btn,service_btn,about_btn,exit_btn;
	private Intent intent;
	private PopupWindow pop,pop_shouquan;
	private SharedPreferences share;
	/**
	 * Read once in onCreate and never refreshed, so a change made elsewhere while this screen is
	 * open is not seen here until the activity is created again.
	 */
	private boolean isTuisong,isDingwei,isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_layout);
		// share must be set before the flag reads below and before showExitAlert writes through
		// it.
		share = Common.getSharedPreferences(this);
		isTuisong = share.getBoolean("_is_tuisong", false);
		isDingwei = share.getBoolean("_is_dingwei", false);
		isLogin = share.getBoolean("_logon_status", false);
		findView();
		// pop must exist before MyPop can call zhuce back, because zhuce dismisses it; the
		// callback itself is registered at the end of findView.
		pop = MyPop.initZhucePopWindow(this) ;
		fenleiInfo();
	}

	private void findView() {
		title = (TextView) findViewById(R.id.top_title);
		title.setText("个人中心");
		top_back = (Button)findViewById(R.id.top_back); // 返回

		lianxi_btn = (Button) findViewById(R.id.lianxi_btn); // 联系我们
		service_btn = (Button) findViewById(R.id.service_btn); // 服务范围
		about_btn = (Button) findViewById(R.id.about_btn); // 关于我们
		exit_btn = (Button) findViewById(R.id.exit_btn); // 退出当前账号

		top_back.setOnClickListener(this);
		lianxi_btn.setOnClickListener(this);
		service_btn.setOnClickListener(this);
		about_btn.setOnClickListener(this);
		exit_btn.setOnClickListener(this);
		MyPop.getZhuceCallBack(this) ;
	}
	/**
	 * Only a successful reply matters here; its content is never read, and a failed request shows
	 * nothing.
	 */
	private void fenleiInfo() {
		PathMap params = new PathMap();
		params.put("w_class", 1);
		HttpKit.create().get(getApplicationContext(), "/Android/Work/classification",
				params, new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// A new shouquan popup is built on each successful reply and anchored to
						// the title view, which findView has already assigned.
						pop_shouquan = MyPop.shouquan(SetActivity.this) ;
						// The popup shows if either location or push is still off, unless the
						// screen was left before the reply came.
						if ((!isDingwei || !isTuisong) && !isFinishing()) {
							pop_shouquan.showAtLocation(title,Gravity.CENTER,0,0);
						}
					}
					@Override
					public void fail(HttpError result) {}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lianxi_btn: // 联系我们
			intent = new Intent(SetActivity.this,LianxiwomenActivity.class);
			startActivity(intent);
			break;

		case R.id.service_btn: // 服务范围
			intent = new Intent(SetActivity.this,FuwufanweiActivity.class);
			startActivity(intent);
			break;

		case R.id.about_btn: // 关于我们
			intent = new Intent(SetActivity.this,GuanyuwomenActivity.class);
			startActivity(intent);
			break;

		case R.id.exit_btn: // 退出当前账号
			showExitAlert() ;
			break;
		case R.id.top_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	private void showExitAlert() {
		// Uses the login flag captured in onCreate, not a fresh read of preferences.
		if (isLogin) {
			new AlertDialog.Builder(SetActivity.this,R.style.custom_dialog).setMessage("是否退出当前账号?").setTitle("提示")
			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// Each key is written and committed on its own; _logon_status is turned off
					// last, after the user fields are emptied.
					share.edit().putString("_user_id", "").commit() ;
					share.edit().putString("_user_name", "").commit() ;
					share.edit().putString("_group_head_porarait", "").commit() ;
					share.edit().putString("_phone_number", "").commit() ;
					share.edit().putBoolean("_logon_status", false).commit();
					// Finishing before starting MainActivity removes this screen from the back
					// stack, so Back from MainActivity does not return here.
					finish() ;
					Intent intent = new Intent(SetActivity.this,MainActivity.class);
					startActivity(intent);
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			}).show();
		} else {
			// Without a login there is nothing to clear, so the same navigation happens without a
			// confirmation dialog.
			finish() ;
			Intent intent = new Intent(SetActivity.this,MainActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void zhuce() { //接口回调
		pop.dismiss() ;
	}

}
