/*
 * Runs an appointment screen that gathers a work, a shop or a home-visit address, a technician and
 * a time, then posts them as one order. onCreate binds views and intent extras through findView,
 * asks the reserve endpoint for default work, shop and technician data, downloads saved addresses
 * and builds two popups for choosing an area or a saved address. Later intents and a result for
 * request 1 carry picks from other screens into onNewIntent and onActivityResult, which write the
 * shared o_* fields and labels. For home visits an address is geocoded, then checkDistance asks
 * the server whether it is in range and stores the answer in distance_status. The confirm button
 * checks these fields in a fixed order and calls saveOrder, which resets them after success.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.CitiesActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.Utils;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyHttpUtil;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 美甲行业
 * 
 * 预约界面
 * 保存预约请求
 * 
 */
public class MeijiaYuyueActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetGeoCoderResultListener{

	private Button back;
	private TextView title;
	private RadioGroup rg;
	private LinearLayout ll_dianpu;
	private LinearLayout ll_dizhi;
	private LinearLayout ll_shijian;
	private LinearLayout ll_chanpin;
	private LinearLayout ll_jishi;
	private TextView tv_zuoping;
	private TextView tv_jishi;
	private TextView tv_dianpu;
	private TextView tv_time;
	
	private ImageView img_zuoping;
	private ImageView img_jishi;
	
	/**
	 * Assigned from getIntent inside findView. onCreate reads extras from it only after findView
	 * has run, because the field is null before that.
	 */
	private Intent intent;
	private SharedPreferences share;
	
	/**
	 * Read from the _w_class preference with a default of 1. A repeat booking overwrites both the
	 * field and the preference with the intent's w_class extra.
	 */
	private int w_class;			// 系统服务类型

	private String yuyue_time="";		// 预约时间
	/**
	 * Starts as the original _o_buy extra, before findView maps 12 to 2. Picking a shop in
	 * onNewIntent sets it to "1", and picking a technician sets it to that intent's _o_buy.
	 */
	private String timeClick="";
	
	private String w_name="";			// 作品名
	private String s_name="";			// 店铺名
	private String o_price="";			// 作品价格
	private String cid="";				// 用户id
	private String obid="";			// 大项目分类id
	private String o_buy="";			// 小项目分类id
	/**
	 * Mirrors the text shown in tv_time. The confirm handler reloads it from tv_time before
	 * checking, and a successful order clears it.
	 */
	private String o_maketime="";		// 预约时间
	private String o_work="";			// 作品id
	private String o_master="";			// 技师id
	private String o_shop="";			// 店铺id
	
	private String jishi_img="";		// 技师照片

	private Button btn_sure;
	private String yuyue="";
	private RadioGroup rg_diqu;
	private EditText shangAdreess;	
	private PopupWindow pop_diqu;
	private TextView  shangmen_diqu;
	private View mPopupWindowView;
	private ListView lvPopupList;
	private PopupWindow pop_address;

	
	private ImageView xinghao;
	GeoCoder mSearch=null;
    OnGetGeoCoderResultListener listener=null;
    /**
     * "100" is the server's out-of-range status from checkDistance, "500" is set by a failed
     * geocode, and "" means no check has answered yet.
     */
    private String distance_status="";
    private String showdata="";
    private  int address_statu=0;
    private String ar_id="";

	/**
	 * 0 means in-store (sent as o_type 2) and 1 means home visit (o_type 1). It starts at 0 and is
	 * assigned only inside changeyuyue(int).
	 */
	private int changeyuyue;//区分上门预约，到店预约
	private PopupWindow pop_shouquan;
	
	private String distance="";
	private int add_address=0;
	private String lat="";
	private String lng="";
	

	private ListView lvaddressList;
	private List<PathMap> list_diqu= new ArrayList<PathMap>();
	/**
	 * findView replaces this with a new empty list on each call. downAddress then refills it in
	 * place, and the saved-address popup adapter reads from it.
	 */
	private List<PathMap> list_address;
	private SimpleAdapter simpleAdapter;
	
	private int mHour =0;
	private int mMinuts=0;
	/**
	 * Booking time as the digits yyyyMMddHHmm, compared with getAlltime() to reject times that are
	 * not in the future.
	 */
	private long allodltime;
	private int checkedId=0;
	MyHttpUtil myHttpUtil;
	
	private int mDate;
	private int mMonth;
	
