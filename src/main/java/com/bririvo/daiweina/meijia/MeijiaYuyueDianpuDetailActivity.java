/*
 * Shows one shop's details for booking. The shop id and name arrive as intent extras, are handed
 * to a detail fragment, and go on unchanged to the booking screen from the next button. Two other
 * controls send the shop id and the stored user id to the shop collect endpoint, differing only in
 * the type value, and show the server's reply as a toast.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class MeijiaYuyueDianpuDetailActivity extends Activity implements View.OnClickListener {

	private Button back, moren, next;
	private TextView title;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private Intent intent;
	/**
	 * findView fills these, s_id and s_name from the intent and cid as the user id from
	 * preferences, so it must run before addFragment and before any click reads them.
	 */
	private String s_id = "", s_name = "", cid = "";
	private SharedPreferences share;
	private LinearLayout shoucang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_dianpu_yuyue_detail_layout);
		findView();
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			addFragment();
		}
	}
	
	private void findView() {
		back = (Button)findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.top_title);
		share = Common.getSharedPreferences(getApplicationContext());
		share.getInt("_w_class", 1);
		title.setText("店铺详情");
		moren = (Button)findViewById(R.id.top_moren);
		moren.setVisibility(View.VISIBLE);
		moren.setOnClickListener(this);
		shoucang = (LinearLayout)findViewById(R.id.shoucang);
		shoucang.setOnClickListener(this);
		next = (Button)findViewById(R.id.include_mr_sc_xyb_next);
		next.setOnClickListener(this);
		intent = getIntent();
		s_id = intent.getStringExtra("s_id");
		s_name = intent.getStringExtra("s_name");
		cid = share.getString("_user_id", "");
	}
	
	@SuppressLint("NewApi")
	private void addFragment() {
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		MeijiaDianpuDetailFragment fragment = new MeijiaDianpuDetailFragment();
		Bundle bundle = new Bundle();
		// The fragment receives a fixed _tiaozhuanma of 1 along with the shop id and name.
		bundle.putInt("_tiaozhuanma", 1);
		bundle.putString("s_id", s_id);
		bundle.putString("s_name", s_name);
		fragment.setArguments(bundle);
		// The "detail" tag lets the fragment be looked up again with findFragmentByTag.
		transaction.add(R.id.meijia_yuyue_jishi_detail_fragment, fragment, "detail");
		transaction.commit();
	}
	
	private void morenOrShoucang(int type) {
		PathMap param = new PathMap();
		param.put("sid", s_id);
		param.put("cid", cid);
		// type is 1 from the top_moren button and 2 from the shoucang layout; sid and cid identify
		// the shop and the user.
		param.put("type", type);
		MyUtils.httpGet(getApplicationContext(), "/Android/Shop/collect", param, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.v("默认或收藏成功", arg0.result);
				PathMap result = new PathMap(arg0.result);
				// The toast shows the server's show_data string; on failure the error message is
				// shown instead.
				MyToast.show(getApplicationContext(), result.getString("show_data"));
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.v("默认或收藏失败", arg1);
				MyToast.show(getApplicationContext(), arg1);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
			case R.id.top_back:
				finish();
				break;
			case R.id.top_moren:
				morenOrShoucang(1);
				break;
			case R.id.shoucang:
				morenOrShoucang(2);
				break;
			case R.id.include_mr_sc_xyb_next:
				// Goes straight to booking with this shop, as the list screen's next button does.
				Intent intent = new Intent(this, MeijiaYuyueActivity.class);
				intent.putExtra("yuyue", "yuyue_dianpu");
				intent.putExtra("s_id", s_id);
				intent.putExtra("s_name", s_name);
				startActivity(intent);
				break;
		}
	}

}
