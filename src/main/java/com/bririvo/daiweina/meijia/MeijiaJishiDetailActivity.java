/*
 * Shows a technician's details by hosting MeijiaJishiDetailFragment, filled from this activity's
 * intent extras. It also adds three actions: a default button, a collect button and a booking
 * button. Each action first checks the "_logon_status" preference and shows the MyPop register
 * popup when the user is not logged in. Default and collect both call "/Android/Master/collect"
 * with type 1 or 2, and only a "200" status changes their image. Booking opens TimeActivity with
 * the incoming extras. MyPop calls back zhuce2 so this screen can report the login outcome.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

/**
 * 技师详情
 */
public class MeijiaJishiDetailActivity extends BaseActivity implements
		View.OnClickListener, MyPop.zhuceCallBack2 {

	private Button back;

	private TextView title;

	
	/**
	 * Built once in onCreate and shown by any of the three actions when the user is not logged in.
	 */
	private PopupWindow pop_zhuce;

	/**
	 * Created only in zhuce2, when the stored message is not a login success.
	 */
	private PopupWindow poplog;
	// 默认
	private Button moren;
	private SharedPreferences share;
	// 收藏
	private LinearLayout shoucang;
	// 立即预约
	private LinearLayout yuyue;

	private Intent intent;

	private FragmentManager manager;
	private FragmentTransaction transaction;
	private String maid = "";
	/**
	 * Read once in findView. onClick reads the preference again on every click, so a login made on
	 * this screen takes effect at once.
	 */
	private boolean login_status;

	private ImageView img_shoucang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_jishi_detail_layout);
		findView();

		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			addFragment();
		}

		// Created after findView, and on every creation including restored ones.
		pop_zhuce = MyPop.initZhucePopWindow2(this);
		// Registers this activity so MyPop calls zhuce2 on it.
		MyPop.getZhuceCallBack2(this);
	}

	@SuppressLint("NewApi")
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.top_title);
		share = Common.getSharedPreferences(getApplicationContext());
		title.setText("技师详情");

		moren = (Button) findViewById(R.id.top_moren);
		moren.setVisibility(View.VISIBLE);
		moren.setOnClickListener(this);
		shoucang = (LinearLayout) findViewById(R.id.shoucang);
		shoucang.setOnClickListener(this);
		yuyue = (LinearLayout) findViewById(R.id.include_sc_yy_yuyue);
		yuyue.setOnClickListener(this);
		intent = getIntent();
		// Taken from the "ma_id" extra. It reaches the fragment and the time screen under the key
		// "maid", and is sent in each collect request.
		maid = intent.getStringExtra("ma_id");
		login_status = share.getBoolean("_logon_status", false);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);

	}

	// 添加碎片
	@SuppressLint("NewApi")
	private void addFragment() {
		// Uses the framework FragmentManager, so the detail fragment must be an
		// android.app.Fragment.
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		MeijiaJishiDetailFragment frag = new MeijiaJishiDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("maid", maid);
		bundle.putString("name", intent.getStringExtra("name"));
		bundle.putString("ma_photo", intent.getStringExtra("ma_photo"));
		bundle.putString("s_id", intent.getStringExtra("s_id"));
		bundle.putString("s_name", intent.getStringExtra("s_name"));
		frag.setArguments(bundle);
		transaction.add(R.id.meijia_jishi_detail_fragment, frag, "detail");
		transaction.commit();
	}

	// 默认或收藏
	private void morenOrShoucang(final int type) {
		// type is 1 for the default button and 2 for collect. cid is the stored user id, or empty
		// if none is stored.
		PathMap params = new PathMap();
		params.put("maid", maid);
		params.put("cid", share.getString("_user_id", ""));
		params.put("type", type);

		HttpKit.create().get(getApplicationContext(),
				"/Android/Master/collect", params, new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// The server's "show_data" message is shown whatever the status.
						MyToast.show(getApplicationContext(),
								result.getString("show_data"));
						if (type == 2) {
							// The collect icon and the default button change only when status is
							// "200".
							if (result.getString("status").equals("200")) {
								img_shoucang.setImageResource(R.drawable.scxuanzhong);
							}
						} else if (type == 1) {
							if (result.getString("status").equals("200")) {
								moren.setBackgroundResource(R.drawable.mx);
							}
						}
					}

					@Override
					public void fail(HttpError result) {
						// A failed request only logs and shows the error message. No button
						// changes.
						Log.v("默认或收藏失败", result.getMessage());
						MyToast.show(getApplicationContext(),
								result.getMessage());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_moren:
			if (share.getBoolean("_logon_status", false)) {
				morenOrShoucang(1);
			} else {
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.shoucang:
			if (share.getBoolean("_logon_status", false)) {
				morenOrShoucang(2);
			} else {
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.include_sc_yy_yuyue:
			if (share.getBoolean("_logon_status", false)) {
				Intent intent = new Intent(this, TimeActivity.class);
				// Copies every extra of the incoming intent, such as "ma_id", "name" and "s_id",
				// before adding "maid" and the "time_yuyue" marker.
				intent.putExtras(getIntent());
				intent.putExtra("maid", maid);
				intent.putExtra("time_yuyue", "time_yuyue");
				startActivity(intent);
			} else {
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		}

	}

	@Override
	public void zhuce2() {

		// Any stored "mess" other than the login-success text, including an empty one, is shown in
		// a dialog titled with the registration-success text, anchored on the default button.
		if (!share.getString("mess", "").equals("登录成功")) {
			poplog = MyPop.loginDialog(this, share.getString("mess", ""), "注册成功");
			poplog.showAtLocation(moren, Gravity.CENTER, 0, 0);
		} else {
			MyToast.show(this, "登录成功");
		}
	}

}