	/**
	 * Setup order matters here: views and extras first, then the defaults request, the preset
	 * shop, the address download, and finally the two popups that depend on list_address.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK is initialized with the application context before any GeoCoder is
		// created below.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.meijia_yuyue_layout);
		try{
            mSearch=GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
		}catch(Exception e){
			
		}
		// findView must run before the next line, because it assigns the intent field that
		// getStringExtra is called on.
		findView();
		String dianpu = intent.getStringExtra("dianpu");

		//百度地图代码
		mSearch=GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
		try {
	        // Calling findView again builds a fresh list_address and re-reads the intent extras. It has
	        // to stay ahead of initPopupWindow, whose adapter binds whatever list list_address holds at
	        // that moment.
	        findView();
	        } catch (Exception e) {
	            e.printStackTrace();
	            e.printStackTrace();
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        	         e.printStackTrace(new PrintStream(baos));
	        	         Log.d("map", baos.toString());
	       }
        
		//经过首次预约请求获取相应的简略信息
		getShouciyuyueInfo();
		
		//从店铺页面进入时填入店铺
		try {
			// When the dianpu extra is missing, equals throws NullPointerException, the empty
			// catch swallows it, and the shop stays unset.
			if (dianpu.equals("dianpu")) {
				tv_dianpu.setText(intent.getStringExtra("s_name"));
				o_shop = intent.getStringExtra("_duixiang_id");
			}
		} catch (Exception e) {
			
		}	
		// The address download refills list_address in place with clear and addAll, so the address popup
		// adapter created in initPopupWindow sees the new rows without being rebuilt.
		downAddress();
		// The area popup's click handler uses pop_address. That popup is created by
		// initPopupWindow on the next line, before any click can arrive.
		initDiquPop();
		initPopupWindow();
		getDiquList();
	}

	/**
	 * Builds a popup offering location and push consent, with both boxes ticked by default.
	 * Confirm stores each choice as the _is_dingwei and _is_tuisong booleans. A ticked push box
	 * also starts Baidu push with the api_key meta value. Cancel only dismisses the popup.
	 */
	@SuppressLint("NewApi")
	private void initShouquan(Context context) {
		View Shouquanview = LayoutInflater.from(context).inflate(R.layout.shouquan_item, null);
		pop_shouquan = new PopupWindow(Shouquanview,getWindowManager().getDefaultDisplay().getWidth()-50,LayoutParams.WRAP_CONTENT);	
		pop_shouquan.setBackgroundDrawable(new BitmapDrawable());
		pop_shouquan.setOutsideTouchable(true);
		pop_shouquan.setAnimationStyle(android.R.style.Animation_Dialog);
		pop_shouquan.setTouchable(true);
		pop_shouquan.setFocusable(true);
		pop_shouquan.setContentView(Shouquanview);
		final CheckBox cb_dw = (CheckBox) Shouquanview.findViewById(R.id.dingwei);
		cb_dw.setChecked(true);
		final CheckBox cb_ts = (CheckBox) Shouquanview.findViewById(R.id.tuisong);
		cb_ts.setChecked(true);
		Button btn_sure = (Button) Shouquanview.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_shouquan.dismiss();
				if (cb_dw.isChecked()) {
		        	Log.v("选择了定位","选择了定位");
		        	share.edit().putBoolean("_is_dingwei", true).commit();

				}else{
					share.edit().putBoolean("_is_dingwei", false).commit();

				}
				if (cb_ts.isChecked()) {
		        	Log.v("选择了推送","选择了推送");
		        	// Push is started only on the ticked branch. The unticked branch just records
		        	// false.
		        	PushManager.startWork(getApplicationContext(),  0,  
		        			Utils.getMetaValue(getApplicationContext(), "api_key"));
		        	share.edit().putBoolean("_is_tuisong", true).commit();
				}else{
					share.edit().putBoolean("_is_tuisong", false).commit();
				}
			}
		});
		Button btn_cancel = (Button) Shouquanview.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop_shouquan.dismiss();
			}
		});
	}
	
	/**
	 * Takes a selection delivered to the running activity. The yuyue extra chooses which of four
	 * cases applies, and an unknown value changes nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		yuyue = intent.getStringExtra("yuyue");
		String zuoping_img = intent.getStringExtra("_zuoping_img");
			
		// A chosen work sets the work id, price, name and image from the extras. The shop,
		// technician and time stay as they were.
		if ("yuyue_zuoping".equals(yuyue)) {
			Log.v("从预约里的作品页面进入", "从预约里的作品页面进入+"+yuyue);
			o_work = intent.getStringExtra("_duixiang_id");
			o_price = intent.getStringExtra("w_price");
			tv_zuoping.setText(intent.getStringExtra("w_name"));
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);			//设置图片加载中时默认的图片 
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.zhaopianzhanweifu);			//设置图片加载失败时默认的图片 
			bitmapUtils.display(img_zuoping, MyUtils.getImageUrl(getApplicationContext())+zuoping_img);
			MyToast.show(getApplicationContext(), "作品选择成功");
		}
		else if ("yuyue_jishi".equals(yuyue)) {
			
			// Kept in the field so the time screen can be given the technician photo later.
			String jishi_img = intent.getStringExtra("ma_photo");
			this.jishi_img = jishi_img;
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);			//设置图片加载中时默认的图片 
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.zhaopianzhanweifu);			//设置图片加载失败时默认的图片 
			bitmapUtils.display(img_jishi, MyUtils.getImageUrl(getApplicationContext())+jishi_img);
			tv_jishi.setText(intent.getStringExtra("name"));
			o_master = intent.getStringExtra("maid");
			MyToast.show(getApplicationContext(), "技师选择成功");
			// A technician carries its own shop, so the shop is replaced too. The time is cleared
			// because it was picked for the earlier technician.
			o_shop = intent.getStringExtra("s_id");
			tv_dianpu.setText(intent.getStringExtra("s_name"));
			o_maketime = "";
			tv_time.setText("预约时间");
			
			timeClick=intent.getStringExtra("_o_buy");
		}
		else if ("yuyue_dianpu".equals(yuyue)) {
			// A new shop clears the time and the technician, since both belong to the previous
			// shop. timeClick becomes "1".
			tv_dianpu.setText(intent.getStringExtra("s_name"));
			o_shop = intent.getStringExtra("s_id");										// 将选择的店铺id赋值给店铺id
			o_maketime = "";															// 将预约时间清空
			tv_time.setText("预约时间");
			tv_jishi.setText("技师选择");												// 将技师设为初始化
			o_master = "";																// 清空技师id
			img_jishi.setImageResource(R.drawable.zhaopianzhanweifu);
			timeClick="1";
		}
		else if ("yuyue_time".equals(yuyue)) {
			// The chosen time text is used both as the stored value and as the label.
			o_maketime = intent.getStringExtra("yuyue_time");
			tv_time.setText(intent.getStringExtra("yuyue_time"));
		}
		
	}
	
	/**
	 * Binds every view and click listener, then loads state from the launch intent and
	 * preferences. When the yuyue extra is yuyue_again, it restores the shop, work and technician
	 * of an earlier order. onCreate calls it twice, and each call starts list_address afresh.
	 */
	private void findView() {
		list_address=new ArrayList<PathMap>();
		back = (Button) findViewById(R.id.top_back);								// 返回按钮
		title = (TextView) findViewById(R.id.top_title);							// 界面标题
		rg = (RadioGroup) findViewById(R.id.yuyue_rg);								// 单选划组
		// In-store booking is the default mode. This call is made before the listener is attached
		// on the first run.
		rg.check(R.id.yuyue_rb_daodian);											// 将按钮默认设置为到店预约
		ll_dianpu = (LinearLayout) findViewById(R.id.yuyue_dianpu);					// 选择店铺线性布局
		ll_dizhi = (LinearLayout) findViewById(R.id.yuyue_dizhi);		
		ll_shijian = (LinearLayout) findViewById(R.id.yuyue_shijian);				// 选择时间线性布局
		ll_chanpin = (LinearLayout) findViewById(R.id.yuyue_chanpin);				// 选择作品线性布局
		ll_jishi = (LinearLayout) findViewById(R.id.yuyue_jishi);					// 选择技师线性布局
		shangmen_diqu=(TextView) findViewById(R.id.shangmen_diqu);
		shangAdreess=(EditText)findViewById(R.id.shang_Adreess);
		xinghao= (ImageView) findViewById(R.id.xinghao);
		shangmen_diqu.setOnClickListener(this);
		back.setOnClickListener(this);
		title.setText("预约");
		rg.setOnCheckedChangeListener(this);
		ll_dianpu.setOnClickListener(this);
		ll_dizhi.setOnClickListener(this);
		ll_shijian.setOnClickListener(this);
		ll_chanpin.setOnClickListener(this);
		ll_jishi.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.meijia_yuyue_btn_sure);
		btn_sure.setOnClickListener(this);
		
		intent = getIntent();
		obid = intent.getStringExtra("_duixiang_id");
		o_buy = intent.getStringExtra("_o_buy");	
		tv_zuoping = (TextView) findViewById(R.id.meijia_yuyue_tv_zuoping);			// 作品名称
		tv_dianpu = (TextView) findViewById(R.id.meijia_yuyue_tv_dianpu);			// 店铺名称
		tv_jishi = (TextView) findViewById(R.id.meijia_yuyue_tv_jishi);				// 技师名称
		img_zuoping = (ImageView) findViewById(R.id.meijia_yuyue_img_zuoping);		// 作品图片
		img_jishi = (ImageView) findViewById(R.id.meijia_yuyue_img_jishi);			// 技师图片
		w_name = intent.getStringExtra("w_name");
		
		share = Common.getSharedPreferences(getApplicationContext());
		w_class = share.getInt("_w_class", 1);
		
		// Repeat-booking branch. Every value it restores comes from extras of the launch intent.
		String yuyue_again = intent.getStringExtra("yuyue");
		if ("yuyue_again".equals(yuyue_again)) {
			distance = intent.getStringExtra("distance");
			// Integer.parseInt needs the w_class extra to be a decimal string. The value is
			// written back to preferences so that later reads of _w_class agree.
			w_class = Integer.parseInt(intent.getStringExtra("w_class"));
			share.edit().putInt("_w_class",w_class).commit();
			tv_dianpu.setText(intent.getStringExtra("s_name"));
			
			// With no shop name, the label shows the placeholder and o_shop keeps its previous
			// value. Otherwise the shop id comes from s_id.
			if (intent.getStringExtra("s_name")==null ) {
				tv_dianpu.setText("预约店铺");
				
			}else{
				o_shop = intent.getStringExtra("s_id");
				tv_dianpu.setText(intent.getStringExtra("s_name"));
			}
			
			if (intent.getStringExtra("s_name")==null ) {
				tv_dianpu.setText("预约店铺");
				
			}else{
				o_shop = intent.getStringExtra("s_id");
				tv_dianpu.setText(intent.getStringExtra("s_name"));
			}
			// _duixiang_id is the work only on a work's order (_o_buy 1).
			if (o_buy.equals("1")) {
				o_work = intent.getStringExtra("_duixiang_id");
			}
			String zuoping_img = intent.getStringExtra("w_default_img");
			
			tv_zuoping.setText(intent.getStringExtra("w_name"));
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);			//设置图片加载中时默认的图片 
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.zhaopianzhanweifu);			//设置图片加载失败时默认的图片 
			bitmapUtils.display(img_zuoping, MyUtils.getImageUrl(getApplicationContext())+zuoping_img);
			String jishi_img = intent.getStringExtra("ma_photo");
			bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);			//设置图片加载中时默认的图片 
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.zhaopianzhanweifu);			//设置图片加载失败时默认的图片 
			bitmapUtils.display(img_jishi, MyUtils.getImageUrl(getApplicationContext())+jishi_img);
			tv_jishi.setText(intent.getStringExtra("name"));
			o_master = intent.getStringExtra("ma_id");
			// With no technician name, the label falls back to the placeholder. o_master was
			// already set from ma_id just above, even when that extra is null.
			if (intent.getStringExtra("name")==null) {
				tv_jishi.setText("技师选择");
				bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);
			}else{
				String jishi_img1 = intent.getStringExtra("ma_photo");
				o_master = intent.getStringExtra("ma_id");
				bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);			//设置图片加载中时默认的图片 
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.zhaopianzhanweifu);			//设置图片加载失败时默认的图片 
				bitmapUtils.display(img_jishi, MyUtils.getImageUrl(getApplicationContext())+jishi_img1);
				tv_jishi.setText(intent.getStringExtra("name"));
				Log.i("getinfo", "技师选择：：："+intent.getStringExtra("name"));
			}
			
		}
		// A non-empty w_name extra sets the work label in every launch mode, not only for repeat
		// bookings.
		if ( !"".equals(w_name)&&w_name!=null) {
			tv_zuoping.setText(w_name);
		}
		
		// Taken before the mapping below. For example, _o_buy "12" leaves timeClick at "12" and
		// sends o_buy "2" to the server.
		timeClick=o_buy;
		
		if (o_buy.equals("12")) {
			o_buy="2";
		}
		yuyue_time = intent.getStringExtra("yuyue_time");		// 获取预约时间
		
		// 获取用户id
		share = Common.getSharedPreferences(getApplicationContext());
		w_class = share.getInt("_w_class", 1);
		// With no login stored, cid becomes "" rather than null.
		cid = share.getString("_user_id", "");
		if(cid==null){
			MyToast.show(getApplicationContext(), "您还没登录");
		}

		tv_time = (TextView) findViewById(R.id.meijia_yuyue_tv_time);
		// A time passed in the launch intent pre-fills both the label and o_maketime.
		if (yuyue_time != null && !"".equals(yuyue_time)) {
			tv_time.setText(yuyue_time);
			o_maketime = yuyue_time;
		}
		
		Log.d("map", share.getString("city", "city")+"====="+share.getString("jiedao", "jiedao"));
		// The defaults "city" and "jiedao" act as markers for a missing value. The address fields
		// are filled only when both preferences hold something else.
		if (!share.getString("city", "city").equals("city")&& !share.getString("jiedao", "jiedao").equals("jiedao")) {
			shangAdreess.setText(share.getString("jiedao", "jiedao"));
			shangmen_diqu.setText(share.getString("city", "city"));
		}
		
	}

	/**
	 * Asks /Android/Reserve/reserve for the default work, shop and technician for this user,
	 * project and mode. It also fills distance, the service radius quoted in the out-of-range
	 * messages.
	 */
	private void getShouciyuyueInfo(){
		PathMap map = new PathMap();
		map.put("cid", cid);
		map.put("o_buy", o_buy);
		// The mode is mapped to o_type: in-store 0 becomes 2, home visit 1 becomes 1.
		if(changeyuyue==0) {
			map.put("o_type", 2);
			Log.d("map", "2<<o_type>>");
		}
		else if(changeyuyue==1) {
			map.put("o_type", 1);
			Log.d("map", "1<<o_type>>");
		}
		Log.d("map", cid+"<<obid<<"+obid+"<o_buy<<"+o_buy+"<<o_type>>");
		map.put("obid", obid);
		
		MyUtils.httpGet(getApplicationContext(), "/Android/Reserve/reserve", map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("首次预约信息", responseInfo.result);
				Log.d("asd", responseInfo.result+"<<<<首次预约信息<<<<<");
				
				
				PathMap pm = null;
				try {
					// The answer is read from its show_data object. Any IllegalArgumentException
					// at this level lands in the empty outer catch, so no field is touched.
					pm = new PathMap(responseInfo.result);
					pm = pm.getPathMap("show_data");
					
					distance  = pm.getString("distance");
					Log.d("asd", distance+"服务距离");
					PathMap work = null;
					PathMap shop = null;
					PathMap master = null;
					// work, shop and master each have their own try, so a failure reading one
					// block still lets the others fill their fields.
					try {
						
						//参数：作品id	w_id
						//参数：作品名称	w_name
						//参数：作品图片	w_default_img
						//参数：作品价格	w_price
						work = pm.getPathMap("work");
						BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
						bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);			//设置图片加载中时默认的图片 
						bitmapUtils.configDefaultLoadFailedImage(R.drawable.zhaopianzhanweifu);			//设置图片加载失败时默认的图片 
						bitmapUtils.display(img_zuoping, MyUtils.getImageUrl(getApplicationContext())+work.getString("w_default_img"));
						
						//预约作品信息
						if (o_buy.equals("1")) {
							o_price = intent.getStringExtra("w_price");				// 作品价格
							o_work = intent.getStringExtra("_duixiang_id");
							
						}
					} catch (IllegalArgumentException e) {
						Log.v("作品列表为空", "作品列表为空");
					}

					try {
						
						//店铺名称	s_name
						//店铺id	s_id
						shop = pm.getPathMap("shop");
						s_name = shop.getString("s_name");
						tv_dianpu.setText(s_name);
						o_shop = shop.getString("s_id");
					} catch (IllegalArgumentException e) {
						Log.v("店铺列表为空", "店铺列表为空");
					}
					
					try {
						
						//技师名称	name
						//技师id	ma_id
						//技师照片	ma_photo
						master = pm.getPathMap("master");
						tv_jishi.setText(master.getString("name"));
						o_master = master.getString("ma_id");
						BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
						bitmapUtils.configDefaultLoadingImage(R.drawable.zhaopianzhanweifu);			//设置图片加载中时默认的图片 
						bitmapUtils.configDefaultLoadFailedImage(R.drawable.zhaopianzhanweifu);			//设置图片加载失败时默认的图片 
						bitmapUtils.display(img_jishi, MyUtils.getImageUrl(getApplicationContext())+master.getString("ma_photo"));
						jishi_img = master.getString("ma_photo");
					} catch (IllegalArgumentException e) {
						Log.v("技师列表为空", "技师列表为空");
					}
				} catch (IllegalArgumentException e1) {
					
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.v("首次预约信息获取失败", msg);
			}
		});
	}

	/**
	 * Request 1 is the CitiesActivity started from the time row when no technician is chosen. Its
	 * time extra becomes both the label and o_maketime.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			tv_time.setText(data.getStringExtra("time"));
			o_maketime=data.getStringExtra("time");
		}
	}

	/**
	 * Handles every click on this screen by view id. The time row and the confirm button carry
	 * most of the validation.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// 返回
		case R.id.top_back:
			finish();
			break;
		// 选择店铺
		case R.id.yuyue_dianpu:
			Intent dianpu = new Intent(MeijiaYuyueActivity.this,
					MeijiaYuyueDianpuActivity.class);
			startActivity(dianpu);
			break;
		// 服务地址选择
		case R.id.shangmen_diqu:
			// Toggles the area popup: a visible one is dismissed and the field cleared, otherwise
			// the popup drops below the area label.
			if (pop_diqu.isShowing()) {
                pop_diqu.dismiss();
                pop_diqu = null;
            } else {
                // 显示PopupWindow
            	pop_diqu.showAsDropDown(shangmen_diqu);
            }
			break;
		// 时间选择
		case R.id.yuyue_shijian:
			Log.d("map", "时间选择");
			//百度地图代码
		    if (changeyuyue==1&&!"".equals(shangmen_diqu.getText().toString())&&!"".equals(shangAdreess.getText().toString())) {

                String city = shangmen_diqu.getText().toString();
                String address = shangAdreess.getText().toString();
                Log.d("map", "判断地区"+city+address);
                mSearch.geocode(new GeoCodeOption()
                .city(city)
                .address(address));
			} 
		    Log.d("map", "地址填没有"+changeyuyue+"=-=-"+shangAdreess.getText().toString()+"---"+distance_status );
			Log.d("map", "changeyuyue1");
			// The checks run in order and only the first match shows a message. For home visits: a
			// missing street, then out of range ("100"), then an invalid address ("500"). For
			// in-store visits: a missing shop.
			if (changeyuyue==1&&"".equals(shangAdreess.getText().toString())) {//上门预约
				Log.d("map", "changeyuyue3"+distance_status);
				MyToast.show(getApplicationContext(), "您还没有选择服务地址，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			}
			else if (changeyuyue==1&&distance_status.equals("100")) {
				MyToast.show(getApplicationContext(), "小黛温馨提示：您已经超出了我们"+distance+"公里内的上门服务范围喽，为保证服务质量，请到店体验。小黛感谢您的支持“；该上门地点输入不成功");
				Log.d("map", "changeyuyue2");
			}else if (changeyuyue==1&&distance_status.equals("500")) {
				MyToast.show(getApplicationContext(), "您输入的地址无效，请重新输入");
				Log.d("map", "输入的地址无效");
			}
			else if (changeyuyue==0&&(o_shop==null||"".equals(o_shop))) {
				Log.d("map", "changeyuyue4");
				MyToast.show(getApplicationContext(), "您还没有选择店铺，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			}else{
				Log.d("map", "时间去哪里了");
				
				// Without a technician, the time comes back from CitiesActivity as request 1. With
				// one, TimeActivity gets the technician and shop so it can offer that technician's
				// times.
				if (o_master==null||"".equals(o_master)) {
					Intent intent = new Intent(MeijiaYuyueActivity.this,CitiesActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Intent timeintent = new Intent(MeijiaYuyueActivity.this,
							TimeActivity.class);
					timeintent.putExtra("maid", o_master);
					timeintent.putExtra("name", tv_jishi.getText().toString());
					timeintent.putExtra("time_yuyue", "time_yuyue");
					timeintent.putExtra("ma_photo", jishi_img);
					timeintent.putExtra("s_id", o_shop);
					timeintent.putExtra("s_name", tv_dianpu.getText().toString());
					startActivity(timeintent);
				}
			}			
			break;
		// 产品选择
		case R.id.yuyue_chanpin:
			Intent chanpin = new Intent(MeijiaYuyueActivity.this,
					MeijiaYuyueZuopinActivity.class);
			startActivity(chanpin);
			break;
		// 技师选择
		case R.id.yuyue_jishi:
			// The technician screen needs a street in home-visit mode and a non-null work in that
			// mode. Otherwise it opens with the current shop id and name.
			if (changeyuyue==1&&"".equals(shangAdreess.getText().toString())) {
				MyToast.show(getApplicationContext(), "您还没有填写服务地址，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			}else{
			if (o_work==null&&changeyuyue==1) {
				MyToast.show(getApplicationContext(), "您还未选择作品，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			}
			else{
				// The current time label is copied into o_maketime before the technician screen
				// opens.
				o_maketime = tv_time.getText().toString();
				Log.i("getinfo", "预约时间"+o_maketime.toString());
				Intent jishi= new Intent(MeijiaYuyueActivity.this,
						MeijiaYuyueJishiActivity.class);
				jishi.putExtra("o_shop", o_shop);
				jishi.putExtra("s_name", tv_dianpu.getText().toString());		
				if (checkedId==1) {
					jishi.putExtra("yuyue_num", 1);
				}	
				else if (checkedId==2) {
					jishi.putExtra("yuyue_num", 2);
				}					
				startActivity(jishi);	
			}
			}
			break;

		// 保存到服务器，生成预约单
		case R.id.meijia_yuyue_btn_sure:
			// The button is disabled for ten seconds, and both save callbacks enable it again. The
			// early return below leaves it disabled for the full wait.
			waitTime();
			o_maketime = tv_time.getText().toString();
			String maketime=o_maketime.replace(" ", "|");
			//设置时间
			if (maketime.equals("预约时间")) {
				Toast.makeText(this, "请填写预约时间！", Toast.LENGTH_LONG).show();
				return;
			}
			Log.i("getinfo", "处理时间：：0000："+maketime);
			// Dashes, spaces and colons are stripped. A label in the form yyyy-MM-dd HH:mm becomes
			// the twelve digits yyyyMMddHHmm, the same layout getAlltime produces.
			String allodltime1=	o_maketime.replace("-", "");
			Log.i("getinfo", "处理时间：：1111："+allodltime1);
			String allodltime2 =allodltime1.replace(" ", "");
			String allodltime3=allodltime2.replace(":", "");		
			allodltime1=allodltime3.trim();
			// Long.parseLong needs the stripped text to be digits only.
			allodltime=Long.parseLong(allodltime1);
			Log.i("getinfo", "处理时间：：："+allodltime);
			if ("".equals(o_maketime) || "预约时间".equals(o_maketime)) {
				MyToast.show(getApplicationContext(), "您还未选择时间，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			} else if ((allodltime-getAlltime())<=0) {
				MyToast.show(getApplicationContext(), "您选择的时间已过期，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
               
			} else if ("".equals(o_shop)&&changeyuyue==0) {
				MyToast.show(getApplicationContext(), "您还未选择店铺，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			} else if ("".equals(shangAdreess.getText().toString())&&changeyuyue==1) {
				MyToast.show(getApplicationContext(), "您还未选择服务地址，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			} else if ((changeyuyue==1 && "".equals(o_work)) || o_work==null) {
				MyToast.show(getApplicationContext(), "您还未选择作品，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			} else if ((changeyuyue==0 && "".equals(o_work)) || o_work==null) {
				MyToast.show(getApplicationContext(), "您还未选择作品，为了保证服务质量，请填写后再发布。小黛感谢您的配合");
			}  else {
				saveOrder();			
			}
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * Blocks repeated order submits by disabling the button, then enables it again from a
	 * background thread after 10000 ms unless that thread is interrupted.
	 */
	private void waitTime() {
		btn_sure.setClickable(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
					try {
						Thread.sleep(10000);
						btn_sure.setClickable(true);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				
			}
		}).start();
		
	}

	/**
	 * Loads the user's saved addresses from /Android/Archives/getaddress. On success, list_address
	 * is refilled and the first address fills the street and area fields. A failed request changes
	 * nothing.
	 */
	private void downAddress() {
		
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get("/Android/Archives/getaddress", map, new HttpPathMapResp() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void success(PathMap result) {
				
				PathMap path = result.getPathMap("show_data");
				List<PathMap> list =  path.getList("address", PathMap.class);
				Log.d("dizhi", list.toString()+"常用地址");
				// The first saved address is shown as the default by prefixing its display text.
				// a_street and a_area stay unchanged for filling the form. A member with no saved
				// address has no first one.
				if (list.size() != 0) {
					String ss = "(默认)"+list.get(0).getString("a_address");
					list.get(0).put("a_address", ss);
					Log.d("map", "下载常用地址");
					Log.d("map", list.toString()+"下载常用地址"+ss);
				}
				// Clearing and adding keeps the same list object, the one the saved-address popup
				// adapter was built on.
				list_address.clear();
				list_address.addAll(list);
				// 显示用户设置的常用地址
				if (list_address!=null&&list_address.size()!=0) {
					shangAdreess.setText(list_address.get(0).get("a_street").toString());
					shangmen_diqu.setText(list_address.get(0).get("a_area").toString());
				}
			}
			
			@Override
			public void fail(HttpError result) {
			}
		});
	}

	
	/**
	 * Posts the order to /Android/Reserve/order with the current o_* fields, the mode and w_class.
	 * The success message comes from the response's show_data. After success, the selections and
	 * labels return to their placeholders, so the next submit needs a fresh choice of each.
	 */
	private void saveOrder() {
		PathMap pm = new PathMap();
		
		//参数：用户id	cid
		pm.put("cid", cid);
		Log.i("getinfo1", "cid::::::"+cid);
		//参数：小项目id	o_buy
		pm.put("o_buy", o_buy);
		Log.i("getinfo1", "o_buy::::::"+o_buy);
		
		//参数：订单类型	o_type
		if (changeyuyue==0) {
			pm.put("o_type", 2);
			Log.i("getinfo1", "o_type::::::"+"2");
		}
		else{
			pm.put("o_type", 1);
			Log.i("getinfo1", "o_type::::::"+"1");
			pm.put("o_address", shangAdreess.getText().toString());
			Log.i("getinfo1", "o_address::::::"+shangAdreess.getText().toString());
		}
		
		//参数：预约时间	o_maketime
		pm.put("o_maketime", o_maketime);
		Log.i("getinfo1", "o_maketime::::::"+o_maketime);
		//参数：作品id	o_work 
		pm.put("o_work", o_work);
		Log.i("getinfo1", "o_work::::::"+o_work);
		//参数：技师id  o_master
		if (o_master==null) {
			o_master="";
		}
		pm.put("o_master", o_master);
		Log.i("getinfo1", "o_master::::::"+o_master);
		//参数：店铺id	o_shop
		pm.put("o_shop", o_shop);
		Log.i("getinfo1", "o_shop::::::"+o_shop);
		//参数：订单价格	o_price
		pm.put("o_price", o_price);
		Log.i("getinfo1", "o_price::::::"+o_price);
		//参数：系统服务类型	w_class
		pm.put("w_class", w_class);
		Log.i("getinfo1", "w_class::::::"+w_class);
		HttpKit.create().post(this, "/Android/Reserve/order", pm, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap info) {
				Log.i("getinfo", "o_maketime"+pm.getString("o_maketime"));
				Log.i("getinfo", "o_shop"+pm.getString("o_shop"));
				Log.i("getinfo", "o_type"+pm.getString("o_type"));

				Log.i("getinfo", info.toString());
				Log.v("下单成功", ""+info);
				MyToast.show(getApplicationContext(), info.getString("show_data"));
				// Resetting tv_time to the placeholder means an immediate second submit stops at
				// the time check.
				o_maketime = "";
				o_work = "";
				o_master = "";
				o_shop = "";
				o_price = "";
		        tv_dianpu.setText("预约店铺");
				tv_time.setText("预约时间");
				tv_zuoping.setText("作品选择");
				tv_jishi.setText("技师选择");
				img_jishi.setImageResource(R.drawable.zhaopianzhanweifu);
				img_zuoping.setImageResource(R.drawable.zhaopianzhanweifu);
				btn_sure.setClickable(true);
				
			}
			
			@Override
			public void fail(HttpError result) {
				Log.i("getinfo", "o_maketime"+pm.getString("o_maketime"));
				Log.i("getinfo", "o_shop"+pm.getString("o_shop"));
				Log.i("getinfo", "o_type"+pm.getString("o_type"));
				Log.v("下单失败", result.getMessage());
				Log.i("getinfo", result.toString());
				MyToast.show(getApplicationContext(), result.getMessage());
				// A failed post shows the error message and leaves every selection in place, so it
				// can be submitted again.
				btn_sure.setClickable(true);
			}
		});
	}

	/**
	 * Only the in-store button switches mode. The home-visit button shows a message and calls
	 * changeyuyue with neither value.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.yuyue_rb_daodian:
			changeyuyue(0);
			break;
		case R.id.yuyue_rb_shangmen:
			showToastMessage("敬请期待");
			break;

		default:
			break;
		}
	}

	/**
	 * Switches the visible rows for mode d and records it in the changeyuyue field. 1 shows the
	 * address row and refetches defaults for home visits. Any other value shows the shop row and
	 * clears the time and both address fields. It returns the radio button id that matches the
	 * mode.
	 */
	public int changeyuyue(int d) {
		
		if (d==1) {
			ll_dianpu.setVisibility(View.GONE);
			ll_dizhi.setVisibility(View.VISIBLE);
			xinghao.setVisibility(View.VISIBLE);
			changeyuyue=1;
			getShouciyuyueInfo();
		return  R.id.yuyue_rb_shangmen;
		} else {
			ll_dianpu.setVisibility(View.VISIBLE);
			ll_dizhi.setVisibility(View.GONE);
			xinghao.setVisibility(View.VISIBLE);
			tv_time.setText("预约时间");
			shangAdreess.setText("");
			shangmen_diqu.setText("");
			changeyuyue=0;
			return  R.id.yuyue_rb_daodian;
			}
	
	}


	/**
	 * Parses the area list cached under the _diqu_liebiao preference and returns its show_data
	 * rows with a "常用地址" row inserted at index 0. The key name is the default and marks an absent
	 * cache, in which case null is returned.
	 */
	private List<PathMap> getDiquList() {

	List<PathMap> list = null;
	String diqu = share.getString("_diqu_liebiao", "_diqu_liebiao");
	Log.d("map", diqu+cid);
		if (!"_diqu_liebiao".equals(diqu)) {
			PathMap pm = new PathMap(share.getString("_diqu_liebiao", ""));
			if (pm != null) {
				list = pm.getList("show_data", PathMap.class);
				PathMap ar = new PathMap();
				ar.put("ar_name", "常用地址");
				// The extra first row is why position 0 in the area popup opens the saved
				// addresses, and positions from 1 up are real areas.
				list.add(0, ar);
			}
		}
		return list;
	}
	
	/**
	 * Builds the area popup over a fresh copy of the cached area list. Width, background and
	 * outside-touch dismissal are set only when that list exists.
	 */
	public void initDiquPop(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popupwindowmenu, null);
		//获取popupWindow中的控件
		lvPopupList=(ListView) layout.findViewById(R.id.lv_popup_list);
		//创建popupWindow
		pop_diqu = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		//设置获取焦点
		pop_diqu.setFocusable(true);
		pop_diqu.setTouchable(true);
		
		if (getDiquList()!=null) {
			
			simpleAdapter = new SimpleAdapter(this, getDiquList(), R.layout.popupwinitem, new String[] { "ar_name"},
					new int[] { R.id.tv_list_item });
			lvPopupList.setAdapter(simpleAdapter);
			simpleAdapter.notifyDataSetChanged();
			lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 closes this popup and opens the saved-address popup, or shows a message
				// when no address has been downloaded.
				if (position == 0) {
					add_address=0;
					pop_diqu.dismiss();
					if (list_address == null || list_address.size() == 0) {
						MyToast.show(getApplicationContext(), "您没有设置常用地址");
						return;
					}
					if (pop_address.isShowing()) {
						pop_address.dismiss();// 关闭
	                } else {
	                	// 显示PopupWindow
	                	pop_address.showAsDropDown(shangmen_diqu);
	                }
				} else {
					pop_diqu.dismiss();
					// getDiquList builds a new list on each call, with the same row order while
					// the preference is unchanged. The chosen area replaces the label and the
					// street is cleared for fresh input.
					shangmen_diqu.setText(getDiquList().get(position).get("ar_name").toString());
					shangAdreess.setText("");
					add_address=1;
				}
			}
			
		});
		//获取每个item控件的宽高
		lvPopupList.measure(0, 0);
		//根据lvPopupList计算出popupWindow的宽度
		pop_diqu.setWidth(lvPopupList.getMeasuredWidth());
		//设置popupWindow背景
		pop_diqu.setBackgroundDrawable(getResources().getDrawable(R.drawable.baocun));
		//设置点击外面可以取消popupWindow
		pop_diqu.setOutsideTouchable(true);
		
		}
	}
	/**
	 * 初始化PopupWindow
	 */
	
	private void initPopupWindow() {
		// Builds the saved-address popup over list_address, showing each a_address. Choosing a row
		// fills the street, sets the area label to "常用地址", and takes a_lat and a_lng for the range
		// check.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.changyongaddress, null);
		// 获取popupWindow中的控件
		lvaddressList = (ListView) layout.findViewById(R.id.lv_address_list);
		// 创建popupWindow
		pop_address = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// 设置获取焦点
		pop_address.setFocusable(true);
		pop_address.setTouchable(true);
		// The adapter holds a reference to the list object, so downAddress must refill that same
		// list rather than assign a new one.
		simpleAdapter = new SimpleAdapter(this, list_address, R.layout.changyongaddresitem, new String[] { "a_address"},
				new int[] { R.id.tv_address_item });
		lvaddressList.setAdapter(simpleAdapter);
		Log.d("map", list_address.toString()+"------>>>>>");
		lvaddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				shangAdreess.setText(list_address.get(position).get("a_street").toString());
				shangmen_diqu.setText("常用地址");	
				pop_address.dismiss();// 关闭
			if (!"".equals(distance_status)&&distance_status.equals(100)) {
				MyToast.show(getApplicationContext(), "小黛温馨提示：您已经超出了我们"+distance+"公里内的上门服务范围喽，为保证服务质量，请到店体验。小黛感谢您的支持");
			} else {
				lat =  list_address.get(position).get("a_lat").toString();
				lng =  list_address.get(position).get("a_lng").toString();
				checkDistance();
			}
			}
			
		});
		// Fixed width of 350 pixels, unlike the area popup, which is sized from its list.
		pop_address.setWidth(350);
		//设置popupWindow背景
		pop_address.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		//设置点击外面可以取消popupWindow
		pop_address.setOutsideTouchable(true);
	}

    /**
     * Asks /Android/Reserve/distance whether lat and lng are within range and stores the status in
     * distance_status for the time-row checks. An empty coordinate is sent as 0.
     */
    private void checkDistance(){
		PathMap map = new PathMap();
		if ("".equals(lat)) {
			map.put("lat", 0);
		} else {
			map.put("lat", lat);
			
		}
		if ("".equals(lng)) {
			map.put("lng", 0);
		} else {
			map.put("lng", lng);
		}
		map.put("distance", 0);
		Log.d("asd", "检查服务距离>>>>>lat"+lat+"lng"+lng+"distance"+distance);
		MyUtils.httpGet(getApplicationContext(), "/Android/Reserve/distance", map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("map", "检查服务距离>>>>>"+responseInfo.result);

				PathMap pathMap = new PathMap(responseInfo.result);
				distance_status = pathMap.getString("status");
				showdata=pathMap.getString("show_data");
				
				Log.d("map", "检查服务距离>distance_status>>>>"+distance_status);
				Log.d("map", "检查服务距离>showdata>>>>"+showdata);
				// Status "100" means out of range and only shows the radius message. Any other
				// status saves the coordinates to preferences.
				if (!"".equals(distance_status)&&distance_status.equals("100")) {
					MyToast.show(getApplicationContext(), "小黛温馨提示：您已经超出了我们"+distance+"公里内的上门服务范围喽，为保证服务质量，请到店体验。小黛感谢您的支持“；该上门地点输入不成功");
				} else {
					share.edit().putString("lan_jishi", lat).commit();
					share.edit().putString("lan_jishi", lng).commit();
				
				}
				o_shop=pathMap.getString("show_data");
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("map", "检查服务距离>>>>onFailure>"+msg);
			}
		});
    
    }

	/**
	 * Reverse geocoding results are only logged.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.d("asd", "onGetGeoCodeResul"+result);

        Log.d("asd", "地址解析>>>>o"+result);
		
	}

	/**
	 * Receives the geocode started from the time row. A null result or an error code sets
	 * distance_status to "500" and shows a message. A located address stores its coordinates as
	 * strings and runs checkDistance.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		Log.d("asd", "地onGetGeoCodeResult>>>>o"+result);
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        	distance_status = "500";
        	address_statu = 1;
            Toast.makeText(getApplicationContext(),"您输入的地址无效，请重新输入", Toast.LENGTH_LONG).show();
            return;
        } 
        else
        {
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        Log.d("asd", "lat"+result.getLocation().latitude+"lng"+result.getLocation().longitude);
        lat = result.getLocation().latitude+"";
        lng = result.getLocation().longitude+"";
        checkDistance();
        }
		
	}
	
	/**
	 * Returns the current hour. Calendar.HOUR runs 0 to 11, so on a 12-hour device a PM time adds
	 * 12. For example, 3 PM gives 3, then 15.
	 */
	public int Nowtime(){

        long sysTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(sysTime);
        
        mHour = mCalendar.get(Calendar.HOUR);
        mMinuts = mCalendar.get(Calendar.MINUTE);
        
        String AmPm = "";
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.AM_PM) == Calendar.AM)
        	AmPm = "AM";
        else
        	AmPm = "PM";

        //判断当前系统时间制式
        String strTimeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        if (strTimeFormat != null && strTimeFormat.equals("24"))
		{
        	//24小时制式
        	Log.i("getinfo", "The system time is 24 hour format");
		}
		else 
		{
			if(AmPm.equals("PM")){
				mHour = mHour+12;
			}
		}
        
      return  mHour;
        
	}
	/**
	 * Returns the current day of the month and also keeps it in mDate.
	 */
	public int Nowdate(){

        long sysTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(sysTime);
        
        mDate = mCalendar.get(Calendar.DAY_OF_MONTH);
        Log.i("getinfo1", "当前日期:::::::::::::"+mDate);
      return  mDate;
        
	}
	public int Nowmonth(){

        long sysTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(sysTime);
        
        mMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        Log.i("getinfo1", "当前月份:::::::::::::"+mMonth);
      return  mMonth;
        
	}
	
	/**
	 * Returns the current local time as the number yyyyMMddHHmm, for comparison with the booking
	 * digits in onClick.
	 */
	public long getAlltime(){
		Date date = new Date();
		int houre = date.getHours();
		
		// The padding spaces and the 年/月/日 markers are stripped below. HH already yields hours 0
		// to 23 whatever the device's 12/24-hour setting, so the digits line up with the booking
		// text.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm     "); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		String time = formatter.format(curDate); 
		// The markers, spaces and colon are removed, so the formatted pattern yyyy年MM月dd日 HH:mm
		// becomes twelve plain digits that Long.parseLong can read.
		time = time.replace("年", "");
		time = time.replace("月", "");
		time = time.replace("日", "");
		time = time.replace(" ","");
		time = time.replace(":","");
		
		long allnowtime=Long.parseLong(time);
		
		Calendar cd = Calendar.getInstance();
		String AmPm = "";
        if (cd.get(Calendar.AM_PM) == Calendar.AM)
        	AmPm = "AM";
        else
        	AmPm = "PM";
        //判断当前系统时间制式
        ContentResolver cv = getContentResolver();
        String strTimeFormat = Settings.System.getString(cv, Settings.System.TIME_12_24);
        if (strTimeFormat != null && strTimeFormat.equals("24"))
		{
        	//24小时制式
        	Log.i("getinfo", "The system time is 24 hour format");
		}
		Log.i("getinfo", "***************"+allnowtime);
		return allnowtime;
	}
	
}
