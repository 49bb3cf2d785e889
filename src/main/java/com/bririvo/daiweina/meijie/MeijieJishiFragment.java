/*
 * Shows a grid of technicians for the chosen area, optionally narrowed to one shop, and opens a
 * detail screen when one is tapped. getJishiInfo sends the area, device id, coordinates, page and
 * shop filter to /Android/Master/getdata. Each page's technicians are appended to list and its
 * shops to list_dianpu. Pull-down, a pick from the shop drop-down and an area change all clear
 * these lists and restart at page 1, while pull-up asks for the next page. The checkbox copies
 * list into list_juli sorted by distance and shows that copy instead, and whichList tells item
 * clicks which of the two lists the grid is showing.
 */
package com.bririvo.daiweina.meijie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.DianpuPopAdapter;
import com.bririvo.daiweina.adapter.MeijiaJishiAdapter;
import com.bririvo.daiweina.meijia.MeijiaJishiDetailActivity;
import com.bririvo.daiweina.meijia.MeijiaMainFragmentActivity;
import com.bririvo.daiweina.meijia.MeijiaYuyueJishiDetailActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyGridView;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Technician list for the selected area, optionally limited to one shop. Pages from
 * /Android/Master/getdata are appended to list. whichList says which list backs the grid: 0 is
 * list in server order, 1 is list_juli, the distance-sorted copy.
 */
