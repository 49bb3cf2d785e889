/*
 * Lists shops for booking, filtered to one area, and passes the chosen shop on to the booking or
 * detail screen. Shop pages come from the server 20 at a time and pile up in list_all. list holds
 * the subset whose s_area equals ar_id, and the adapter and both click handlers index into it. The
 * area menu is built from an area list cached in shared preferences, and each new choice is
 * written back there, which is why both pull handlers re-read "_diqu_checked". onCreate builds the
 * menu before the first fetch, so that fetch already filters by the restored area.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.MeijiaDianpuAdapter;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MeijiaYuyueDianpuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button back; 
	private TextView title;
	private Button diqu, btn_next;
	/** 地区 弹出菜单 */
	private PopupWindow pop_diqu;
	private TextView shangmen_diqu;
	private PullToRefreshListView lv;
	private RadioGroup rg_diqu;
	
	private List<PathMap> list_diqu = new ArrayList<PathMap>();
	private List<PathMap> list = new ArrayList<PathMap>();
	private List<PathMap> list_all = new ArrayList<PathMap>();
	private SharedPreferences share;
	/**
	 * pagenum is 1-based and is sent with perpage as the page request; pull-up raises it before
	 * fetching and a failed fetch lowers it again, so after a failed second page it is back at 1.
	 */
	private int pagenum = 1, perpage = 20;
	/**
	 * Area id that a shop's s_area must equal for the shop to appear in list.
	 */
	private String ar_id = "";
	private MeijiaDianpuAdapter adapter;
	/**
	 * Index into list_diqu of the restored area, which is also the id of its radio button, since
	 * addRadio gives each button its list index as id.
	 */
	private int checkedId = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_dianpu_layout);
		findView();
		getDiquList();
		getDianpuInfo(0);
	}
	
	private void findView()
	{
		back = (Button)findViewById(R.id.top_back);
		title = (TextView)findViewById(R.id.top_title);
		diqu = (Button)findViewById(R.id.top_diqu);
		btn_next = (Button)findViewById(R.id.meijia_dianpu_btn_next);
		
		back.setOnClickListener(this);
		share = Common.getSharedPreferences(getApplicationContext());
		ar_id = share.getString("_diqu_checked", "");
		// _w_class picks the title; any value other than 1 to 3 leaves the layout's own title
		// text.
		int w_class = share.getInt("_w_class", 1);
		switch(w_class)
		{
			case 1:
				title.setText("美甲");
				break;
			case 2:
				title.setText("美睫");
				break;
			case 3:
				title.setText("美容 美体");
				break;
			default:
				break;
		}
		diqu.setVisibility(View.VISIBLE);
		diqu.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		lv = (PullToRefreshListView)findViewById(R.id.meijia_yuyue_dianpu_lv);
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from page 1; both lists are emptied so old pages are not
				// merged with the fresh one, and the current adapter is notified so the view
				// matches the emptied lists.
				pagenum = 1;
				list.clear();
				list_all.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Re-read because choosing an area stores it in preferences without updating this
				// field.
				ar_id = share.getString("_diqu_checked", "");
				getDianpuInfo(0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the next page, and its shops are appended to list_all.
				pagenum++;
				ar_id = share.getString("_diqu_checked", "");
				getDianpuInfo(1);
			}
		});
	}
	
	private void getDianpuInfo(int danxuan)
	{
		PathMap param_dianpu = new PathMap();
		param_dianpu.put("pagenum", pagenum);
		param_dianpu.put("perpage", perpage);
		MyUtils.httpGet(getApplicationContext(), "/Android/Shop/getdata", param_dianpu, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.v("店铺列表信息获取失败", arg1);
				lv.onRefreshComplete();
				// Rolling back means the next pull-up asks for the same page again; page 1 stays
				// at 1.
				if(pagenum>1)
				{
					pagenum--;
				}
				else{
					pagenum = 1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.v("店铺列表信息", arg0.result);
				// The reply is read as show_data.shop, a list of shop maps that each carry s_area,
				// s_id and s_name.
				PathMap path = new PathMap(arg0.result);
				path = path.getPathMap("show_data");
				List<PathMap> sho = path.getList("shop", PathMap.class);
				// list_all keeps growing and list is rebuilt from it. The filter therefore covers
				// every loaded page, e.g. up to 40 shops after two pages of 20.
				list_all.addAll(sho);
				list.clear();
				for(int i = 0; i<list_all.size(); i++)
				{
					if(list_all.get(i).getString("s_area").equals(ar_id))
					{
						list.add(list_all.get(i));
					}
				}
				Log.v("区域列表", "区域列表+"+String.valueOf(list));
				// A fresh adapter wraps list on each success; onRefreshComplete ends the pull
				// indicator in both callbacks.
				adapter = new MeijiaDianpuAdapter(getApplicationContext(), list, 1);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}
		});
	}
	
	private void getDiquList()
	{
		// The area list comes only from the cache under _diqu_liebiao; when that is empty no popup
		// is built, pop_diqu stays null and the area button does nothing.
		if(!"".equals(share.getString("_diqu_liebiao", "")))
		{
			PathMap result = new PathMap(share.getString("_diqu_liebiao", ""));
			if(result!=null)
			{
				List<PathMap> show_data = result.getList("show_data", PathMap.class);
				list_diqu.addAll(show_data);
				pop_diqu = initDiquPop(list_diqu);
			}
		}
	}
	
	/**
	 * 初始化 地区  弹出  PopupWindow
	 */
	public PopupWindow initDiquPop(List<PathMap> list)
	{
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.diqu_pop, null);
		PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);
		
		rg_diqu = (RadioGroup)view.findViewById(R.id.diqu_pop_rg);
		/**
		 * 添加 RadioButton
		 */
		addRadio(list);
		
		return pop;
	}
	
	private void addRadio(List<PathMap> path)
	{
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		for(int i = 0; i < path.size(); i++)
		{
			RadioButton rb = (RadioButton)inflater.inflate(R.layout.diqu_radio, null);
			// Using the index as id lets the listener pass its checkedId straight to
			// list_diqu.get.
			rb.setId(i);
			rb.setText(path.get(i).getString("ar_name"));
			rg_diqu.addView(rb);
		}
		// The saved index restores the previous area, or index 0 when none is saved; ar_id is
		// taken from it so the first fetch filters by that area.
		checkedId = share.getInt("_diqu_checked_id", 0);
		final String s_diqu = list_diqu.get(checkedId).getString("ar_name");
		ar_id = list_diqu.get(checkedId).getString("ar_id");
		rg_diqu.check(checkedId);
		diqu.setText(s_diqu);
		// Attached only after rg_diqu.check, so restoring the saved choice does not dismiss the
		// popup, rewrite the preferences or refilter.
		rg_diqu.setOnCheckedChangeListener(checked_diqu);
		MyToast.show(getApplicationContext(), "已把"+s_diqu+"设置为默认地区");
	}
	
	/** 地区  checkedChange 监听 */
	RadioGroup.OnCheckedChangeListener checked_diqu = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A new choice closes the popup, stores both the index and the area id, and refilters
			// the shops already loaded without a server request; the ar_id field keeps its value
			// until a pull refresh re-reads it.
			pop_diqu.dismiss();
			diqu.setText(list_diqu.get(checkedId).getString("ar_name"));
			share.edit().putInt("_diqu_checked_id", checkedId).commit();
			share.edit().putString("_diqu_checked", list_diqu.get(checkedId).getString("ar_id")).commit();
			
			list.clear();
			for(int i = 0; i<list_all.size(); i++)
			{
				if(list_all.get(i).getString("s_area").equals(list_diqu.get(checkedId).getString("ar_id")))
				{
					list.add(list_all.get(i));
				}
			}
			
			adapter = new MeijiaDianpuAdapter(getApplicationContext(), list, 1);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
			case R.id.top_back:
				finish();
				break;
			case R.id.top_diqu:
				if(pop_diqu != null)
				{
					pop_diqu.showAsDropDown(v);
				}
				break;
			case R.id.meijia_dianpu_btn_next:
				// -1 means no shop is chosen, and also covers the case where no page has loaded
				// yet and no adapter exists; otherwise position indexes list, the filtered shops.
				int position = adapter == null ? -1 : adapter.getSelectPosition();
				Log.v("当前选中的店铺", "当前选中的店铺+"+position);
				Log.v("当前选中的店铺", "当前选中的店铺+"+position);
				Log.v("当前选中的店铺", "当前选中的店铺+"+position);
				Log.v("当前选中的店铺", "当前选中的店铺+"+position);
				Log.v("当前选中的店铺", "当前选中的店铺+"+position);
				if(position == -1)
				{
					MyToast.show(getApplicationContext(), "您还没有选择店铺");
					return;
				}
				
				Intent intent = new Intent(this, MeijiaYuyueActivity.class);
				String s_id = list.get(position).getString("s_id");
				String s_name = list.get(position).getString("s_name");
				// The detail screen's next button sends the same three extras.
				intent.putExtra("yuyue", "yuyue_dianpu");
				intent.putExtra("s_id", s_id);
				intent.putExtra("s_name", s_name);
				startActivity(intent);
				MyToast.show(getApplicationContext(), "店铺选择成功");
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MeijiaYuyueDianpuDetailActivity.class);
		// Positions from the pull-to-refresh list are one higher than indexes in list because its
		// header row takes position 0, so tapping the first shop gives position 1 and reads
		// list.get(0).
		intent.putExtra("s_id", list.get(position-1).getString("s_id"));
		intent.putExtra("s_name", list.get(position-1).getString("s_name"));
		startActivity(intent);
	}
	
}
