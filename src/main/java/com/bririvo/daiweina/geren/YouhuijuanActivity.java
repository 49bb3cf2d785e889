/*
 * Shows the signed-in user's coupons in three swipeable pages, each split into an unused list and
 * a used list, and lets the user share a coupon image. The header radio buttons and the ViewPager
 * keep each other in step through onCheckedChanged and onPageSelected. A radio group inside each
 * page picks which status that page shows. Each page keeps one data list and one adapter shared by
 * both of its list views, and loadMeijia, loadMeijie and loadMeiti fetch the coupon endpoint for
 * their module to replace that list. Sharing runs from shareImg to showShare, then through the
 * zuopingShare callback into shareOk, which reports the share and shows a points popup.
 */
package com.bririvo.daiweina.geren;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.YhqMeijiaAdapter;
import com.bririvo.daiweina.adapter.YhqMeijieAdapter;
import com.bririvo.daiweina.adapter.YhqMeitiAdapter;
import com.bririvo.daiweina.adapter.YouhuiquanAdapter;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.baidu.android.common.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: YouhuijuanActivity
 * @Description: 优惠券主界面
 */
public class YouhuijuanActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,
		OnekeyShare.zuopingShareCallBack {

	// head
	private Button back;
	private TextView title;
	private Button fenxiang;
	private RadioGroup titleRg;
	private List<RadioButton> titleRb;
	/**
	 * Holds "true" while a page shows unused coupons and "false" while it shows used ones; because
	 * it is static, getUse can read it without an instance and the value outlives the activity.
	 */
	private static String use = "true";

	// view的布局，引入
	private LayoutInflater mInflater;
	private View meijiaView;
	private View meijieView;
	private View meitiView;
	// 每个View中有用两个ListView
	private RefreshAndReadMoreListView meijiawsyListView;
	private RefreshAndReadMoreListView meijiaysyListView;
	private RefreshAndReadMoreListView meijiewsyListView;
	private RefreshAndReadMoreListView meijieysyListView;
	private RefreshAndReadMoreListView meitiwsyListView;
	private RefreshAndReadMoreListView meitiysyListView;
	// 控制每个View中的ListView的组选择
	private RadioGroup meijiaRg;
	private RadioGroup meijieRg;
	private RadioGroup meitiRg;
	// ViewPager
	private ViewPager mPager;
	// 适配器
	private YouhuiquanAdapter youhuiquanAdaper;
	private YhqMeijiaAdapter mjAdapter;
	private YhqMeijieAdapter meAdapter;
	private YhqMeitiAdapter mtAdapter;

	private List<PathMap> meijiaList;
	private List<PathMap> meijieList;
	private List<PathMap> meitiList;

	/**
	 * Status code for the first loads in onCreate: 1 asks for unused coupons, which matches the
	 * unused buttons that InitBody checks.
	 */
	private int Type = 1;

	private SharedPreferences share;
	private PopupWindow pop;
	/**
	 * Passed to the coupon requests; it starts null and becomes this once a status branch in
	 * onCheckedChanged that assigns it has run.
	 */
	private Context context=null;
	/**
	 * Index of the shown page, kept in step by onPageSelected and the header cases; shareImg maps
	 * it to the module label.
	 */
	private int position=0;
	/**
	 * Last view passed to onClick, later used as the anchor for the points popup in shareOk.
	 */
	private View v;
	
	/**
	 * Order matters here: share and the three lists must exist before InitBody builds adapters on
	 * them, and InitBody must inflate the pages before InitViewPager adds them. The radio groups
	 * are checked before their listeners are attached, so setup triggers no load; the three
	 * explicit loads then fill the unused lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_layout);
		share = Common.getSharedPreferences(this);
		// Registers this activity as the share callback, so zuopingShare and then shareOk run
		// after a share.
		OnekeyShare.getZuopingShareCallBack(this);
		
		meijiaList = new ArrayList<PathMap>();
		meijieList = new ArrayList<PathMap>();
		meitiList = new ArrayList<PathMap>();

		InitHead();

		InitBody();// 加载listView所在的页面

		InitViewPager();// 加载ViewPager控件

		loadMeijia(Type);
		loadMeijie(Type);
		loadMeiti(Type);
	}

	/**
	 * Static accessor for use, readable without an activity instance.
	 */
	public static String getUse() {
		return use;
	}

	// 引入头部
	private void InitHead() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("优惠券");
		fenxiang = (Button) findViewById(R.id.top_fenxiang);
		fenxiang.setVisibility(View.VISIBLE);
		fenxiang.setOnClickListener(this);
		titleRg = (RadioGroup) findViewById(R.id.youhuijuan_rg);
		// Checked before the listener is attached, so this starts no page switch.
		titleRg.check(R.id.youhuijuan_rb_meijia);
		titleRg.setOnCheckedChangeListener(this);
		RadioButton bt = (RadioButton) findViewById(R.id.youhuijuan_rb_meijia);
		RadioButton bt1 = (RadioButton) findViewById(R.id.youhuijuan_rb_meijie);
		RadioButton bt2 = (RadioButton) findViewById(R.id.youhuijuan_rb_meiti);
		// Kept in page order, so onPageSelected can pick a header button by page index.
		titleRb = new ArrayList<RadioButton>();
		titleRb.add(bt);
		titleRb.add(bt1);
		titleRb.add(bt2);
		// The popup is built once here and shown later by shareOk.
		pop = MyPop.initFenxiangPopWindow(this);
	}

	// mainView中布置的控件

	private void InitBody() {
		mInflater = getLayoutInflater();
		// 引入ViewPager中的页面
		meijiaView = mInflater.inflate(R.layout.youhuiquan_meijia_layout, null);
		meijieView = mInflater.inflate(R.layout.youhuiquan_meijie_layout, null);
		meitiView = mInflater.inflate(R.layout.youhuiquan_meiti_layout, null);
		// 加载三个ViewPager中ListView的组选
		meijiaRg = (RadioGroup) meijiaView
				.findViewById(R.id.youhuijuan_rg_meija);
		meijieRg = (RadioGroup) meijieView
				.findViewById(R.id.youhuijuan_rg_meije);
		meitiRg = (RadioGroup) meitiView.findViewById(R.id.youhuijuan_rg_meiti);
		// The unused buttons are checked while no listener is attached yet, so no load fires; the
		// listeners are attached further down.
		meijiaRg.check(R.id.youhuijuan_rb_meijia_weishiyong);
		meijieRg.check(R.id.youhuijuan_rb_meijie_weishiyong);
		meitiRg.check(R.id.youhuijuan_rb_meiti_weishiyong);
		// 加载每个ListView
		meijiawsyListView = (RefreshAndReadMoreListView) meijiaView
				.findViewById(R.id.yhq_meijia_wsy_list);
		meijiewsyListView = (RefreshAndReadMoreListView) meijieView
				.findViewById(R.id.yhq_meijie_wsy_list);
		meitiwsyListView = (RefreshAndReadMoreListView) meitiView
				.findViewById(R.id.yhq_meiti_wsy_list);
		meijiaysyListView = (RefreshAndReadMoreListView) meijiaView
				.findViewById(R.id.yhq_meijia_ysy_list);
		meijieysyListView = (RefreshAndReadMoreListView) meijieView
				.findViewById(R.id.yhq_meijie_ysy_list);
		meitiysyListView = (RefreshAndReadMoreListView) meitiView
				.findViewById(R.id.yhq_meiti_ysy_list);

		// Only registers the pull-to-refresh handlers; nothing loads here.
		refresh();

		meijiaRg.setOnCheckedChangeListener(this);
		meijieRg.setOnCheckedChangeListener(this);
		meitiRg.setOnCheckedChangeListener(this);
		
		// Both list views of a page share one adapter and one list, and only one of the two is
		// visible at a time. onCheckedChanged clears the list on a status change so that rows of
		// the other status do not linger.
		mjAdapter = new YhqMeijiaAdapter(this, meijiaList);
		meAdapter = new YhqMeijieAdapter(this, meijieList);
		mtAdapter = new YhqMeitiAdapter(this, meitiList);
		
		meijiawsyListView.setAdapter(mjAdapter);
		meijiaysyListView.setAdapter(mjAdapter);

		meijiewsyListView.setAdapter(meAdapter);
		meijieysyListView.setAdapter(meAdapter);
		
		meitiwsyListView.setAdapter(mtAdapter);
		meitiysyListView.setAdapter(mtAdapter);
	}

	/**
	 * The unused list of each page reloads with status 1 and the used list with status 2.
	 * onRefreshComplete is called right after the request is issued, without waiting for its
	 * callback.
	 */
	private void refresh() {
		meijiawsyListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadMeijia(1);
				meijiawsyListView.onRefreshComplete();
			}
		});
		meijiaysyListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadMeijia(2);
				meijiaysyListView.onRefreshComplete();
			}
		});
		meijiewsyListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadMeijie(1);
				meijiewsyListView.onRefreshComplete();
			}
		});
		meijieysyListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadMeijie(2);
				meijieysyListView.onRefreshComplete();
			}
		});
		meitiwsyListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadMeiti(1);
				meitiwsyListView.onRefreshComplete();
			}
		});
		meitiysyListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadMeiti(2);
				meitiysyListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 加载最新优惠券表
	 */
	private void loadMeiti(final int type) {
		// Asks for page 1 with 100000 rows per page, so one reply carries the whole list. cid
		// falls back to an empty string when no user id is stored, and project 3 selects this
		// module.
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		map.put("perpage", 100000);
		map.put("pagenum", 1);
		map.put("project", 3);// 模块（1美甲2美睫3美体）
		map.put("failure", type);// 是否使（1未使用2已使用）
		HttpKit.create().get(context, "/Android/Archives/coupon", map,
				new HttpPathMapResp() {

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}

					@Override
					public void success(PathMap result) {
						PathMap map = result.getPathMap("show_data");
						List<PathMap> list = map.getList("coupon",
								PathMap.class);
						// Each success replaces the list rather than appending to it. A reply for
						// the status (unused 1, used 2) the page no longer shows is dropped.
						if (type != (meitiRg.getCheckedRadioButtonId()
								== R.id.youhuijuan_rb_meiti_weishiyong ? 1 : 2)) {
							return;
						}
						meitiList.clear();
						meitiList.addAll(list);
						mtAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 加载最新优惠券表
	 */
	private void loadMeijie(final int type) {
		// Same request as loadMeiti except for project 2.
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		map.put("perpage", 100000);
		map.put("pagenum", 1);
		map.put("project", 2);// 模块（1美甲2美睫3美体）
		map.put("failure", type);// 是否使（1未使用2已使用）
		HttpKit.create().get(context, "/Android/Archives/coupon", map,
				new HttpPathMapResp() {

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}

					@Override
					public void success(PathMap result) {
						PathMap map = result.getPathMap("show_data");
						List<PathMap> list = map.getList("coupon",
								PathMap.class);
						// For example, a used-coupon reply (type 2) that arrives after the user
						// has switched back to unused is ignored, because the group now maps to 1.
						if (type != (meijieRg.getCheckedRadioButtonId()
								== R.id.youhuijuan_rb_meijie_weishiyong ? 1 : 2)) {
							return;
						}
						meijieList.clear();
						meijieList.addAll(list);
						meAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 加载最新优惠券表
	 */
	private void loadMeijia(final int type) {
		// Same request as loadMeiti except for project 1.
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		map.put("perpage", 100000);
		map.put("pagenum", 1);
		map.put("project", 1);// 模块（1美甲2美睫3美体）
		map.put("failure", type);// 是否使（1未使用2已使用）
		HttpKit.create().get(context, "/Android/Archives/coupon", map,
				new HttpPathMapResp() {

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}

					@Override
					public void success(PathMap result) {
						PathMap map = result.getPathMap("show_data");
						List<PathMap> list = map.getList("coupon",
								PathMap.class);
						if (type != (meijiaRg.getCheckedRadioButtonId()
								== R.id.youhuijuan_rb_meijia_weishiyong ? 1 : 2)) {
							return;
						}
						// The reply replaces meijiaList, and a single notify refreshes both list
						// views that share mjAdapter.
						meijiaList.clear();
						meijiaList.addAll(list);
						mjAdapter.notifyDataSetChanged();
					}
				});

	}

	//将三个布局添加到ViewPager中
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.yhq_pager);
		List<View> views = new ArrayList<View>();
		// The order of the views fixes the page indexes (0 meijia, 1 meijie, 2 meiti), which the
		// header buttons, position and the share label all rely on.
		views.add(meijiaView);
		views.add(meijieView);
		views.add(meitiView);
		youhuiquanAdaper = new YouhuiquanAdapter(views);
		mPager.setAdapter(youhuiquanAdaper);
		mPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0).
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stored so that shareOk can anchor its popup on the view that started the share.
		this.v=v;
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_fenxiang:
			shareImg();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: shareImg
	 * @Description: 获取分享内容
	 * @return: void
	 */
	private void shareImg() {
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get(this, "/Android/Share/getshare", map, new HttpPathMapResp() {

			@Override
			public void fail(HttpError result) {
				showToastMessage("分享失败");
			}

			@Override
			public void success(PathMap result) {
				PathMap show_data = result.getPathMap("show_data");
				// Nothing is shown when show_data lacks "is". An "is" of 1 with an "img" opens the
				// share dialog, 1 without "img" gives the no-coupon toast, and any other value
				// gives the expired toast.
				if (show_data.containsKey("is")) {
					if (show_data.getInt("is") == 1) {
						if (show_data.containsKey("img")) {
							String imgUrl = Apps.imageUrl(show_data
									.getString("img"));
							Log.i("getinfo", imgUrl);
							String project = null;
							// The labels follow the page order set in InitViewPager.
							switch (position) {
							case 0:
								project = "美甲";
								break;
							case 1:
								project = "美睫";
								break;
							case 2:
								project = "美体";
								break;
							}
							// For example, on page 1 with c_number A12, content becomes
							// 会员编号：A12(美睫).
							String content = "会员编号：" + show_data.getString("c_number") + "(" + project + ")";
							// Silent mode with no fixed platform; the same text serves as title
							// and body.
							showShare(true, null, content,imgUrl);
						} else {
							showToastMessage("没有优惠券");
						}
					} else {
						showToastMessage("优惠券已失效");
					}
				}
			}
		});
	}

	private void showShare(boolean silent, String platform,String content,String imgUrl) {
		// The SDK is initialized before each share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(content);
		oks.setText(content);
		oks.setImageUrl(imgUrl);
		// The image URL doubles as the link URL.
		oks.setUrl(imgUrl);
		oks.setSite("黛薇拉");
		oks.setSilent(silent);
		oks.disableSSOWhenAuthorize();
		// Only set when a platform is given; shareImg always passes null.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	/**
	 * 
	 * @Title: shareOk
	 * @Description: 分享成功调用
	 * @return: void
	 */
	private void shareOk() {
		// Runs after a share through zuopingShare. On success the reply's show_data is shown as
		// earned points, so a value of 5 reads 获得积分：5分. This request uses the get overload without
		// a context, unlike the other requests here.
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get("/Android/Share/share", map, new HttpPathMapResp() {

			@Override
			public void fail(HttpError result) {
				showToastMessage(result.getMessage());
			}

			@Override
			public void success(PathMap result) {
				MyPop.jifen.setText("获得积分：" + result.getString("show_data")
						+ "分");
				// Anchored at v, the view last clicked, normally the share button that started the
				// flow.
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
	}

	@Override
	public void onPageSelected(int arg0) {
		// Swiping to a page checks its header button, which runs the header case of
		// onCheckedChanged and resets that page to unused coupons. For example, a swipe to page 2
		// checks the meiti header, which checks meiti unused and calls setCurrentItem(2) on the
		// page already shown.
		position=arg0;
		// Has the same effect as checking titleRb.get(arg0); checking a button that is already
		// checked changes nothing, so the header and the pager do not loop.
		for (int i = 0; i < titleRb.size(); i++) {
			if (arg0 == i) {
				titleRb.get(i).setChecked(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Serves both the header group and the three page groups, since all of them use this
		// listener; the checked id tells them apart.
		switch (checkedId) {
		case R.id.youhuijuan_rb_meijia:
			// RadioGroup.check does not notify when the button is already checked. Switching tabs
			// therefore reloads only if this page was showing used coupons; otherwise the old list
			// stays. Either way the page shows its valid coupons, so use goes back to "true".
			use = "true";
			meijiaRg.check(R.id.youhuijuan_rb_meijia_weishiyong);
			position=0;
			mPager.setCurrentItem(0);
			break;
		case R.id.youhuijuan_rb_meijie:
			use = "true";
			meijieRg.check(R.id.youhuijuan_rb_meijie_weishiyong);
			position=1;
			mPager.setCurrentItem(1);
			break;
		case R.id.youhuijuan_rb_meiti:
			use = "true";
			meitiRg.check(R.id.youhuijuan_rb_meiti_weishiyong);
			position=2;
			mPager.setCurrentItem(2);
			break;
		case R.id.youhuijuan_rb_meijia_weishiyong:
			// Clearing first hides rows of the other status until the reply arrives, and the guard
			// in loadMeijia then accepts only type 1.
			meijiaList.clear();
			mjAdapter.notifyDataSetChanged();
			meijiawsyListView.setVisibility(View.VISIBLE);
			meijiaysyListView.setVisibility(View.GONE);
			use = "true";
			loadMeijia(1);
			break;
		case R.id.youhuijuan_rb_meijia_yishixiao:
			context=this;
			meijiaList.clear();
			mjAdapter.notifyDataSetChanged();
			meijiaysyListView.setVisibility(View.VISIBLE);
			meijiawsyListView.setVisibility(View.GONE);
			use = "false";
			// Reloads with status 2; a late reply for status 1 is dropped by the guard in
			// loadMeijia.
			loadMeijia(2);
			break;
		case R.id.youhuijuan_rb_meijie_weishiyong:
			context=this;
			meijieList.clear();
			meAdapter.notifyDataSetChanged();
			meijiewsyListView.setVisibility(View.VISIBLE);
			meijieysyListView.setVisibility(View.GONE);
			use = "true";
			loadMeijie(1);
			break;
		case R.id.youhuijuan_rb_meijie_yishixiao:
			context=this;
			meijieList.clear();
			meAdapter.notifyDataSetChanged();
			meijieysyListView.setVisibility(View.VISIBLE);
			meijiewsyListView.setVisibility(View.GONE);
			use = "false";
			// Same steps as the meijia used case, applied to the meijie page.
			loadMeijie(2);
			break;
		case R.id.youhuijuan_rb_meiti_weishiyong:
			context=this;
			meitiList.clear();
			mtAdapter.notifyDataSetChanged();
			meitiwsyListView.setVisibility(View.VISIBLE);
			meitiysyListView.setVisibility(View.GONE);
			use = "true";
			loadMeiti(1);
			break;
		case R.id.youhuijuan_rb_meiti_yishixiao:
			context=this;
			meitiList.clear();
			mtAdapter.notifyDataSetChanged();
			meitiysyListView.setVisibility(View.VISIBLE);
			meitiwsyListView.setVisibility(View.GONE);
			use = "false";
			// Same steps as the meijia used case, applied to the meiti page.
			loadMeiti(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Invoked through the callback registered in onCreate once a share finishes.
	 */
	@Override
	public void zuopingShare() {
		shareOk();
	}
}
