/*
 * Shows one manicurist's bookable hours for today and the next three days and lets the user book a
 * free hour, favourite the manicurist or set them as default. Dates are computed once from the
 * device clock, and each date change refetches the slot list from the server into a grid. Collect,
 * default and booking actions need a login; without one, the registration popup is shown and the
 * wanted action is stored in zhuce. The popup later calls zhuce(), which re-reads login state from
 * preferences and replays that stored action.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.TimeAdapter;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyGridView;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *美甲服务者预约时间
 * */
@SuppressLint("SimpleDateFormat")
public class TimeActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,MyPop.zhuceCallBack,AdapterView.OnItemClickListener{

	private Button back,btn_shoucang,btn_moren;
	private ImageView img;
	private TextView title,tv_name,tv_dianpu;
	private RatingBar ratingBar;
	private RadioGroup rg;
	private RadioButton rb_jintian,rb_mingtian,rb_houtian,rb_dahoutian;
	private SharedPreferences share;
	
	private PopupWindow pop_zhuce;
	private Intent intent;
	private boolean login_status;
	private MyGridView gv;
	
	/**
	 * Values copied from the launching intent; maid keys every request, and the rest are forwarded
	 * to MeijiaYuyueActivity when booking.
	 */
	private String maid = "",name = "",ma_photo="",s_id = "",s_name = "";
	private String time_jintian="",time_mingtian = "",time_houtian = "",time_dahoutian = "";//各个时间
	private List<PathMap> list = new ArrayList<PathMap>();//时间列表
	private String cid = "";//用户id
	/**
	 * Pending action codes: 0 sets the default manicurist, 1 collects, and 3 books the slot at
	 * position.
	 */
	private int zhuce = 0;//登录或注册后要执行的操作
	private int position = 0;//点击时间的位置
	private String yuyue = "";//页面跳转类型
	/**
	 * Hour labels indexed by grid position; the grid holds exactly ten entries after getTimeInfo
	 * drops the first server entry, so position 0 pairs with 11:00.
	 */
	private String[] time = {"11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);
		
		findView();
		
		// Fetched explicitly because findView checks the today button before registering the
		// change listener, so no callback fires for the initial selection.
		getTimeInfo(time_jintian);
		
		pop_zhuce = MyPop.initZhucePopWindow(TimeActivity.this);
	}

	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.top_title);
		title.setText("预约时间");
		
		img = (ImageView) findViewById(R.id.time_img);//设计师头像
		tv_name = (TextView) findViewById(R.id.time_tv_name);//设计师名字
		ratingBar = (RatingBar) findViewById(R.id.time_ratingbar);//设计师评分
		tv_dianpu = (TextView) findViewById(R.id.time_tv_dianpu);//设计师店名
		btn_shoucang = (Button) findViewById(R.id.time_btn_shoucang);//设计师收藏
		btn_shoucang.setOnClickListener(this);
		btn_moren = (Button) findViewById(R.id.time_btn_moren);//设计师设为默认设计师
		btn_moren.setOnClickListener(this);
	
		intent = getIntent();
		maid = intent.getStringExtra("maid");
		name = intent.getStringExtra("name");
		yuyue = intent.getStringExtra("time_yuyue");
		ma_photo = intent.getStringExtra("ma_photo");
		s_id = intent.getStringExtra("s_id");
		s_name = intent.getStringExtra("s_name");
		timeToday();
		
		rg = (RadioGroup) findViewById(R.id.time_rg);
		// Checked before the listener is attached, so this selection does not trigger
		// onCheckedChanged or a duplicate fetch.
		rg.check(R.id.time_rb_jintian);
		rg.setOnCheckedChangeListener(this);
		
		rb_jintian = (RadioButton) findViewById(R.id.time_rb_jintian);
		rb_mingtian = (RadioButton) findViewById(R.id.time_rb_mingtian);
		rb_houtian = (RadioButton) findViewById(R.id.time_rb_houtian);
		rb_dahoutian = (RadioButton) findViewById(R.id.time_rb_dahoutian);
		
		gv = (MyGridView) findViewById(R.id.time_gv);
		gv.setFocusable(false);
		gv.setOnItemClickListener(this);
		
		// Login state is read only here and in zhuce(), so a login made elsewhere while this
		// screen is open is not seen until the popup callback runs.
		share = Common.getSharedPreferences(getApplicationContext());
		cid = share.getString("_user_id", "");
		login_status = share.getBoolean("_logon_status", false);
		MyPop.getZhuceCallBack(this);
	}
	
	/**获取时间*/
	private void timeToday(){
		 SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		 Calendar calendar = Calendar.getInstance(); 
		  /** 从Calendar对象中拿出当前时间 */
		  time_jintian = df.format(calendar.getTime());
		Log.v("今天:", "今天+"+time_jintian);
		
		  // A fresh Calendar for each offset keeps every offset relative to now rather than
		  // cumulative; add rolls over month and year ends, so the last day of December plus one
		  // gives January 1st of the next year.
		  calendar = Calendar.getInstance(); 
		    calendar.add(Calendar.DAY_OF_YEAR, 1);
		  time_mingtian = df.format(calendar.getTime());
		Log.v("明天:", "明天+"+time_mingtian);
		    
		  calendar = Calendar.getInstance(); 
		    calendar.add(Calendar.DAY_OF_YEAR, 2);
		  time_houtian = df.format(calendar.getTime());
		Log.v("后天:", "后天+"+time_houtian);
		    
		  calendar = Calendar.getInstance(); 
		  calendar.add(Calendar.DAY_OF_YEAR, 3);
		  time_dahoutian = df.format(calendar.getTime());
		Log.v("大后天:", "大后天+"+time_dahoutian);
	}
	
	/**获取美甲时间信息*/
	private void getTimeInfo(String search_time){
		// Sends the manicurist id and a yyyy-MM-dd date, then fills the header and grid from the
		// response's show_data.
		PathMap map = new PathMap();
		map.put("maid", maid);
		map.put("search_time", search_time);
		MyUtils.httpGet(getApplicationContext(), "/Android/Master/gettime", map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("时间信息获取成功", responseInfo.result);
				PathMap map = new PathMap(responseInfo.result);
				// Any parse failure, such as a missing key or a non-numeric rating, is caught and
				// ignored, leaving the grid as it was.
				try {
					PathMap show_data = map.getPathMap("show_data");//展示的信息
					PathMap master = show_data.getPathMap("master");//设计师信息
					
					BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
					bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
					bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
					bitmapUtils.display(img, MyUtils.getImageUrl(getApplicationContext())+master.getString("ma_photo"));
					tv_name.setText(master.getString("name"));//设计师名字
					ratingBar.setRating(Float.parseFloat(master.getString("ma_star_rating")));//设计师评分
					tv_dianpu.setText(master.getString("s_name"));//设计师店名
					
					PathMap maketime = show_data.getPathMap("maketime");//时间列表
					
					// Reads keys "1" to "11" and appends to the shared list, so callers must clear
					// it first or old slots accumulate.
					for(int i = 0;i<11;i++){
						PathMap map1 = maketime.getPathMap((i+1)+"");//时间
						list.add(map1);
					}
					Log.i("getinfo", "时间列表：：：："+list.toString());
					// Dropping the entry for key "1" leaves ten slots, one per label in the time
					// array.
					list.remove(0);
					TimeAdapter adapter = new TimeAdapter(getApplicationContext(), list);
					gv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.v("时间信息获取失败", msg);
			}
		});
	}
	
	/**默认设计师或收藏*/
	private void morenOrShoucang(int type){
		PathMap map = new PathMap();
		map.put("maid", maid);
		map.put("cid", cid);
		// type is 1 for setting the default manicurist and 2 for collecting, as chosen in onClick
		// and zhuce().
		map.put("type", type);
		HttpKit.create().get(getApplicationContext(), "/Android/Master/collect", map, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				Log.v("默认或收藏成功", result+"");
				MyToast.show(getApplicationContext(), result.getString("show_data"));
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
		int id = v.getId();
		switch (id) {
		case R.id.time_btn_shoucang://设计师收藏
			// Stored before the login check so that, if the popup is shown, zhuce() can replay
			// this action after login.
			zhuce = 1;
			if (login_status) {//登陆状态
				morenOrShoucang(2);
			}else {//未登录或注册
				MyToast.show(getApplicationContext(), "您还未注册或登录");
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.time_btn_moren://设计师设为默认
			zhuce = 0;
			if (login_status) {//登陆状态
				morenOrShoucang(1);
			}else {//未登录或注册
				MyToast.show(getApplicationContext(), "您还未注册或登录");
				pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.top_back://返回键
			finish();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Cleared before refetching because getTimeInfo appends to list instead of replacing it.
		list.clear();
		switch (checkedId) {
		case R.id.time_rb_jintian://今天时间
			getTimeInfo(time_jintian);
			break;
		case R.id.time_rb_mingtian://明天时间
			getTimeInfo(time_mingtian);
			break;
		case R.id.time_rb_houtian://后天时间
			getTimeInfo(time_houtian);
			break;
		case R.id.time_rb_dahoutian://大后天时间
			getTimeInfo(time_dahoutian);
			break;
		default:
			break;
		}
	}

	@Override
	public void zhuce() {
		// Re-read because the popup has just logged in or registered the user and updated the
		// preferences.
		cid = share.getString("_user_id", "");
		login_status = share.getBoolean("_logon_status", false);
		switch (zhuce) {
		case 0:
			morenOrShoucang(1);
			break;
		case 1:
			morenOrShoucang(2);
			break;
		case 3:
			Intent intent = new Intent(TimeActivity.this,MeijiaYuyueActivity.class);
			// This path appends a trailing space to the date and hour string; the direct booking
			// path in onItemClick does not.
			String s_time = chooseTime(position)+" ";
			/**
			 * <PRE>
			 * 跳转到有预约时间的选择日期
			 * intent:yuyue_time	默认预约时间
			 * intent:_duixiang_id	购买对象的id
			 * 
			 * </PRE>
			 */
			intent.putExtra("yuyue_time", s_time);
			intent.putExtra("_duixiang_id", maid);
			intent.putExtra("_o_buy","2");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) {
		// Slot taps act only when the screen was opened with time_yuyue; otherwise the grid is
		// display-only.
		if (yuyue.equals("time_yuyue")) {
			this.position = position;
			zhuce = 3;
			String hour = list.get(position).getString("hour");
			// Each slot's hour is "2" for busy and "1" for free; any other value does nothing.
			if (hour.equals("2")) {//非空闲时间
				MyToast.show(getApplicationContext(), "非空闲时间");
			}else if (hour.equals("1")) {//空闲时间
				if (login_status) {//登陆状态
					Intent intent = new Intent(TimeActivity.this,MeijiaYuyueActivity.class);
					String s_time = chooseTime(position);
					/**
					 * <PRE>
					 * intent:_duixiang_id	购买对象的id
					 * intent:yuyue	跳转到有预约的购买界面
					 * intent:name	服务人员的名字
					 * intent:ma_photo	头像url
					 * intent:s_id	门店id
					 * intent:s_name	门店名称
					 * intent:yuyue	yuyue_time-预约时间
					 * s_time	预约的时间
					 * </PRE>
					 */
					intent.putExtra("yuyue_time", s_time);
					intent.putExtra("_duixiang_id", maid);
					intent.putExtra("_o_buy","2");
					intent.putExtra("yuyue", "yuyue_jishi");//即时购买
					intent.putExtra("name", name);
					intent.putExtra("ma_photo", ma_photo);
					intent.putExtra("s_id", s_id);
					intent.putExtra("s_name", s_name);
					// putExtra replaces the earlier "yuyue" value, so the booking screen receives
					// "yuyue_time".
					intent.putExtra("yuyue", "yuyue_time");//有预约时间购买
					startActivity(intent);
					finish();
				}else {//未登录
					MyToast.show(getApplicationContext(), "您还未注册或登录");
					pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		}
	}
	
	/**选择日期*/
	private String chooseTime(int position){
		// Stays empty if no day button is checked.
		String yuyue_time = "";
		
		if (rb_jintian.isChecked()) {//今天时间
			// For example, with tomorrow checked and position 2, the result is tomorrow's
			// yyyy-MM-dd date, two spaces, then "13:00".
			yuyue_time = time_jintian+"  "+time[position];
		}else if (rb_mingtian.isChecked()) {//明天时间
			yuyue_time = time_mingtian+"  "+time[position];
		}else if (rb_houtian.isChecked()) {//后天时间
			yuyue_time = time_houtian+"  "+time[position];
		}else if (rb_dahoutian.isChecked()) {//大后天时间
			yuyue_time = time_dahoutian+"  "+time[position];
		}
		return yuyue_time;
	}
	
}