public class MeijieJishiFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, MeijiaMainFragmentActivity.diquPopCallBack,
		CompoundButton.OnCheckedChangeListener {
	private Context context;
	private CheckBox cb_shengxu;
	/**
	 * Sent as arid; it stays "2" unless findView finds a saved area list, and diquChange replaces
	 * it.
	 */
	private String arid = "2";
	/**
	 * Shop filter, where an empty string means every shop in the area; it is set from the
	 * "shop_id" argument or a drop-down pick and cleared on an area change.
	 */
	private String sid = "";
	private String lat = "";// 当前坐标纬度
	private String lng = "";// 当前坐标经度
	private int distance = 0;
	private int pagenum = 1;
	private int perpage = 20;
	private List<PathMap> list = new ArrayList<PathMap>();
	private List<PathMap> list_juli = new ArrayList<PathMap>();
	private List<PathMap> list_dianpu = new ArrayList<PathMap>();
	private MyGridView gridView;
	/**
	 * Read from the "_tiaozhuanma" argument: 0 makes an item click open MeijiaJishiDetailActivity,
	 * and any other value opens MeijiaYuyueJishiDetailActivity.
	 */
	private int tiaozhuanma = 0;
	private String yards;
	private Button btn_dianpu;
	/**
	 * Rebuilt on each successful load, so it stays null and the shop button does nothing until the
	 * first response arrives.
	 */
	private PopupWindow pop_dianpu;
	private SharedPreferences share;
	private String s_name = "";
	private Button btn_diqu;
	private PullToRefreshScrollView pull;
	private int whichList = 0;
	private int w_class = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.meijia_jishi_fragment, container,
				false);
		// findView must run first because it looks up btn_diqu and btn_dianpu, which the shop
		// check below uses.
		findView(view);
		Bundle bundle = getArguments();
		sid = bundle.getString("shop_id");
		s_name = bundle.getString("s_name");
		// A non-empty shop_id locks the list to that shop: the area button is hidden, and the shop
		// button shows the shop's name but no longer opens the drop-down.
		if (!"".equals(sid) && sid != null) {
			btn_diqu.setVisibility(View.INVISIBLE);
			btn_dianpu.setText(s_name);
			btn_dianpu.setClickable(false);
		}
		tiaozhuanma = bundle.getInt("_tiaozhuanma");
		list.clear();
		getJishiInfo();
		return view;
	}

	private void findView(View view) {
		gridView = (MyGridView) view
				.findViewById(R.id.meijia_jishi_fragment_gv);
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(this);
		yards = MyUtils.getImei(context);
		share = Common.getSharedPreferences(context);
		// The value is stored as "lat,lng", so the part before the comma is the latitude; with
		// nothing saved, both stay empty strings in the request.
		String weidujingdu = share.getString("_weidu_jingdu", "");
		if (!weidujingdu.equals("")) {
			String[] wjd = weidujingdu.split(",");
			lat = wjd[0];
			lng = wjd[1];
		}
		// The saved checked index picks the area from the saved list's show_data array; with no
		// saved list, arid keeps its default.
		int checkedId = share.getInt("_diqu_checked_id", 0);
		String liebiao = share.getString("_diqu_liebiao", "");
		if (!"".equals(liebiao)) {
			PathMap result = new PathMap(liebiao);
			List<PathMap> show_data = result.getList("show_data", PathMap.class);
			arid = show_data.get(checkedId).getString("ar_id");
		}
		cb_shengxu = (CheckBox) view
				.findViewById(R.id.meijia_jishi_fragment_shengxu);
		cb_shengxu.setOnCheckedChangeListener(this);
		btn_dianpu = (Button) view.findViewById(R.id.meijia_jishi_fragment_dianpu);
		btn_dianpu.setOnClickListener(this);
		// 地区选择回调
		MeijiaMainFragmentActivity.getDiquCallBack(this);
		pull = (PullToRefreshScrollView) view
				.findViewById(R.id.meijia_jishi_fragment_scorllPull);
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reset to 0 because the reload below binds the grid to list again.
				whichList=0;
				pagenum = 1;
				list.clear();
				list_dianpu.clear();
				getJishiInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				whichList=0;
				// onFailure steps pagenum back, so a failed pull-up asks for the same page again
				// next time.
				pagenum++;
				getJishiInfo();
			}
		});

		// 地区点击按钮
		btn_diqu = (Button) getActivity().findViewById(R.id.top_diqu);
	}

	private void getJishiInfo() {
		PathMap map = new PathMap();
		map.put("arid", arid);
		map.put("yards", yards);
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("distance", distance);
		map.put("pagenum", pagenum);
		map.put("perpage", perpage);
		map.put("sid", sid);
		map.put("w_class", w_class);
		MyUtils.httpGet(context, "/Android/Master/getdata", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("技师列表信息", responseInfo.result);
						// The grid is bound back to list below, so clicks must index list and not
						// the sorted list_juli.
						whichList=0;
						PathMap result = new PathMap(responseInfo.result)
								.getPathMap("show_data");
						List<PathMap> master = result.getList("master",
								PathMap.class);
						List<PathMap> shop = result.getList("shop",
								PathMap.class);
						if (master != null) {
							// Pages accumulate, with page 2 results placed after page 1's; every
							// caller that restarts at page 1 clears list first.
							list.addAll(master);
						}
						if (shop != null) {
							list_dianpu.addAll(shop);
						}
						// The drop-down is rebuilt over list_dianpu after every page.
						pop_dianpu = initDianpuPop(list_dianpu);
						// A new adapter over the whole of list replaces the old one, so any
						// distance sort is dropped and the grid returns to server order.
						MeijiaJishiAdapter adapter = new MeijiaJishiAdapter(
								context, list);
						gridView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						pull.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("技师列表获取失败", msg);
						MyToast.show(context, msg);
						// Example: after a failed pull-up from page 2 to page 3, pagenum goes back
						// to 2; at page 1 it stays 1.
						if (pagenum > 1) {
							pagenum--;
						} else {
							pagenum = 1;
						}
						pull.onRefreshComplete();
					}
				});
	}

	public PopupWindow initDianpuPop(List<PathMap> list) {
		View view = LayoutInflater.from(context).inflate(R.layout.dianpu_pop,
				null);
		// The popup is 200 px wide and as tall as its content.
		PopupWindow pop = new PopupWindow(view, 200,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);

		ListView lv = (ListView) view.findViewById(R.id.dianpu_pop_lv);
		DianpuPopAdapter adapter = new DianpuPopAdapter(context, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				sid = "";
				pop_dianpu.dismiss();
				// The name and id are read before list_dianpu is cleared below; reading them after
				// the clear would index an empty list.
				btn_dianpu.setText(list_dianpu.get(position).getString(
						"s_name"));
				sid = list_dianpu.get(position).getString("s_id");
				pagenum = 1;
				// The class-qualified name is needed because the parameter list shadows the field.
				MeijieJishiFragment.this.list.clear();
				list_dianpu.clear();
				getJishiInfo();
			}
		});
		return pop;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.meijia_jishi_fragment_dianpu://店铺点击按钮
			// pop_dianpu is null until the first successful load.
			if(pop_dianpu!=null){				
				pop_dianpu.showAsDropDown(v);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent = null;
		if (tiaozhuanma == 0) {
			intent = new Intent(context, MeijiaJishiDetailActivity.class);
		} else {
			intent = new Intent(context, MeijiaYuyueJishiDetailActivity.class);
		}
		String sid;
		String s_name;
		// whichList picks the list the grid is bound to, so position indexes the item that was
		// tapped.
		switch (whichList) {
		case 0:
			intent.putExtra("ma_id", list.get(position).getString("ma_id"));
			intent.putExtra("name", list.get(position).getString("name"));
			intent.putExtra("ma_photo", list.get(position).getString("ma_photo"));
			sid = list.get(position).getString("s_id");
			s_name = "";
			// Looks up the technician's shop name by s_id among the loaded shops; the last match
			// wins, and the name stays empty if the shop is not among them.
			for (int i = 0; i < list_dianpu.size(); i++) {
				if (list_dianpu.get(i).getString("s_id").equals(sid)) {
					s_name = list_dianpu.get(i).getString("s_name");
				}
			}
			intent.putExtra("s_id", list.get(position).getString("s_id"));
			intent.putExtra("s_name", s_name);
			break;
			
		case 1:
			intent.putExtra("ma_id", list_juli.get(position).getString("ma_id"));
			intent.putExtra("name", list_juli.get(position).getString("name"));
			intent.putExtra("ma_photo", list_juli.get(position).getString("ma_photo"));
			sid = list_juli.get(position).getString("s_id");
			s_name = "";
			for (int i = 0; i < list_dianpu.size(); i++) {
				if (list_dianpu.get(i).getString("s_id").equals(sid)) {
					s_name = list_dianpu.get(i).getString("s_name");
				}
			}
			intent.putExtra("s_id", list_juli.get(position).getString("s_id"));
			intent.putExtra("s_name", s_name);
			break;

		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked sorts by ascending d_distance; unchecked sorts ascending and then reverses,
		// giving descending order. Either way the grid then shows list_juli.
		if (isChecked) {
			julipaixu();
		} else {
			julipaixu();
			Collections.reverse(list_juli);
		}
		MeijiaJishiAdapter adapter = new MeijiaJishiAdapter(context, list_juli);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	// 按距离升序排列到list_juli
	private void julipaixu() {
		// The grid now shows list_juli, so item clicks must index list_juli.
		whichList=1;
		// Rebuilt from list on every toggle, so it holds all pages loaded so far.
		list_juli.clear();
		list_juli.addAll(list);
		int size = list_juli.size();
		// Swap sort in which each slot i ends up with the smallest remaining distance; for
		// example, distances 3, 1, 2 become 1, 3, 2 after i=0 and 1, 2, 3 after i=1.
		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				// Each d_distance must parse as a double, or parseDouble throws a
				// NumberFormatException.
				double ii = Double.parseDouble(list_juli.get(i).getString(
						"d_distance"));
				double jj = Double.parseDouble(list_juli.get(j).getString(
						"d_distance"));
				if (ii > jj) {
					PathMap mapi = list_juli.get(i);
					PathMap mapj = list_juli.get(j);
					// Removing and reinserting at i leaves every other index unchanged, so mapj is
					// still at j for the second pair and the two entries end up swapped.
					list_juli.remove(i);
					list_juli.add(i, mapj);
					list_juli.remove(j);
					list_juli.add(j, mapi);
				}
			}
		}
	}

	// 地区选择回调函数
	@Override
	public void diquChange(String ar_id) {
		// A new area drops any shop filter and the results already loaded, then reloads from page 1.
		btn_dianpu.setText("");
		arid = ar_id;
		sid = "";
		pagenum = 1;
		list.clear();
		list_dianpu.clear();
		getJishiInfo();
	}

}
