/*
 * Shows one work's detail screen and lets the user collect it, share it or go on to book it.
 * onCreate inflates the layout, starts ShareSDK, wires the buttons and reads the work data from
 * the intent. On a fresh start it then adds a MeijiaZuopingDetailFragment that receives the work
 * id. onClick dispatches each button: back closes the screen, the two collect-style buttons send a
 * GET with type 1 or 2, share opens a OnekeyShare panel, and next opens the booking screen.
 * onDestroy stops the SDK that onCreate started.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 预约作品详情
 */
public class MeijiaYuyueZuopinDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button back , moren ;
	private TextView title ;
	private LinearLayout shoucang , fenxiang ;
	private Button next ;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * Work id from the "wid" extra; it is passed to the fragment, the collect request and the
	 * booking screen (as "_duixiang_id").
	 */
	private String wid ;
	private SharedPreferences share;
	/**
	 * Read from the "_user_id" preference, or "" when nothing is stored; it is sent as "cid" in
	 * the collect request.
	 */
	private String user_id ;
	private Intent intent ;
	private ImageView img_shoucang ;
	private String w_price ;
	private String zuoping_img ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_detail_layout);
		ShareSDK.initSDK(getApplicationContext());

		findView();
		// Runs after findView because findView reads wid from the intent. Swapping the two calls
		// would hand the fragment a null wid. A recreated screen gets its fragment back from the
		// saved state.
		if (savedInstanceState == null) {
			addFragment();
		}
	}

	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		title = (TextView) findViewById(R.id.top_title);
		moren = (Button) findViewById(R.id.top_moren);
		back.setOnClickListener(this);
		share = Common.getSharedPreferences(getApplicationContext());
		title.setText("作品详情");
		moren.setOnClickListener(this);
		fenxiang = (LinearLayout) findViewById(R.id.include_fx_sc_xyb_fenxiang);
		fenxiang.setOnClickListener(this);
		shoucang = (LinearLayout) findViewById(R.id.shoucang);
		shoucang.setOnClickListener(this);
		next = (Button) findViewById(R.id.include_fx_sc_xyb_next);
		next.setOnClickListener(this);
		intent = getIntent() ;
		wid = intent.getStringExtra("wid");
		w_price = intent.getStringExtra("w_price") ;
		zuoping_img = intent.getStringExtra("_zuoping_img") ;
		user_id = share.getString("_user_id", "");
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
	}

	@SuppressLint("NewApi")
	private void addFragment() {

		manager = getFragmentManager();
		transaction = manager.beginTransaction();

		// 美甲作品详情
		MeijiaZuopingDetailFragment f = new MeijiaZuopingDetailFragment();
		Bundle bd = new Bundle();
		bd.putString("wid", wid);
		f.setArguments(bd);

		// The tag "detail" is the name the sibling work-detail activity uses to look its fragment
		// up again after recreation.
		transaction.add(R.id.meijia_yuyue_zuoping_detail_fragment, f, "detail");
		transaction.commit();
	}

	/**
	 * 默认或收藏
	 * 
	 * @param type
	 *            1:默认 2:收藏
	 */
	private void morenOrShoucang(final int type) {
		// Both the default and the collect action use the same endpoint and differ only in the
		// "type" parameter, 1 or 2.
		PathMap pathMap = new PathMap();
		pathMap.put("wid", wid);
		pathMap.put("cid", user_id);
		pathMap.put("type", type);

		MyUtils.httpGet(getApplicationContext(), "/Android/Work/collect",
				pathMap, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("默认或收藏成功", responseInfo.result);
						// The body is parsed into a PathMap and its "show_data" text is toasted
						// whatever the outcome. For type 2 the icon changes to the selected
						// drawable on any response that reaches onSuccess, because the status
						// field is not read here.
						PathMap pathMap = new PathMap(responseInfo.result);
						MyToast.show(getApplicationContext(),
								pathMap.getString("show_data"));
						if (type == 2) {
							img_shoucang
									.setImageResource(R.drawable.scxuanzhong);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the library message is both logged and shown to the user.
						Log.v("默认或收藏失败", msg);
						MyToast.show(getApplicationContext(), msg);
					}
				});

	}

	/**
	 * 分享
	 */
	private void showShare(boolean b, String platform, String type,
			String imgUrl) {
		OnekeyShare oks = new OnekeyShare();
		// The type argument serves as both the title and the body text; for the only caller it is
		// "分享".
		oks.setTitle(type);
		oks.setText(type);
		oks.setUrl("http://m.app.example/android.apk");
		oks.setTitleUrl("http://m.app.example/android.apk");
		
		oks.setSilent(b);
		// setPlatform is only called for a non-null platform.
		if(platform != null){
			oks.setPlatform(platform);
		}

		oks.show(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		case R.id.top_moren:
			// 默认
			morenOrShoucang(1);
			break;
		case R.id.shoucang:
			// 收藏
			morenOrShoucang(2);
			break;
		case R.id.include_fx_sc_xyb_fenxiang:
			// 分享
			showShare(false, null, "分享", "");
			break;
		case R.id.include_fx_sc_xyb_next:
			// 预约
			Intent yuyue = new Intent(this, MeijiaYuyueActivity.class);
			yuyue.putExtra("_duixiang_id", wid);
			yuyue.putExtra("_o_buy", "1");
			yuyue.putExtra("w_price", w_price);
			yuyue.putExtra("yuyue", "yuyue_zuoping");
			yuyue.putExtra("_zuoping_img", zuoping_img) ;
			yuyue.putExtra("w_name", MeijiaZuopingDetailFragment.getW_name());
			startActivity(yuyue);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Paired with the initSDK call in onCreate.
		ShareSDK.stopSDK(getApplicationContext());
		super.onDestroy();
	}

}
