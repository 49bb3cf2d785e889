/*
 * Shows one work's details, gated by login, and awards points for sharing it. onCreate sets up the
 * views and intent data, adds or recovers the detail fragment under the tag "detail", fetches
 * share info, and builds the registration popup. It also registers this activity for registration
 * callbacks and registers a OnekeyShare callback that runs shareDone. Each action button first
 * checks "_logon_status" in preferences when it is clicked; a logged-out user gets the
 * registration popup instead of the action. Sharing pulls the image path and text from the
 * fragment instance, and shareDone reports the share to the server and shows the points it earned.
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/**
 * 作品详情
 */
public class MeijiaZuopingDetailActivity extends BaseActivity implements
		View.OnClickListener, MyPop.zhuceCallBack2 {

	private Button back, moren;
	private TextView title;
	private LinearLayout btn_yuyue, btn_shoucang, btn_fenxiang;

	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * Starts as "", but findview replaces it with the "wid" extra, which is null when the extra is
	 * absent.
	 */
	private String wid = "";
	private SharedPreferences share;
	private Intent intent;
	private String user_id;
	private ImageView img_shoucang;

	private PopupWindow pop_zhuce, poplog , pop_share;
	/**
	 * Captured once in findview. The click handlers re-read the preference each time, so a login
	 * made while this screen is open takes effect without this field.
	 */
	private boolean login_status;
	private String w_price = "", w_name = "";
	/**
	 * Each onClick branch sets it to mark the chosen action: 0 default, 1 collect, 2 share, 3
	 * book.
	 */
	private int zhuce = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_zuoping_detail_layout);
		ShareSDK.initSDK(getApplicationContext());

		findview();

		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			addFragment();
		} else {
			// Recovers the fragment the system restored, so the share branch of onClick can still
			// call its getters; findFragmentByTag returns null if no fragment with that tag
			// exists.
			fragment = (MeijiaZuopingDetailFragment) getFragmentManager().findFragmentByTag("detail");
		}


		// Asynchronous; uid is filled only when the response arrives.
		shareBefore() ;
		
		// 注册弹出框
		pop_zhuce = MyPop.initZhucePopWindow2(this);
		// 注册回调函数
		MyPop.getZhuceCallBack2(this);
		
		// The OnekeyShare callback is registered through a static method, and each time it fires
		// it reports the share through shareDone.
		OnekeyShare.getZuopingShareCallBack(new OnekeyShare.zuopingShareCallBack() {
			
			@Override
			public void zuopingShare() {
				shareDone() ;
			}
		}) ;

	}

	private void findview() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.top_title);

		share = Common.getSharedPreferences(getApplicationContext());
		int type = share.getInt("_w_class", 1);
		switch (type) {
		case 1:
			title.setText("美甲作品详情");
			break;
		case 2:
			title.setText("美睫作品详情");
			break;
		case 3:
			title.setText("美容美体作品详情");
			break;
		default:
			break;
		}
		title.setText("作品详情");
		moren = (Button) findViewById(R.id.top_moren);
		moren.setOnClickListener(this);
		btn_fenxiang = (LinearLayout) findViewById(R.id.include_fx_sc_yy_fenxiang);
		btn_fenxiang.setOnClickListener(this);
		btn_shoucang = (LinearLayout) findViewById(R.id.shoucang);
		btn_shoucang.setOnClickListener(this);
		btn_yuyue = (LinearLayout) findViewById(R.id.include_fx_sc_yy_yuyue);
		btn_yuyue.setOnClickListener(this);

		intent = getIntent();
		wid = intent.getStringExtra("wid");
		w_name = intent.getStringExtra("w_name");
		login_status = share.getBoolean("_logon_status", false);
		user_id = share.getString("_user_id", "");
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);

		// Built once here and reused by every shareDone success.
		pop_share = MyPop.initFenxiangPopWindow(this);

	}

	@SuppressLint("NewApi")
	private void addFragment() {

		manager = getFragmentManager();
		transaction = manager.beginTransaction();

		// 美甲作品详情
		fragment = new MeijiaZuopingDetailFragment();
		Bundle bd = new Bundle();
		bd.putString("wid", wid);
		fragment.setArguments(bd);

		transaction.add(R.id.meijia_zuoping_detail_fragment, fragment, "detail");
		transaction.commit();
	}

	/**
	 * 默认或收藏
	 * 
	 * @param type
	 *            1:默认 2:收藏
	 */
	private void morenOrShoucang(final int type) {
		// The user id is read fresh from preferences, not from user_id, so it reflects a login
		// made after the screen opened.
		PathMap pathMap = new PathMap();
		pathMap.put("wid", wid);
		pathMap.put("cid", share.getString("_user_id", ""));
		pathMap.put("type", type);

		HttpKit.create().get(this, "/Android/Work/collect", pathMap,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.v("默认或收藏成功", result + "");
						MyToast.show(getApplicationContext(),
								result.getString("show_data"));
						// The collect icon changes only for type 2 with status "200"; the toast
						// shows the server text in every success case.
						if (type == 2 && result.getString("status").equals("200")) {
							img_shoucang
									.setImageResource(R.drawable.scxuanzhong);
						}
					}

					@Override
					public void fail(HttpError result) {
						Log.v("默认或收藏失败", result.getMessage());
						MyToast.show(getApplicationContext(),
								result.getMessage());
					}
				});

	}

	private MeijiaZuopingDetailFragment fragment;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		case R.id.top_moren:
			// 默认
			zhuce = 0;
			if (share.getBoolean("_logon_status", false)) {
				morenOrShoucang(1);
			} else {
				// 如果没有登录或者注册，
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;

		case R.id.shoucang:
			// 收藏
			zhuce = 1;
			if (share.getBoolean("_logon_status", false)) {
				morenOrShoucang(2);
			} else {
				// 如果没有登录或者注册，
				MyToast.show(getApplicationContext(), "您还未注册或登录");
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.include_fx_sc_yy_fenxiang:
			// Relies on fragment having been set in onCreate, added or restored. The image path is
			// appended to the base URL from MyUtils.getImageUrl.
			share_imgs = MyUtils.getImageUrl(getApplicationContext()) + fragment.getShare_imgs()  ;
			
			descrip = fragment.getContent() ;
			// 分享
			zhuce = 2;
			
			Log.v("login_status", "login_status:"+login_status) ;
			Log.v("login_status", "login_status:"+login_status) ;
			Log.v("login_status", "login_status:"+login_status) ;
			Log.v("login_status", "login_status:"+login_status) ;
			Log.v("login_status", "login_status:"+login_status) ;
			
			
			// The fragment's text becomes both title and body, and share_imgs serves as the image,
			// link and title link.
			if (share.getBoolean("_logon_status", false)) {
				if("".equals(share_imgs)){
					showShare(true, null, descrip, "");
				}else{
					showShare(true, null, descrip, share_imgs) ;
				}
			} else {
				// 如果没有登录或者注册，
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.include_fx_sc_yy_yuyue:
			// 预约
			zhuce = 3;
			if (share.getBoolean("_logon_status", false)) {

				// The price and name are read at click time through static getters on the fragment
				// class.
				w_price = MeijiaZuopingDetailFragment.getW_price();

				Intent yuyue = new Intent(this, MeijiaYuyueActivity.class);
				yuyue.putExtra("_duixiang_id", wid);
				yuyue.putExtra("_o_buy", "1");
				yuyue.putExtra("w_price", w_price);
				yuyue.putExtra("w_name", MeijiaZuopingDetailFragment.getW_name());
				startActivity(yuyue);
			} else {
				// 如果没有登录或者注册，
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}

			break;
		default:
			break;
		}
	}
	
	
	
	ShareContentCustomizeCallback callBack = new ShareContentCustomizeCallback() {
		
		@Override
		public void onShare(Platform paramPlatform, Platform.ShareParams paramsToShare) {
		}
	} ;  
	
	// 分享回调
	PlatformActionListener shareCallback = new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
			// A completed share reports through shareDone; errors are ignored and a cancel is only
			// logged.
			Log.v("分享成功", action+"") ;
			
			
				shareDone();
			
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			
			Log.v("分享取消", action+"") ;
		}
	} ;

	private String share_imgs = "" ; ;
	private String descrip = "" ;
	
	private void showShare(boolean silent, String platform, String text,
			String imgUrl) {
		OnekeyShare oks = new OnekeyShare();
		
		oks.setTitle(text);
		oks.setText(text);
		
		// 这些都是用来分享带图片的
		oks.setImageUrl(imgUrl);
		oks.setUrl(imgUrl);
		oks.setTitleUrl(imgUrl);
		
		oks.setSilent(silent);
		
		oks.disableSSOWhenAuthorize();
		
		if(platform != null){
			oks.setPlatform(platform);
		}

		oks.show(this);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(getApplicationContext());
		super.onDestroy();
	}

	// 用户弹框注册的回调
	@Override
	public void zhuce2() {

		// Branches on the "mess" preference. Any value other than "登录成功", including a missing one
		// read as "", opens a login dialog over the top button with that message and "注册成功";
		// otherwise a success toast appears.
		if (!share.getString("mess", "").equals("登录成功")) {
			poplog = MyPop.loginDialog(MeijiaZuopingDetailActivity.this,
					share.getString("mess", ""), "注册成功");
			poplog.showAtLocation(moren, Gravity.CENTER, 0, 0);
		} else {
			MyToast.show(MeijiaZuopingDetailActivity.this, "登录成功");

		}
	}
	
	
	/**
	 * Set from "show_data.c_number" by shareBefore, and it stays "" until that request succeeds.
	 */
	private String uid = "" ;
	/**
	 * 分享之前的请求
	 */
	private void shareBefore(){
		// Fetches the user's c_number ahead of sharing.
		PathMap map = new PathMap() ; 
		map.put("cid", user_id) ;
		MyUtils.httpGet(getApplicationContext(),
				"/Android/Share/getshare", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.v("分享前信息", responseInfo.result);
						PathMap map = new PathMap(
								responseInfo.result);
						// A missing or malformed "show_data" raises an exception that is swallowed
						// here, leaving uid unchanged.
						try {
							PathMap pMap = map.getPathMap("show_data");
							uid = pMap.getString("c_number") ;
						} catch (Exception e) {
							
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Log.v("分享前失败信息", msg);
					}
				});
	}
	
	/**
	 * 分享积分接口
	 */
	private void shareDone(){
		PathMap map = new PathMap() ; 
		map.put("cid", share.getString("_user_id", "")) ;
		// Sends only the current user id. On success the share popup is shown centred over the
		// title and its points text is filled in; for example, "show_data" of "5" gives "获得:5积分".
		MyUtils.httpGet(getApplicationContext(),
				"/Android/Share/share", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.v("分享成功信息", responseInfo.result);
						
						pop_share.showAtLocation(title, Gravity.CENTER, 0, 0);
						PathMap pathMap = new PathMap(responseInfo.result);
						// Writes into a static TextView on MyPop, which is assumed to be the one
						// inside pop_share built by initFenxiangPopWindow.
						MyPop.jifen.setText("获得:"+pathMap.getString("show_data")+"积分"); 
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// Failures are only logged, so the user gets no popup and no message.
						Log.v("分享失败信息", msg);
						
					}
				});
		
	}

	
}
