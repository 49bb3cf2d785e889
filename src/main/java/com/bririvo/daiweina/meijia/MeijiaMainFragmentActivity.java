/*
 * Hosts three pages in a ViewPager, kept in step with a RadioGroup, plus top-bar popups for fenlei
 * and diqu that push choices to the pages. The pages never get a reference to this activity.
 * Instead, each page registers a listener through a static setter, and this activity calls those
 * static callbacks when the user picks something. Fenlei entries come from a server request made
 * in onCreate; diqu entries come from a JSON string cached in SharedPreferences. The title and
 * which top buttons show depend on the stored "_w_class" and on whether the launching Intent
 * carried s_id and s_name.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.FenleiAdapter;
import com.bririvo.daiweina.adapter.MeijiaMainFragmentAdapter;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 美甲 主界面
 */
@SuppressLint("UseSparseArrays")
public class MeijiaMainFragmentActivity extends FragmentActivity implements OnClickListener, OnPageChangeListener, OnCheckedChangeListener, MyPop.zhuceCallBack, OnItemClickListener  {

	// ViewPager 和 RadioGroup联动
	private ViewPager viewPager;  //ViewPager
	private RadioGroup rg;			//RadioGroup
	private RadioButton rb_zuoping,rb_jishi,rb_dianpu;	//RadioButton
	private FragmentManager manager;	//碎片管理
	private List<Fragment> list_fragment;	//碎片集合
	/**
	 * Filled once, from the cached "_diqu_liebiao" preference; its indexes match the ids given to
	 * the diqu radio buttons.
	 */
	private List<PathMap> list = new ArrayList<PathMap>();   //地区列表集合
	private Button btn_yuyue;	// 首页预约
	private Button fenlei;			//分类
	private Button diqu; 			//地区
	private TextView title;
	private Button back;
	private PopupWindow pop_fenlei;   //分类pop
	private PopupWindow pop_diqu;
	private RadioGroup rg_diqu;
	private PopupWindow pop_zhuce;		//注册Pop
	private PopupWindow pop_shouquan;   //授权Pop
	private SharedPreferences share;
	private boolean is_tuisong, is_dingwei;		//是否推送，是否定位。
	private Intent intent;
	private int w_class = 1;
	private String s_id = ""; 		//店铺id，属性名：shop_id
	private String s_name = ""; // 店铺名字
	private boolean login_status;  //存储登陆状态
	/**
	 * Maps a list position in the fenlei popup to a key of show_data; onItemClick uses it to turn
	 * a tapped row back into a key.
	 */
	HashMap<Integer, String> fenleiMap = new HashMap<Integer, String>();
	/**
	 * Static so pages can read it through getPathMap; each successful fenlei load clears the old
	 * instance and then swaps in the new show_data.
	 */
	static PathMap pathMap = new PathMap();
	/**
	 * These static listeners are set by the static get*CallBack methods and outlive any single
	 * activity instance; the last registration wins.
	 */
	static fenleiPopCallBack callBack;  
	static diquPopCallBack callBackDiqu; //地区
	static diquDianpuPopCallBack callBackDiquDianpu; //地区店铺
	static shouyeDiquPopCallBack callBackShouye; 
	public interface diquDianpuPopCallBack{
		public void diquDianpuChange(String diqu_id,int position);
	}
	public interface diquPopCallBack{
		public void diquChange(String diqu_id);
	}
	
	public interface fenleiPopCallBack{
		public void fenlei(String id);
	}
	
