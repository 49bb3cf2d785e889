/*
 * Shows the stored user's points and a list of coupons that can be bought with points. Tapping a
 * coupon's button calls shiyongJifen to exchange points. The share button calls shareImg, which
 * loads a share image and opens a one-key share. When sharing finishes, the zuopingShare callback
 * runs shareOk, which asks for the points reward and shows it in a popup. All requests send the
 * user id from preferences, and the adapter draws its rows from the shared list.
 */
package com.bririvo.daiweina.geren;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JifenActivity extends BaseActivity implements View.OnClickListener,OnekeyShare.zuopingShareCallBack {

	private Button back,fenxiang;
	private TextView title;
	private RefreshAndReadMoreListView mListView;
	private MyAdapter mAdapter;
	private List<PathMap> list;
	private SharedPreferences share;
	/**
	 * Holds the last clicked view, recorded in onClick. shareOk anchors the reward popup on it, so
	 * a click on the share button has to come before the reward popup can show.
	 */
	private View v;
	//显示积分数
	private TextView jifens;
	/**
	 * shareImg uses this to choose the project label: 0 gives 美甲, 1 gives 美睫, 2 gives 美体.
	 */
	private int position = 0;
	//定义一个pop
	private PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jifen_layout);
		ShareSDK.initSDK(getApplicationContext());
		// Gives this activity to OnekeyShare as its zuopingShareCallBack. The callback's
		// zuopingShare method is what starts the points reward request.
		OnekeyShare.getZuopingShareCallBack(this);
		// Must be assigned before loadData, because every request reads _user_id from it. A
		// missing id is sent as an empty string.
		share=Common.getSharedPreferences(this);
		// Must run before loadData, because the response callbacks write to jifens, list and
		// mAdapter, which are created here.
		findView();
		loadData();
	}

	private void findView() {
		list=new ArrayList<PathMap>();
		back=(Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.top_title);
		title.setText("积分");
		jifens=(TextView) findViewById(R.id.jifen_fenshus);
		fenxiang=(Button) findViewById(R.id.top_fenxiang);
		fenxiang.setVisibility(View.VISIBLE);
		fenxiang.setOnClickListener(this);
		pop=MyPop.initFenxiangPopWindow(this);
		mListView=(RefreshAndReadMoreListView) findViewById(R.id.jifen_lst);
		mAdapter=new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
	

	public void onClick(View v) {
		// Kept so that a later shareOk response has a view to show the popup on.
		this.v=v;
		int id=v.getId();
		switch (id) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_fenxiang:
			shareImg();
			break;
		}
	}
	/**
	 * 获取数据
	 */
	private void loadData() {
		PathMap map=new PathMap();
		map.put("cid", share.getString("_user_id","") );
		HttpKit.create().get("/Android/Archives/integral", map, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				Log.i("getinfo", "积分：：："+result.toString());
				// show_data holds integral.c_integral, the points total, and counpon, the coupon
				// list. The key is read exactly as spelled.
				PathMap map=result.getPathMap("show_data");
				//获取积分
				String str=map.getPathMap("integral").getString("c_integral").trim();
				jifens.setText("积分："+str);
				//获取列表
				List<PathMap> coupons=map.getList("counpon", PathMap.class);
				// Clearing before addAll replaces the rows instead of adding to them, so loading
				// again does not show duplicates.
				list.clear();
				list.addAll(coupons);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void fail(HttpError result) {
				showToastMessage(result.getMessage());
				// On failure the list is emptied, so no coupons from an earlier load stay on
				// screen.
				list.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	
	/**
	 * 分享优惠券
	 */
	private void shareImg() {
		PathMap map=new PathMap();
		map.put("cid", share.getString("_user_id","") );
		HttpKit.create().get(this, "/Android/Share/getshare", map, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				Log.i("getinfo", "分享：：："+result.toString());
				PathMap map=result.getPathMap("show_data");
				// The outcome depends on the response. With no "is" key, nothing happens. If is is
				// not 1, it shows 优惠券已失效. If is is 1 but there is no img, it shows 没有优惠券.
				// Otherwise it shares. For example, c_number "A12" with position 0 gives the text
				// 会员编号：A12(美甲).
				if(map.containsKey("is")){
					if(map.getInt("is")==1){
						if(map.containsKey("img")){
							String imgUrl=Apps.imageUrl(map.getString("img"));
							Log.i("getinfo", imgUrl);
							String project=null;
							switch (position) {
							case 0:
								project="美甲";
								break;
							case 1:
								project="美睫";
								break;
							case 2:
								project="美体";
								break;
							}
							String content="会员编号："+map.getString("c_number")+"("+project+")";
							// Passes silent as true and platform as null, so showShare skips
							// setPlatform.
							showShare(true, null, content, imgUrl);
						}else {
							showToastMessage("没有优惠券");
						}
					}else {
						showToastMessage("优惠券已失效");
					}
				}
			}
			
			@Override
			public void fail(HttpError result) {
				showToastMessage("分享失败");
			}
		});
	}
	/**
	 * 分享
	 */
	private void showShare(boolean silent, String platform, String text, String imgpath) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(text);
		oks.setText(text);
		oks.setImageUrl(imgpath);
		// The same image URL is used as the image, the link and the title link.
		oks.setUrl(imgpath);
		oks.setTitleUrl(imgpath);
		oks.setSilent(silent);
		oks.disableSSOWhenAuthorize();
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(JifenActivity.this);
	}
	/**
	 * 分享成功，赠送积分
	 */
	private void shareOk() {
		//请求网络
		PathMap map=new PathMap();
		map.put("cid", share.getString("_user_id","") );
		HttpKit.create().get("/Android/Share/share", map, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				Log.i("getinfo", "分享成功：：："+result.toString());
				// MyPop.jifen is a static text view shared through MyPop. It is filled with the
				// show_data reward value before the popup is shown.
				MyPop.jifen.setText("获得积分："+result.getString("show_data")+"分");
				// Shows the popup centred on the window, anchored on v, which onClick stored.
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			
			@Override
			public void fail(HttpError result) {
				showToastMessage(result.getMessage());
			}
		});
	}
	

	/**
	 * Renders each PathMap in list as a coupon row, and wires that row's button to shiyongJifen
	 * with the coupon's co_id.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				// Inflating with the parent and false lets the layout params apply without adding
				// the row twice; the list view adds the row itself.
				convertView=LayoutInflater.from(getBaseContext()).inflate(R.layout.jifen_item_layout, parent, false);
				holder.bg=(LinearLayout) convertView.findViewById(R.id.jifen_ly);
				holder.price=(TextView) convertView.findViewById(R.id.jifen_price);
				holder.type=(TextView) convertView.findViewById(R.id.jifen_type);
				holder.name=(TextView) convertView.findViewById(R.id.jifen_name);
				holder.startTime=(TextView) convertView.findViewById(R.id.jifen_timestart);
				holder.fenshu=(TextView) convertView.findViewById(R.id.jifen_fenshu);
				holder.btn=(Button) convertView.findViewById(R.id.jifen_btns);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			BitmapUtils utils=new BitmapUtils(getBaseContext());
			utils.display(holder.bg, Apps.imageUrl(list.get(position).getString("co_photo").trim()));
			holder.price.setText("￥"+(list.get(position).getString("co_discount")));
			String co_project=list.get(position).getString("co_project");
			// co_type chooses the coupon kind (1 注册券, 2 分享券, 3 一般券) and co_project chooses the
			// label in brackets (1, 2, 3). For example, co_type "2" with co_project "1" gives
			// 分享券（美甲）. A co_type that is not a number throws NumberFormatException.
			switch (Integer.parseInt(list.get(position).getString("co_type").toString())) {
			case 1:
				if (co_project.equals("1")) {
					holder.type.setText("注册券（美甲）");
				}else if (co_project.equals("2")) {
					holder.type.setText("注册券（美睫）");
				}else if (co_project.equals("3")) {
					holder.type.setText("注册券（美容美体）");
				}
				break;
			case 2:
				if (co_project.equals("1")) {
					holder.type.setText("分享券（美甲）");
				}else if (co_project.equals("2")) {
					holder.type.setText("分享券（美睫）");
				}else if (co_project.equals("3")) {
					holder.type.setText("分享券（美容美体）");
				}
				break;
			case 3:
				if (co_project.equals("1")) {
					holder.type.setText("一般券（美甲）");
				}else if (co_project.equals("2")) {
					holder.type.setText("一般券（美睫）");
				}else if (co_project.equals("3")) {
					holder.type.setText("一般券（美容美体）");
				}
				break;
			}
			holder.startTime.setText("使用天数"+list.get(position).getString("co_overdue").toString()+"天");
			holder.fenshu.setText("使用积分："+list.get(position).getString("co_exchange_score"));
			// The id is final so the listener can capture it. Setting the listener on every bind
			// means a recycled row's button acts on the coupon now shown, not an earlier one.
			final String id=list.get(position).getString("co_id");
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shiyongJifen(id);
				}
			});
			return convertView;
		}
		@SuppressLint("SimpleDateFormat")
		private String getTime(String time) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
			// 秒乘以1000转换为毫秒
			long lcc_time = Long.valueOf(time);
			Date date = new Date(lcc_time * 1000);
			return formatter.format(date);
		}
		/**
		 * Stored as the row's tag, so a recycled row reuses its child views instead of looking
		 * them up again.
		 */
		public final class ViewHolder{
			private LinearLayout bg;
			private TextView price;
			private TextView type;
			private TextView name;
			private TextView startTime;
			private TextView fenshu;
			private Button btn;
		}
	}
	
	/**
	 * 使用积分
	 * @param coid
	 */
	private void shiyongJifen(String coid) {
		PathMap map=new PathMap();
		map.put("cid", share.getString("_user_id","") );
		map.put("coid", coid);
		HttpKit.create().get(this, "/Android/Archives/exchange", map, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				// A success response whose status is not "200" is sent to fail(null), which shows
				// 积分不足. fail ignores its argument, so passing null is fine.
				if (!"200".equals(result.getString("status"))) {
					fail(null);
					return;
				}
				showToastMessage("兑换成功");
				// On a successful exchange, show_data is the new points total, and it replaces the
				// shown value.
				jifens.setText("积分："+result.getString("show_data"));
			}
			
			@Override
			public void fail(HttpError result) {
				showToastMessage("积分不足");
			}
		});
	}
	/**
	 * Called by OnekeyShare through the callback registered in onCreate. It triggers the reward
	 * request.
	 */
	@Override
	public void zuopingShare() {
		shareOk();
	}
}
