/*
 * Hosts a shop's detail page. onCreate reads the shop id, name and jump code from the intent, puts
 * MeijiaDianpuDetailFragment in the detail container to load the shop, and builds the sign-up
 * popup. The default button, the collect entry and the booking entry show that popup when signed
 * out; when signed in they send a collect request or open MeijiaYuyueActivity. The fragment and
 * this activity both restyle the default button and collect icon. zhuce2 runs after a sign-in from
 * the popup.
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
 * 美嘉店铺详情界面
 *
 */
public class MeijiaDianpuDetailActivity extends BaseActivity implements View.OnClickListener, MyPop.zhuceCallBack2{

	private Button back,moren;
	private String sid = "",s_name="";
	/**
	 * User id sent as cid in collect requests; read from preferences, so it may be empty while
	 * signed out, and zhuce2 reloads it after sign-in.
	 */
	private String cid;
	private TextView title;
	private PopupWindow pop_zhuce,poplog;
	private SharedPreferences share;
	private boolean login_status;
	/**
	 * Jump code from the intent, 0 when absent; handed to the fragment, which uses it to pick what
	 * its technician button does.
	 */
	private int tiaozhuanma;
	private LinearLayout yuyue;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private Intent intent;
	private ImageView img_shoucang;
	private LinearLayout shoucang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.meijia_dianpu_detail_layout);
		
		// findView must run before addFragment. It reads sid, s_name and tiaozhuanma from the
		// intent, and addFragment passes them on to the fragment. A recreated screen gets its
		// fragment back from the saved state, so it is added only on the first creation.
		findView();
		if (savedInstanceState == null) {
			addFragment();
		}
		// Built before any click can reach onClick, which shows it to signed-out users.
		pop_zhuce = MyPop.initZhucePopWindow2(this);
		// Hands this activity, as a zhuceCallBack2, to MyPop, so the popup can report back through
		// zhuce2.
		MyPop.getZhuceCallBack2(this);
	}
	
	/**
	 * 找控件
	 */
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		share = Common.getSharedPreferences(getApplicationContext());
		title.setText("店铺详情");
		moren = (Button) findViewById(R.id.top_moren);
		
		moren.setVisibility(View.VISIBLE);
		moren.setOnClickListener(this);
		shoucang=(LinearLayout) findViewById(R.id.shoucang);
		shoucang.setOnClickListener(this);
		yuyue = (LinearLayout) findViewById(R.id.include_mr_sc_yy_yuyue);
		yuyue.setOnClickListener(this);
		intent = getIntent();
		sid = intent.getStringExtra("s_id");
		s_name=intent.getStringExtra("s_name");
		tiaozhuanma = intent.getIntExtra("_tiaozhuanma", 0);
		
		login_status = share.getBoolean("_logon_status", false);
		cid = share.getString("_user_id", "");
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		
	}
	
	/**
	 * 动态添加fragment
	 */
	@SuppressLint("NewApi")
	private void addFragment(){
		manager = getFragmentManager();// 1.先获取到FragmentManager,在V4包中通过getSupportFragmentManager
		// 2.开启一个事务，通过调用beginTransaction方法开启
		transaction = manager.beginTransaction();
		MeijiaDianpuDetailFragment fragment = new MeijiaDianpuDetailFragment();
		//把要传的参数，封装在Bundle中 
		Bundle bundle = new Bundle(); 
		bundle.putInt("_tiaozhuanma", tiaozhuanma); 
		bundle.putString("s_id", sid); 
		bundle.putString("s_name", s_name);
		//把fragment和参数连接起来
		fragment.setArguments(bundle); 
		
		transaction.add(R.id.meijia_dianpu_detail_fragment, fragment,
				"detail"); 
		// 提交一个事务
		transaction.commit();
	}
	
	/**
	 * 添加为默认或收藏
	 * @param type
	 */
	private void morenOrShoucang(final int type){
		// type 1 marks the shop as default and type 2 collects it, matching the top_moren and
		// shoucang clicks. The server's show_data message is toasted whatever the status.
		PathMap pm=new PathMap();
		pm.put("sid", sid);
		pm.put("cid", cid);
		pm.put("type", type);
		HttpKit.create().get(getApplicationContext(), "/Android/Shop/collect", pm, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				MyToast.show(getApplicationContext(), result.getString("show_data"));
				// The collect icon and the default button change only when status is "200".
				if (type==2) {
					if(result.getString("status").equals("200")){
						img_shoucang.setImageResource(R.drawable.scxuanzhong);
					}
				}else if (type==1) {
					if(result.getString("status").equals("200")){
						moren.setBackgroundResource(R.drawable.mx);
					}
				}
				
			}
			
			@Override
			public void fail(HttpError result) {
				Log.v("默认或收藏失败", result.getMessage());
				MyToast.show(getApplicationContext(), result.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		case R.id.shoucang:
			// Login is read from preferences at click time rather than from login_status, so a
			// sign-in made after creation counts.
			if (share.getBoolean("_logon_status", false)) {
				morenOrShoucang(2);
			}else{
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.top_moren:
			if (share.getBoolean("_logon_status", false)) {
				morenOrShoucang(1);
			}else{
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.include_mr_sc_yy_yuyue:
			if (share.getBoolean("_logon_status", false)) {
				// Booking carries the shop id as _duixiang_id, its name and a dianpu extra.
				Intent intent=new Intent(MeijiaDianpuDetailActivity.this, MeijiaYuyueActivity.class);
				intent.putExtra("_duixiang_id", sid);
				intent.putExtra("_o_buy", "3");//预约店铺
				intent.putExtra("s_name", s_name);
				intent.putExtra("dianpu", "dianpu");
				startActivity(intent);
			}else{
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void zhuce2() {
		// Refreshes cid so later collect requests carry the signed-in user. The stored mess
		// decides the outcome: anything but 登录成功 is shown in a login dialog anchored on the
		// default button, with 注册成功 passed along.
		cid = share.getString("_user_id", "");
		if (!share.getString("mess", "").equals("登录成功")) {
			poplog = MyPop.loginDialog(this, share.getString("mess",""),"注册成功");
			poplog.showAtLocation(moren, Gravity.CENTER, 0, 0);
		}else{
			MyToast.show(this, "登录成功");
		}
	}
}
