/*
 * Shows a paged list of shops from "/Android/Shop/getdata", filtered to the area id stored under
 * "_diqu_checked". onCreateView calls findView, which reads the preference and the "_tiaozhuanma"
 * argument, wires pull-to-refresh and registers an area-change callback; it then loads page 1.
 * Each successful page is appended to list_all, list is rebuilt from it by area, and a fresh
 * adapter is set. Pull-down restarts from page 1, pull-up asks for the next page, and a failed
 * request steps pagenum back. Tapping a shop opens MeijiaDianpuDetailActivity with its "s_id" and
 * "s_name".
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.MeijiaDianpuAdapter;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 美甲店铺列表界面
 */
@SuppressLint("NewApi")
public class MeijiaDianpuFragment extends Fragment {
	private Bundle bundle;
	private Context context;
	private PullToRefreshListView lv;
	/**
	 * 1-based page number sent with each request. Pull-up raises it and a failed request lowers it
	 * again.
	 */
	private int pagenum = 1;
	/**
	 * Page size sent with every request.
	 */
	private int perpage = 20;
	private List<PathMap> list = new ArrayList<PathMap>();
	private List<PathMap> list_all = new ArrayList<PathMap>();
	private MeijiaDianpuAdapter adapter;
	private SharedPreferences share;
	/**
	 * Read from the "_tiaozhuanma" argument and handed unchanged to every adapter this fragment
	 * builds.
	 */
	private int tiaozhuanma = 0;
	/**
	 * Area id to filter by. A shop is shown only when its "s_area" string equals it exactly.
	 */
	private String ar_id = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.meijia_dianpu_fragment, container, false);

		findView(view);

		// Both lists are emptied before the first load, so a recreated view never shows shops kept
		// from an earlier view. list_all holds every shop fetched so far and list holds only the ones
		// shown for the selected area.
		list_all.clear();
		list.clear();

		getDianpuInfo(0);

		return view;
	}

	/**
	 * 初始化组件
	 * 
	 * @param view
	 */
	private void findView(View view) {
		share = Common.getSharedPreferences(context);
		ar_id = share.getString("_diqu_checked", "");
		bundle = getArguments();
		// The fragment must be created with arguments, because getArguments returns null when none
		// were set.
		tiaozhuanma = bundle.getInt("_tiaozhuanma");

		lv = (PullToRefreshListView) view
				.findViewById(R.id.meijia_dianpu_fragment_lv);
		lv.setOnItemClickListener(itemClick);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down starts again from page 1 and drops all fetched shops, so page 1 is
				// not added twice to list_all.
				pagenum = 1;
				list.clear();
				list_all.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getDianpuInfo(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The area is read again before each pull-up, so a choice stored elsewhere since
				// the last load is used to filter the next page.
				ar_id = share.getString("_diqu_checked", "");
				// Example: from page 2 this requests page 3, and if that fails onFailure brings
				// pagenum back to 2.
				pagenum++;
				getDianpuInfo(1);

			}
		});
		
		// An area change filters only the shops already fetched and sends no request.
		MeijiaMainFragmentActivity.getDiquDianpuCallBack(new MeijiaMainFragmentActivity.diquDianpuPopCallBack() {
			
			@Override
			public void diquDianpuChange(String ar_id, int checkID) {
				MeijiaDianpuFragment.this.ar_id = ar_id;
				list.clear();
				for (int i = 0; i < list_all.size(); i++) {
					if(list_all.get(i).getString("s_area").equals(ar_id)){
						list.add(list_all.get(i));
					}
				}
			adapter = new MeijiaDianpuAdapter(getActivity(), list,tiaozhuanma);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			}
		});
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			Intent intent = new Intent(context,MeijiaDianpuDetailActivity.class);
			// Item positions are one ahead of list indexes: position 1 is list.get(0).
			intent.putExtra("s_id", list.get(position - 1).getString("s_id"));
			intent.putExtra("s_name", list.get(position - 1).getString("s_name"));
			startActivityForResult(intent, 0);
		}
	};
	/**
	 * 请求店铺列表
	 */
	private void getDianpuInfo(final int danxuan) {
		PathMap params = new PathMap();
		params.put("pagenum", pagenum);
		params.put("perpage", perpage);

		MyUtils.httpGet(context, "/Android/Shop/getdata", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("店铺列表信息", responseInfo.result);

						// The response must hold a "show_data" object with a "shop" array of shop
						// maps.
						PathMap pathMap = new PathMap(responseInfo.result)
								.getPathMap("show_data");
						List<PathMap> pathList = pathMap.getList("shop",
								PathMap.class);
						// Each page is appended to list_all. The visible list is then rebuilt from
						// all pages fetched so far, filtered by the stored area id.
						list_all.addAll(pathList);
						list.clear();
						for (int i = 0; i < list_all.size(); i++) {
							if(list_all.get(i).getString("s_area").equals(ar_id)){
								list.add(list_all.get(i));
							}
						}
						
						adapter = new MeijiaDianpuAdapter(context, list,tiaozhuanma);
						lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Called on success and on failure alike, so the refresh indicator always
						// stops.
						lv.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("店铺列表信息获取失败", msg);
						// A failed page is handed back so the next pull-up asks for it again.
						// Example: page 3 fails, pagenum drops to 2, and the next pull-up requests
						// 3. Page 1 stays at 1.
						if(pagenum > 1){
							pagenum--;
						}else{
							pagenum = 1;
						}
						lv.onRefreshComplete();
					}
				});

	}

}