	public interface shouyeDiquPopCallBack{
		public void diquDianpuChange(int position);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_main_fragment_layout);
		// findView has to run first: it reads preferences and the Intent and builds the pages that
		// the popups and callbacks refer to.
		findView();
		pop_zhuce = MyPop.initZhucePopWindow(this);
		// Registers this activity so MyPop can call zhuce() back after the register popup
		// finishes.
		MyPop.getZhuceCallBack(this);
		fenleiInfo();	//获得分类信息
	}

	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		share = Common.getSharedPreferences(getApplicationContext());
		is_tuisong = share.getBoolean("_is_tuisong", false);
		is_dingwei = share.getBoolean("_is_dingwei", false);
		w_class = share.getInt("_w_class", 1);
		// A w_class other than 1, 2 or 3 leaves the title as the layout set it.
		switch(w_class){
		case 1:
			title.setText("美甲");
			break;
		case 2:
			title.setText("美睫");
			break;
		case 3:
			title.setText("美容 美体");
			break;
		}
		// 如果上一个页面带着店铺相关信息过来，那么就隐藏分类按钮，显示地区。注意美容美睫分类下方。
		fenlei = (Button) findViewById(R.id.top_fenlei);
		// Only w_class 1 shows the fenlei button at start.
		if (w_class == 1) {
			fenlei.setVisibility(Button.VISIBLE);
		} else {
			fenlei.setVisibility(Button.GONE);
		}
		fenlei.setOnClickListener(this);
		diqu = (Button) findViewById(R.id.top_diqu);
		diqu.setOnClickListener(this);
		rg = (RadioGroup) findViewById(R.id.meijia_main_rg);
		rg.setOnCheckedChangeListener(this);   //放在这里，RadioGroup的选中事件起作用，ViewPager的监听参照ViewPager的联动
		rb_zuoping = (RadioButton) findViewById(R.id.meijia_main_rb_zuoping);
		rb_jishi = (RadioButton) findViewById(R.id.meijia_main_rb_jishi);
		rb_dianpu = (RadioButton) findViewById(R.id.meijia_main_rb_dianpu);
		viewPager= (ViewPager) findViewById(R.id.meijia_main_pager);
		viewPager.setOnPageChangeListener(this);
		manager = getSupportFragmentManager();
		
		btn_yuyue = (Button) findViewById(R.id.meijia_main_btn_yuyue);
		btn_yuyue.setOnClickListener(this);
		
		intent = getIntent();
		s_id = intent.getStringExtra("s_id");
		s_name = intent.getStringExtra("s_name");
		// buildFragment needs s_id and s_name from the lines above, and the adapter needs the
		// list_fragment it creates.
		buildFragment();
		MeijiaMainFragmentAdapter adapter = new MeijiaMainFragmentAdapter(manager, list_fragment);
		viewPager.setAdapter(adapter);
		// When both extras are present, the screen opens on page 1 and shows the diqu button in
		// place of fenlei.
		if(s_id != null && null != s_name ){
			viewPager.setCurrentItem(1);
			fenlei.setVisibility(Button.GONE);
			diqu.setVisibility(Button.VISIBLE);
		}
		
		login_status = share.getBoolean("_logon_status", false);
		// Builds pop_diqu only if a diqu list is cached; otherwise pop_diqu stays null and the
		// diqu button does nothing.
		getDiquList();
	}
	
	public static PathMap getPathMap(){
		return pathMap;
	}
	
	private void fenleiInfo() {
		PathMap request = new PathMap();
		// The request always sends w_class 1, whatever value was read from preferences.
		request.put("w_class", 1);
		HttpKit.create().get(getApplicationContext(), "/Android/Work/classification", request, new HttpPathMapResp() {

			@SuppressWarnings("unchecked")
			@Override
			public void success(PathMap result) {
				fenleiMap.clear();
				pathMap.clear();
				Log.v("美甲分类信息", result + "");
				PathMap show_data = result.getPathMap("show_data");
				pathMap = show_data;
				Log.v("key值集合",show_data.keySet()+"");
				Set<String> setKey = show_data.keySet();
				// Positions are handed out in reverse iteration order: with keys iterated as a, b,
				// c, the map becomes {2:a, 1:b, 0:c}.
				int i = setKey.size()-1;
				for(String key : setKey){
					fenleiMap.put(i, key);
					i--;
				}
				// Each successful load, including one started by the refresh hook, builds a new
				// popup and a new authorization popup.
				pop_fenlei = initFenleiPop(fenleiMap,show_data);
				// 创建Pop授权客户端定位
				pop_shouquan = MyPop.shouquan(MeijiaMainFragmentActivity.this);
				// The authorization pop is shown unless both push and location are already
				// enabled, or the screen was left before the reply came.
				if ((is_dingwei && is_tuisong) == false && !isFinishing()) {
					pop_shouquan.showAtLocation(back, Gravity.CENTER, 0, 0);
				}
			}

			@Override
			public void fail(HttpError result) {
				MyToast.show(getApplicationContext(), result.getMessage());
			}
		});
		
	}
	/**
	 * 初始化分类Pop
	 * @param keyPosition	 列表位置与分类key的对应
	 * @param detailMap	 从show_data获得，json格式字符串
	 */
	private PopupWindow initFenleiPop(HashMap<Integer, String> keyPosition, PathMap detailMap) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fenlei_pop, null);
		// The width is a fixed 200 pixels; the height wraps the list.
		PopupWindow fenlei_pop = new PopupWindow(view,200,LayoutParams.WRAP_CONTENT);
		// On older PopupWindow versions a background drawable is needed for outside touches and
		// the back key to dismiss the popup.
		fenlei_pop.setBackgroundDrawable(new BitmapDrawable());
		fenlei_pop.setOutsideTouchable(true);
		fenlei_pop.setAnimationStyle(android.R.style.Animation_Dialog);
		fenlei_pop.setTouchable(true);
		fenlei_pop.setFocusable(true);
		fenlei_pop.setContentView(view);
		ListView lv = (ListView) view.findViewById(R.id.fenlei_lv);
		FenleiAdapter adapter = new FenleiAdapter(this, keyPosition, detailMap);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
		
		// Lets MeijiaZuopingFragment re-run fenleiInfo(), which fetches the data again and
		// replaces this popup.
		MeijiaZuopingFragment.getFenleiCallback(new MeijiaZuopingFragment.fenleiRefresh() {
			
			@Override
			public void refresh() {
				fenleiInfo();
			}
		});
		return fenlei_pop;
	}
	
	
	/**
	 * 获得地区列表存入集合
	 */
	private void getDiquList() {
		// An empty or missing cache skips the whole diqu setup.
		if (!"".equals(share.getString("_diqu_liebiao", ""))) {
			PathMap diqu_liebiao = new PathMap(share.getString("_diqu_liebiao", ""));
			if (diqu_liebiao != null) {
				List<PathMap> show_data = diqu_liebiao.getList("show_data",
						PathMap.class);
				// list is only appended to; getDiquList is called once, from findView.
				list.addAll(show_data);
				pop_diqu = initDiquPop(list);
				
			}
		}
		
	}

	/**
	 * 地区Pop
	 */
	public PopupWindow initDiquPop(List<PathMap> dataList) {
		
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.diqu_pop, null);
		PopupWindow diqu_pop = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		diqu_pop.setBackgroundDrawable(new BitmapDrawable());
		diqu_pop.setOutsideTouchable(true);
		diqu_pop.setAnimationStyle(android.R.style.Animation_Dialog);
		diqu_pop.setTouchable(true);
		diqu_pop.setFocusable(true);
		diqu_pop.setContentView(view);
		rg_diqu = (RadioGroup) view.findViewById(R.id.diqu_pop_rg);
		addRadio(dataList);
		return diqu_pop;
	}
	/**
	 * 
	 * @param path  地区列表
	 */
	private void addRadio(List<PathMap> path) {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		for (int i = 0; i < path.size(); i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.diqu_radio, null);
			// The id equals the list index, so checkedId in checked_diqu indexes list directly.
			rb.setId(i);
			rb.setText(path.get(i).getString("ar_name"));
			rg_diqu.addView(rb);
		}
		// The saved index must exist in the list, because the next lines read the entry at that
		// index.
		int checks = share.getInt("_diqu_checked_id", 0);
		rg_diqu.check(checks);
		diqu.setText(path.get(checks).getString("ar_name")); //取出 没点击之前 默认选中的地区名字显示在TOP
		
		// The listener is attached after the saved choice is checked, so restoring the choice at
		// start fires no callbacks.
		rg_diqu.setOnCheckedChangeListener(checked_diqu);
	}
	OnCheckedChangeListener checked_diqu = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pop_diqu.dismiss();
			// The three region callbacks (technicians, shops, home) are static. The technician and
			// shop pages register theirs before the region button shows; home registers its own when
			// it is created, which a screen restored on its own has not done yet. The index and the
			// region id are both saved, so the next launch restores the same choice.
			callBackDiqu.diquChange(list.get(checkedId).getString("ar_id"));  //参数，选中的地区ID
			callBackDiquDianpu.diquDianpuChange(list.get(checkedId).getString("ar_id"),checkedId);
			diqu.setText(list.get(checkedId).getString("ar_name"));
			share.edit().putInt("_diqu_checked_id", checkedId).commit();
			share.edit().putString("_diqu_checked", list.get(checkedId).getString("ar_id")).commit();
			if (callBackShouye != null) {
				callBackShouye.diquDianpuChange(checkedId);
			}
		}
	};
	/**
	 * 回调
	 * @param callback  observer里创建一个callback
	 */
	public static void getCallBack(fenleiPopCallBack callback) {
		// Despite the name, this stores the listener that onItemClick calls with the chosen fenlei
		// key.
		MeijiaMainFragmentActivity.callBack = callback;
	}
	/**
	 * 地区回调
	 */
	public static void getDiquCallBack(diquPopCallBack callbackdiqu) {
		// Stores the listener that checked_diqu calls with the chosen ar_id.
		MeijiaMainFragmentActivity.callBackDiqu = callbackdiqu;
	}
	
	public static void getDiquDianpuCallBack(diquDianpuPopCallBack callbackDiqudianpu) {
		MeijiaMainFragmentActivity.callBackDiquDianpu = callbackDiqudianpu;
	}
	
	public static void getShouyeCallBack(shouyeDiquPopCallBack callbackShouye)
	{
		MeijiaMainFragmentActivity.callBackShouye = callbackShouye;
	}
	
	/**
	 * Page order 0, 1, 2 (zuoping, jishi, dianpu) must match the indexes used in onPageSelected
	 * and onCheckedChanged. All three pages share one Bundle, and shop_id and s_name may be null.
	 */
	private void buildFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("_tiaozhuanma", 0);
		bundle.putString("shop_id", s_id);
		bundle.putString("s_name", s_name);
		list_fragment = new ArrayList<Fragment>();
		MeijiaZuopingFragment zuopingFragment = new MeijiaZuopingFragment();
		zuopingFragment.setArguments(bundle);
		list_fragment.add(zuopingFragment);
		MeijiaJishiFragment jishiFragment = new MeijiaJishiFragment();
		jishiFragment.setArguments(bundle);
		list_fragment.add(jishiFragment);
		MeijiaDianpuFragment dianpuFragment = new MeijiaDianpuFragment();
		dianpuFragment.setArguments(bundle);
		list_fragment.add(dianpuFragment);
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch(id){
		case R.id.meijia_main_btn_yuyue:
			// Login is read from preferences at click time, so a login made after onCreate counts;
			// the login_status field is not consulted here.
			if(share.getBoolean("_logon_status", false)){
				Intent intent = new Intent(this,MeijiaYuyueActivity.class);
				intent.putExtra("_duixiang_id","0");
				// The _o_buy code follows the checked tab (1, 12 or 3); if no tab is checked, the
				// extra is left out.
				if(rb_zuoping.isChecked()){
					intent.putExtra("_o_buy", "1");
				}else if(rb_jishi.isChecked()){
					intent.putExtra("_o_buy", "12");
					
				}else if (rb_dianpu.isChecked()){
					intent.putExtra("_o_buy", "3");
				}
				startActivity(intent);
			}else{
			// When the user is not logged in, the register popup created in onCreate is shown.
			pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.top_fenlei:
			// 分类信息加载完成前分类Pop尚未创建
			if (pop_fenlei != null) {
				pop_fenlei.showAsDropDown(v);
			}
			break;
		case R.id.top_diqu:
			if (pop_diqu != null) {
				pop_diqu.showAsDropDown(v);
			}
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// rg.check fires onCheckedChanged, which calls setCurrentItem on the page already shown.
		// The loop ends there, because ViewPager ignores a request for the current item and
		// RadioGroup ignores checking the id that is already checked.
		switch (position) {
		case 0:
			rg.check(R.id.meijia_main_rb_zuoping);
			break;
			
		case 1:
			rg.check(R.id.meijia_main_rb_jishi);
			break;
			
		case 2:
			rg.check(R.id.meijia_main_rb_dianpu);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Besides moving the pager, this swaps the top buttons: the zuoping tab shows fenlei
		// (w_class 1 only) and hides diqu, while the other two tabs do the opposite.
		switch (checkedId) {
		case R.id.meijia_main_rb_zuoping:
			viewPager.setCurrentItem(0);
			if(w_class==1){
				fenlei.setVisibility(Button.VISIBLE);
			}
			diqu.setVisibility(Button.GONE);
			break;
			
		case R.id.meijia_main_rb_jishi:
			viewPager.setCurrentItem(1);
			fenlei.setVisibility(Button.GONE);
			diqu.setVisibility(Button.VISIBLE);
			break;
		case R.id.meijia_main_rb_dianpu:
			viewPager.setCurrentItem(2);
			fenlei.setVisibility(Button.GONE);
			diqu.setVisibility(Button.VISIBLE);
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, whatever the requestCode. The data goes to whichever page
		// last registered resultCallBack, and the pager then moves to page 1.
		if (resultCode ==1) {
			resultCallBack.dianpuID(data);
			viewPager.setCurrentItem(1);
		}
	}
	
	public interface ResultCallback {
		public void dianpuID(Intent intent);
	}

	public static ResultCallback resultCallBack;
	public static void getResultCallBack(ResultCallback callback) {
		MeijiaMainFragmentActivity.resultCallBack = callback;
	}
	
	PopupWindow poplog;
	@Override
	public void zhuce() {
		// The "mess" preference holds the last login reply: any text other than "登录成功" is shown in
		// a login dialog, otherwise a toast confirms success.
		if (!share.getString("mess", "").equals("登录成功")) {

			poplog = MyPop.loginDialog(this, share.getString("mess", ""), "注册成功");
			poplog.showAtLocation(title, Gravity.CENTER, 0, 0);
		} else {
			MyToast.show(MeijiaMainFragmentActivity.this, "登录成功");
		}
	}
	/**
	 * 分类Pop的ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		pop_fenlei.dismiss();						//点击后让分类Pop消失
		// The tapped row's position is turned into a key through fenleiMap, for example position 0
		// gives the last key iterated. The button then shows that key's value from pathMap, and
		// the key goes to the registered fenlei callback.
		String key = fenleiMap.get(position);
		fenlei.setText(pathMap.getString(key));
		callBack.fenlei(key);
		
	}
}
