/*
 * Home screen that shows an ad carousel, a service menu and an area picker, and on first launch
 * asks for location and push consent. onCreate starts location, binds the views and reads saved
 * flags, then sends three separate requests: ads, the area list and the contact phone. The area
 * list fills a radio group whose button ids are list positions. The chosen area is stored in
 * SharedPreferences under _diqu_checked and _diqu_checked_id, written by the user's pick, by the
 * location match in onReceiveLocation and by the callback from MeijiaMainFragmentActivity. Login
 * state sits in the static isLogin and is re-read on resume and after the registration popup
 * reports back.
 */
package com.bririvo.daiweina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweila.order.DindanActivity;
import com.bririvo.daiweina.geren.GerenCenterActivty;
import com.bririvo.daiweina.meijia.MeijiaMainFragmentActivity;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.pop.MyPop.shouquanCallBack;
import com.bririvo.daiweina.set.SetActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.daiweina.util.UpdateAppsService.CheckVersionTask;
import com.bririvo.daiweina.util.VTPageViewS;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements MyPop.zhuceCallBack,
		View.OnClickListener, OnCheckedChangeListener,
		MeijiaMainFragmentActivity.shouyeDiquPopCallBack, BDLocationListener {
	/**
	 * Every area from the area list request, appended on each reply; radio ids and
	 * onCheckedChanged index into it.
	 */
	List<PathMap> list_diqu = new ArrayList<PathMap>();

	private PopupWindow pop; // 地区切换弹框
	private PopupWindow poplog; // 登录成功登录失败消息弹框

	private SharedPreferences share;
	private PopupWindow zhucepop;
	@ViewInject(R.id.shouye_diqu)
	private Button diqu;// 地区选择按钮
	@ViewInject(R.id.shouye_meijia)
	private LinearLayout meijia;// 美甲布局
	@ViewInject(R.id.shouye_meijie)
	private LinearLayout meijie;// 美睫布局
	@ViewInject(R.id.shouye_meirong)
	private LinearLayout meirong;// 美容布局
	@ViewInject(R.id.shouye_huiyuan)
	private LinearLayout huiyuan;// 会员
	@ViewInject(R.id.shouye_gaoji)
	private LinearLayout gaoji;// 高级
	@ViewInject(R.id.shouye_dingdan)
	private LinearLayout dingdan;// 订单
	@ViewInject(R.id.shouye_wode)
	private LinearLayout wode;// 我的
	@ViewInject(R.id.shouye_kehu)
	private Button kehu;
	@ViewInject(R.id.shouye_shezhi)
	private Button shezhi;// 设置
	@ViewInject(R.id.guanggao)
	private ViewPager guanggao;
	@ViewInject(R.id.mNumLayout)
	private LinearLayout mNumLayout;// 广告下面的那几个小点点
	@ViewInject(R.id.shouye_pull)
	private PullToRefreshScrollView pull;
	/**
	 * Consent dialog for location and push, rebuilt by each ad reply.
	 */
	private PopupWindow pop_shouquan;
	/**
	 * True until the first successful ad reply, which shows the consent dialog and then saves
	 * false.
	 */
	private boolean isFirst_main;
	private LocationClient mClient;
	/**
	 * Which guarded entry opened the login popup: 7 for orders, 8 for mine; afterwards it is only
	 * logged.
	 */
	private int inId;
	private RadioGroup rg;
	/**
	 * Index of the area matched by location, or -1 while there is no match; addRadio applies it
	 * when the list arrives after the match.
	 */
	private int located = -1;

	private boolean isTuisong;
	private boolean isDingwei;
	/**
	 * Shared login flag, refreshed from _logon_status.
	 */
	public static boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/***
		 * 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		 * 注意该方法要再setContentView方法之前实现
		 */
		SDKInitializer.initialize(getApplicationContext());
		// Location starts before the views and preferences are bound; its fix comes later, on the
		// main thread. When its area reply comes before home's own, addRadio selects that area.
		mLocation();
		setContentView(R.layout.shouye_layout);
		// 百度推送服务初始化，api_key 取自 AndroidManifest.xml 的 meta-data
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(getApplicationContext(), "api_key"));
		// Binds the @ViewInject fields that findView uses; findView sets share, so the preference
		// reads below must come after it.
		ViewUtils.inject(this);
		findView();
		isFirst_main = share.getBoolean("_is_first_main", true);
		isTuisong = share.getBoolean("_is_tuisong", true);
		isDingwei = share.getBoolean("_is_dingwei", true);
		// Location declined earlier: the client started above stops before any fix is saved.
		if (!isDingwei) {
			mClient.stop();
		}
		// The three requests run independently, and their replies may arrive in any order.
		getInfoGuanggao();
		getInfoDiqu();
		loadData();
		// When MyPop reports a consent choice, push is started or stopped to match; the location
		// choice is not acted on here.
		MyPop.getShouquanCallBack(new shouquanCallBack() {

			@Override
			public void shouquan(boolean isDingwei, boolean isTuisong) {
				if (isTuisong) {
					PushManager.startWork(getApplicationContext(),
							0,
							Utils.getMetaValue(getApplicationContext(),
									"api_key"));
				} else {
					PushManager.stopWork(getApplicationContext());
				}
			}
		});
		// Pull-down clears the ad list and the pager views so the reply rebuilds the slides
		// instead of appending to the old ones; pull-up does nothing.
		pull.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> view) {
				list_guanggao.clear();
				guanggao.removeAllViews();
				mNumLayout.removeAllViews();
				getInfoGuanggao();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> view) {				
			}
		});
		MeijiaMainFragmentActivity.getShouyeCallBack(this);
		//软件更新提示
		try {
			// Update check failures are swallowed so they cannot stop the home screen from
			// opening.
			CheckVersionTask.instance().checkNow(this,false);
		} catch(Exception e) {}
	}

	/**
	 * 获取地区信息
	 */
	private void getInfoDiqu() {
		PathMap param = new PathMap();
		// Same parameter as the request in onReceiveLocation, so both ask for the same area list.
		param.put("ciid", 1);
		MyUtils.httpGet(getApplicationContext(), "/Android/Area/areaindex",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("首页地区信息", responseInfo.result);
						// addRadio selects the saved area (its ar_id), or the first area when none matches.
						share.edit()
								.putString("_diqu_liebiao",
										responseInfo.result).commit();
						PathMap result = new PathMap(
								responseInfo.result);
						Log.d("map", "result" + responseInfo.result);
						List<PathMap> show_data = result.getList("show_data",
								PathMap.class);
						list_diqu.addAll(show_data);
						initDiquPop(MainActivity.this, show_data);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.show(getApplicationContext(), msg);
					}
				});
	}

	/**
	 * 地区选择popup
	 * 
	 * @param context
	 * @param path
	 */
	@SuppressLint("NewApi")
	private void initDiquPop(Context context, List<PathMap> path) {
		View view = LayoutInflater.from(context).inflate(R.layout.diqu_pop,
				null);
		// Sized to its content; the background drawable with outside-touchable lets a touch
		// outside dismiss it, and focusable lets it take key input.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);
		// 地区列表的单选组
		rg = (RadioGroup) view.findViewById(R.id.diqu_pop_rg);
		addRadio(path);
	}

	/**
	 * 初始化授权popwindow
	 */
	@SuppressLint("NewApi")
	private void initShouquan(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.shouquan_item, null);
		// Width is the display width minus 50 pixels, e.g. a 720 px screen gives 670 px.
		pop_shouquan = new PopupWindow(view, getWindowManager()
				.getDefaultDisplay().getWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_shouquan.setBackgroundDrawable(new BitmapDrawable());
		pop_shouquan.setOutsideTouchable(true);
		pop_shouquan.setAnimationStyle(android.R.style.Animation_Dialog);
		pop_shouquan.setTouchable(true);
		pop_shouquan.setFocusable(true);
		pop_shouquan.setContentView(view);
		final CheckBox cb_dw = (CheckBox) view.findViewById(R.id.dingwei);
		// Both boxes start checked, so pressing sure without changes accepts both location and
		// push.
		cb_dw.setChecked(true);
		final CheckBox cb_ts = (CheckBox) view.findViewById(R.id.tuisong);
		cb_ts.setChecked(true);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining push stops the push service started at launch and saves false.
				pop_shouquan.dismiss();
				// 定位
				if (cb_dw.isChecked()) {
					Log.v("选择了定位", "选择了定位");
					share.edit().putBoolean("_is_dingwei", true).commit();
				} else {
					// 选择不定位
					mClient.stop();
					share.edit().putBoolean("_is_dingwei", false).commit();
				}
				// 推送
				if (cb_ts.isChecked()) {
					Log.v("选择了推送", "选择了推送");
					PushManager.startWork(getApplicationContext(),
							0,
							Utils.getMetaValue(getApplicationContext(),
									"api_key"));
					share.edit().putBoolean("_is_tuisong", true).commit();
				} else {
					PushManager.stopWork(getApplicationContext());
					share.edit().putBoolean("_is_tuisong", false).commit();
				}

			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Cancel saves nothing, so the flags keep the default true that onCreate reads.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_shouquan.dismiss();
			}
		});
	}

	/**
	 * 添加地区单选按钮并选中已保存的地区
	 * 
	 * @param path
	 */
	private void addRadio(List<PathMap> path) {
		try {
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			// Each button's id is its position in path, which onCheckedChanged and located rely
			// on.
			for (int i = 0; i < path.size(); i++) {
				RadioButton rb = (RadioButton) inflater.inflate(
						R.layout.diqu_radio, null);
				rb.setId(i);
				rb.setText(path.get(i).getString("ar_name"));
				Log.d("map", "ar_name" + path.get(i).getString("ar_name"));
				rg.addView(rb);

			}
			// Looks for the saved ar_id; the last match wins, and the result is -1 when none
			// matches.
			int select = -1;
			int size = list_diqu.size();
			String ar_id = share.getString("_diqu_checked", "");
			Log.d("map", ar_id);
			for (int i = 0; i < size; i++) {
				if (path.get(i).getString("ar_id").equals(ar_id)) {
					select = i;
				}
			}
			// No saved area matched, so the first area is selected and index 0 is saved with its
			// ar_id. An empty list throws here and ends in the catch below.
			if (select == -1) {
				rg.check(0);
				diqu.setText(path.get(0).getString("ar_name").toString());
				share.edit().putInt("_diqu_checked_id", 0).commit();
				share.edit()
						.putString("_diqu_checked",
								list_diqu.get(0).getString("ar_id").toString())
						.commit();
			} else {
				rg.check(select);
				diqu.setText(path.get(select).getString("ar_name"));
			}

			// The listener is attached after the initial check so that restoring the saved area
			// does not run onCheckedChanged, which would dismiss the popup and rewrite the same
			// values.
			rg.setOnCheckedChangeListener(this);
			// A location match that arrived earlier is applied now, and this check does go through
			// onCheckedChanged.
			if (located != -1) {
				rg.check(located);
			}
		} catch (Exception e) {
			// Any failure is logged with its stack trace under tag map, and the remaining setup,
			// including the listener, is skipped.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			Log.d("map", baos.toString());
		}
	}

	/**
	 * Ad entries, cleared by pull-down before each reload.
	 */
	List<PathMap> list_guanggao = new ArrayList<PathMap>();

	/**
	 * 获取广告信息
	 */
	private void getInfoGuanggao() {
		HttpKit.create().get(getApplicationContext(),
				"/Android/advert/getimg", null, new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.v("首页广告信息", "" + result);
						// Stops the pull-to-refresh spinner as soon as the data arrives.
						pull.onRefreshComplete();
						List<PathMap> show_data = result.getList("show_data",
								PathMap.class);
						list_guanggao.addAll(show_data);
						initguanggao(list_guanggao);
						// The dialog is shown only while isFirst_main is true; otherwise the saved
						// push choice is applied again.
						initShouquan(MainActivity.this);
						if (isFirst_main) {
							pop_shouquan
									.showAtLocation(meijie, Gravity.CENTER, 0,
											0);
						} else {
							if (isTuisong) {
								PushManager
										.startWork(
												getApplicationContext(),
												0,
												Utils.getMetaValue(
														getApplicationContext(),
														"api_key"));
							} else {
								PushManager.stopWork(getApplicationContext());
							}
						}
						// Saved on every success, so the next launch skips the dialog even if it
						// was cancelled.
						share.edit().putBoolean("_is_first_main", false)
								.commit();
					}

					@Override
					public void fail(HttpError result) {
						MyToast.show(getApplicationContext(),
								result.getMessage());
						// On failure the dialog is built but not shown, and _is_first_main stays
						// true, so a later successful reply shows it.
						initShouquan(MainActivity.this);
					}
				});
	}

	/**
	 * 广告初始化
	 */
	private void initguanggao(List<PathMap> path) {
		// VTPageViewS receives the pager, the dot layout and one view per ad, plus the two dot
		// images.
		VTPageViewS aPage = new VTPageViewS(guanggao, mNumLayout,
				setImgGuangGaoData(path), getApplicationContext());
		// 设置广告选中图片
		aPage.changePointSelectedImg(R.drawable.ggl, R.drawable.ggl_1);
		aPage.initViewPager();
	}

	/**
	 * 广告设置数据
	 * 
	 * @return
	 */
	protected List<View> setImgGuangGaoData(List<PathMap> path) {
		List<View> advPics = new ArrayList<View>();
		// One stretched ImageView per ad, loaded from Apps.imageUrl() plus the entry's i_img path,
		// with the same placeholder while loading and on failure.
		for (int i = 0; i < path.size(); i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ScaleType.FIT_XY);
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			// 加载图片的时候显示的图片
			bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqingzhanweitu);
			// 当加载图片失败时显示的图片
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.xiangqingzhanweitu);
			bitmapUtils.display(img, Apps.imageUrl()
					+ list_guanggao.get(i).getString("i_img"));
			advPics.add(img);
		}
		return advPics;

	}

	/**
	 * 初始化控件加监听
	 */
	private void findView() {
		diqu.setOnClickListener(this);
		meijia.setOnClickListener(this);
		meijie.setOnClickListener(this);
		meirong.setOnClickListener(this);
		huiyuan.setOnClickListener(this);
		gaoji.setOnClickListener(this);
		dingdan.setOnClickListener(this);
		wode.setOnClickListener(this);
		kehu.setOnClickListener(this);
		shezhi.setOnClickListener(this);
		zhucepop = MyPop.initZhucePopWindow(this);
		MyPop.getZhuceCallBack(this);
		// share is first set here, so nothing may read it before findView runs.
		share = Common.getSharedPreferences(getApplicationContext());
		// The login status from the last session seeds the static flag.
		isLogin = share.getBoolean("_logon_status", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouye_diqu:// 地区
			if (pop != null) {
				pop.showAsDropDown(v);
			}
			break;
		// All three service entries open the same activity; the _w_class and _type values
		// committed first tell it which service: 2 and i here, 1 and j for meijia, 3 and t for
		// meirong.
		case R.id.shouye_meijie:
			Intent meijieIntent = new Intent(this, MeijiaMainFragmentActivity.class);
			share.edit().putInt("_w_class", 2).commit();
			share.edit().putString("_type", "i").commit();
			startActivity(meijieIntent);
			break;
		case R.id.shouye_meijia:
			Intent meijiaIntent = new Intent(this, MeijiaMainFragmentActivity.class);
			share.edit().putInt("_w_class", 1).commit();
			share.edit().putString("_type", "j").commit();
			startActivity(meijiaIntent);
			break;
		case R.id.shouye_meirong:
			Intent meirongIntent = new Intent(this, MeijiaMainFragmentActivity.class);
			share.edit().putInt("_w_class", 3).commit();
			share.edit().putString("_type", "t").commit();
			startActivity(meirongIntent);
			break;
		case R.id.shouye_huiyuan:
			MyToast.show(getApplicationContext(), "敬请期待");
			break;
		case R.id.shouye_gaoji:
			MyToast.show(getApplicationContext(), "敬请期待");
			break;
		case R.id.shouye_dingdan:
			// Orders and mine need a logged-in user; otherwise inId records the entry and the
			// registration popup opens instead.
			if (MainActivity.isLogin) {
				Intent dindanIntent = new Intent(this, DindanActivity.class);
				startActivity(dindanIntent);
			} else {
				inId = 7;
				zhucepop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.shouye_wode:
			if (MainActivity.isLogin) {
				Intent gerenIntent = new Intent(this, GerenCenterActivty.class);
				startActivity(gerenIntent);
			} else {
				inId = 8;
				zhucepop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.shouye_kehu:
			if (tel == null || "".equals(tel)) {

			}
			// Dials the number from loadData directly with ACTION_CALL; tel is empty until that
			// request succeeds.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + tel));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(callIntent);
			break;
		case R.id.shouye_shezhi:
			Intent shezhiIntent = new Intent(this, SetActivity.class);
			startActivity(shezhiIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Contact phone number, empty until loadData's reply arrives.
	 */
	String tel = "";

	/**
	 * 加载数据
	 */
	private void loadData() {
		MyUtils.httpGet(getApplicationContext(), "/Android/Contact/getdata",
				null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PathMap result = new PathMap(responseInfo.result);
						List<PathMap> show_data = result.getList("show_data",
								PathMap.class);
						// Only the first entry's tel is used; a failed request leaves tel empty.
						tel = show_data.get(0).getString("tel");
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the radio id, which equals the area's index in list_diqu, e.g. id 2 shows
		// and saves the third area.
		diqu.setText(list_diqu.get(checkedId).getString("ar_name"));
		share.edit().putInt("_diqu_checked_id", checkedId)
				.commit();
		share.edit()
				.putString("_diqu_checked",
						list_diqu.get(checkedId).getString("ar_id")).commit();
		Log.v("选择的地区ID",
				"选择的地区ID+" + list_diqu.get(checkedId).getString("ar_id"));
		// Closes the picker after each change, including changes made by code.
		pop.dismiss();
	}

	@Override
	public void diquDianpuChange(int checkedId) {
	    // Checking by index runs onCheckedChanged, which also updates the button text and the
	    // saved area.
	    rg.check(checkedId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login may have changed on another screen, so the flag is re-read on every return.
		isLogin = share.getBoolean("_logon_status", false);
	}

	private void mLocation() {
		// 声明LocationClient类
		mClient = new LocationClient(getApplicationContext());
		mClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setPoiNumber(10);
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		// With a 3000 ms span the client keeps reporting fixes every three seconds until the area
		// check stops it.
		option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
		option.setPriority(2);
		option.disableCache(true); // 禁止启用缓存定位
		mClient.setLocOption(option);
		mClient.start();
		// Asks for a fix right away instead of waiting for the first interval.
		if (mClient != null && mClient.isStarted()) {
			mClient.requestLocation();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation arg0) {
		try {
			// Coordinates are saved as floats before the district is read, so they are kept even
			// if the rest fails.
			share.edit().putFloat("_lat", (float) arg0.getLatitude())
					.putFloat("_lon", (float) arg0.getLongitude()).commit();
			Log.v("LAT", arg0.getLatitude() + "+LAT");
			Log.v("LON", arg0.getLongitude() + "+LON");
			Log.v("getAddrStr", "getAddrStr:" + arg0.getAddrStr());
			Log.v("getPoi", "getPoi:" + arg0.getPoi());
			Log.v("getProvince", "getProvince:" + arg0.getProvince());
			Log.v("getRadius", "getRadius:" + arg0.getRadius());
			Log.v("区",
					arg0.getDistrict().substring(0, arg0.getDistrict().length()));
			// The district name is used whole and must equal an ar_name exactly to count as inside
			// the service area.
			area = arg0.getDistrict().substring(0, arg0.getDistrict().length());
			int count = 0;
			// Matching runs only when location was allowed at launch.
			if (count == 0 && isDingwei) {
				count++;
				// 检查定位所在区是否在服务区内
				PathMap param = new PathMap();
				param.put("ciid", 1);
				MyUtils.httpGet(getApplicationContext(), "/Android/Area/areaindex",
						param, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.v("首页地区信息", responseInfo.result);
								PathMap result = new PathMap(
										responseInfo.result);
								Log.d("map", "result" + responseInfo.result);
								List<PathMap> show_data = result.getList("show_data",
										PathMap.class);
								boolean zai = false;
								int check = 0;
								String ar_name = "";
								// The last matching area wins; check stays 0 when nothing matches.
								for (int i = 0; i < show_data.size(); i++) {
									String are = show_data.get(i).getString("ar_name");
									if (area.equals(are)) {
										zai = true;
										ar_name = are;
										check = i;
									}
								}
								// Outside the service area only a toast is shown, and the saved
								// area is left as it was.
								if (!zai) {
									Toast.makeText(getApplicationContext(), "不在服务区内",
											Toast.LENGTH_LONG).show();
								} else {
									// Kept so addRadio can select it if the radio group is built
									// later.
									located = check;
									if (rg != null) {
										rg.check(check);
									}
									diqu.setText(ar_name);
									share.edit().putString("_diqu_checked",
											show_data.get(check).getString("ar_id")).commit();
									share.edit().putInt("_diqu_checked_id", check)
											.commit();
								}
								// Stopping after the first answered check ends the three-second
								// updates; a failed request stops them too.
								mClient.stop();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								MyToast.show(getApplicationContext(), msg);
								mClient.stop();
							}
						});
			}
		} catch (Exception e) {

		}
	}

	String area = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop along with the screen.
		mClient.stop();
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity with MyPop again each time it starts, as findView did at
		// creation.
		MyPop.getZhuceCallBack(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event is handled: it saves _is_first as false and closes the
		// screen, and held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			share.edit().putBoolean("_is_first", false).commit();
			this.finish();
			return true; // 返回true
		}
		return super.onKeyDown(keyCode, event); // 继续原有的处理
	}

	@Override
	public void zhuce() {
		// Called through MyPop when registration or login ends; the popup closes and the login
		// flag is re-read.
		zhucepop.dismiss();
		isLogin = share.getBoolean("_logon_status", false);
		Log.v("in----ok", inId + "进入....");
		// Unless the saved message is exactly the login success text, that message is shown in a
		// dialog titled as registration success.
		if (!share.getString("mess", "").equals("登录成功")) {
			poplog = MyPop.loginDialog(this, share.getString("mess", ""), "注册成功");
			poplog.showAtLocation(meijie, Gravity.CENTER, 0, 0);
		} else {
			MyToast.show(this, "登录成功");
		}
	}
}
