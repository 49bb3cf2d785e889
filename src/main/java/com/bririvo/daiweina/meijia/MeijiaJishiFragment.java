/*
 * Loads a paged list of technicians and a list of shops from "/Android/Master/getdata", shows the
 * technicians in a grid and opens a detail screen for a tapped item. The fields arid, sid,
 * pagenum, lat, lng and yards make up each query. A region callback, a shop pop-up pick or a shop
 * sent back by the activity resets to page 1, clears both lists and reloads. Each successful reply
 * appends to list and list_dianpu, rebuilds the shop pop-up and resets the grid adapter. The
 * checkbox shows a copy of the technicians sorted by d_distance, and whichList records which list
 * the grid shows.
 */
package com.bririvo.daiweina.meijia;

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
 * 
 * @ClassName: MeijiaJishiFragment
 * @Description:美甲技师
 *
 */
public class MeijiaJishiFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		MeijiaMainFragmentActivity.diquPopCallBack, CompoundButton.OnCheckedChangeListener {
	private Context context;
	/**
	 * Region id sent as "arid". onCreate sets it to "2", and findView then replaces it with the
	 * stored "_diqu_checked" value when a region list is saved.
	 */
	private String arid;
	private String yards;
	private float lat;
	private float lng;
	private int distance = 0;
	/**
	 * Page requested next. Pull-up increments it, a failed load rolls it back and every filter
	 * change resets it to 1.
	 */
	private int pagenum = 1;
	private int perpage = 20;
	/**
	 * Shop id sent as "sid". It comes from the arguments, the shop pop-up or the activity
	 * callback, and a region change sets it to "".
	 */
	private String sid = "";
	private PullToRefreshScrollView pull;
	private MyGridView gridView;
	private SharedPreferences share;
	private PopupWindow pop_dianpu;
	/**
	 * Technicians gathered across pages. It is cleared only when a reload from page 1 starts.
	 */
	private List<PathMap> list = new ArrayList<PathMap>();
	/**
	 * Copy of list sorted by distance, rebuilt in full on each checkbox change.
	 */
	private List<PathMap> list_juli = new ArrayList<PathMap>();
	private List<PathMap> list_dianpu = new ArrayList<PathMap>();
	private Button btn_diqu;
	private Button btn_dianpu;
	/**
	 * 0 opens MeijiaJishiDetailActivity on a tap; any other value opens
	 * MeijiaYuyueJishiDetailActivity.
	 */
	private int tiaozhuanma = 0;
	private CheckBox cb_shengxu;
	private String s_name = "";//店铺名称
	/**
	 * 0 while the grid shows list, 1 while it shows list_juli, so a tap position indexes the right
	 * list.
	 */
	private int whichList = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arid = "2";
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.meijia_jishi_fragment, container, false);
		findView(view);
		
		//判断是否从店铺技师跳过来的
		Bundle bundle = getArguments();
		// getArguments is used without a null check, so the fragment must be created with
		// arguments.
		sid = bundle.getString("shop_id");
		s_name = bundle.getString("s_name");
		// With a shop id given, the region button is hidden and the shop button is fixed to that
		// shop's name. btn_diqu is assigned in findView, so findView must run first.
		if(!"".equals(sid) && sid != null){
			Log.d("ranbo", "MeijiaJishiFragment onCreateView");
			btn_diqu.setVisibility(View.INVISIBLE);
			btn_dianpu.setText(s_name);
			btn_dianpu.setClickable(false);
		}
		//0表示进入默认预约美甲技师详情界面  1表示进入预约美甲技师详情界面
		tiaozhuanma = bundle.getInt("_tiaozhuanma");
		list.clear();
		getJishiInfo();
		return view;
	}

	private void findView(View view) {
		gridView = (MyGridView) view.findViewById(R.id.meijia_jishi_fragment_gv);
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(this);
		// Value sent as "yards" with every request.
		yards = MyUtils.getImei(context);
		//获取经纬度信息
		share = Common.getSharedPreferences(context);
		// Stored coordinates; both are 0 when none were saved.
		lat = share.getFloat("_lat", 0f);
		lng = share.getFloat("_lon", 0f);
		//获取点击地区的区域id标识
		String liebiao = share.getString("_diqu_liebiao", "");
		if(!"".equals(liebiao)) {
			PathMap result = new PathMap(liebiao);
			result.getList("show_data", PathMap.class);
			arid = share.getString("_diqu_checked", "");
		}
		cb_shengxu = (CheckBox) view.findViewById(R.id.meijia_jishi_fragment_shengxu);
		cb_shengxu.setOnCheckedChangeListener(this);
		btn_dianpu = (Button) view.findViewById(R.id.meijia_jishi_fragment_dianpu);
		btn_dianpu.setOnClickListener(this);
		// Registers this fragment so the activity calls diquChange when the region changes.
		MeijiaMainFragmentActivity.getDiquCallBack(this);
		//下啦刷新
		pull = (PullToRefreshScrollView) view.findViewById(R.id.meijia_jishi_fragment_scorllPull);
		//设置可以上啦和下啦
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down starts again from page 1 with empty lists. whichList keeps naming the
				// list the grid shows until the reply replaces it.
				pagenum = 1;
				list.clear();
				list_dianpu.clear();
				getJishiInfo();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Requests the next page; the reply is appended to the lists already loaded.
				pagenum ++;
				getJishiInfo();
			}
		});
		//区域的按钮
		btn_diqu = (Button) getActivity().findViewById(R.id.top_diqu);
		MeijiaMainFragmentActivity.getResultCallBack(new MeijiaMainFragmentActivity.ResultCallback() {
			@Override
			public void dianpuID(Intent intent) {
				btn_dianpu.setText(intent.getStringExtra("s_name"));
				sid = intent.getStringExtra("s_id");
				pagenum = 1;
				list.clear();
				list_dianpu.clear();
				getJishiInfo();
			}
		});
	}
	/**
	 * Sends the current filter fields asynchronously. Callers that start over must clear the lists
	 * first, because the reply only appends.
	 */
	private void getJishiInfo(){
		PathMap map = new PathMap();
		map.put("arid", arid);
		map.put("yards", yards);
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("distance", distance);
		map.put("pagenum", pagenum);
		map.put("perpage", perpage);
		map.put("sid", sid);
		MyUtils.httpGet(context, "/Android/Master/getdata", map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("技师列表信息", responseInfo.result);
				// Any successful load puts the grid back on list, so taps must read list again.
				whichList = 0;
				PathMap result = new PathMap(responseInfo.result);
				PathMap data = result.getPathMap("show_data");
				List<PathMap> l = data.getList("master", PathMap.class);
				List<PathMap> l_dianpu = data.getList("shop", PathMap.class);
				if(l != null){
					list.addAll(l);
				}
				if(l_dianpu != null){
					list_dianpu.addAll(l_dianpu);
				}
				// Rebuilt after each reply so it lists every shop gathered so far. Until the first
				// success, pop_dianpu is null and the shop button does nothing.
				pop_dianpu = initDianpuPop(list_dianpu);
				MeijiaJishiAdapter adapter = new MeijiaJishiAdapter(context, list);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pull.onRefreshComplete();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.v("技师列表获取失败", msg);
				MyToast.show(context, msg);
				// Undoes a failed pull-up. For example, if pagenum went from 1 to 2 and the load
				// failed, it returns to 1 and the next pull-up asks for page 2 again.
				if(pagenum > 1){
					pagenum --;
				} else {
					pagenum = 1;
				}
				pull.onRefreshComplete();
			}
		});
	}
	/**
	 * 根据店铺信息的数据源创建一个pop
	 * @param list
	 * @return
	 */
	public PopupWindow initDianpuPop(final List<PathMap> list){
		View view = LayoutInflater.from(context).inflate(R.layout.dianpu_pop, null);
		// 200 pixels wide, with height wrapping the list.
		final PopupWindow pop = new PopupWindow(view, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a touch outside the pop-up
		// dismiss it.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sid = "";
				pop_dianpu.dismiss();
				// Reads the field list_dianpu, the same list given to the adapter here, so
				// position matches the row tapped.
				btn_dianpu.setText(list_dianpu.get(position).getString("s_name"));
				sid = list_dianpu.get(position).getString("s_id");
				pagenum = 1;
				// Qualified because the parameter list shadows the technician field.
				MeijiaJishiFragment.this.list.clear();
				list_dianpu.clear();
				getJishiInfo();
			}
		});
		return pop;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meijia_jishi_fragment_dianpu:
			//弹出店铺选择列表
			if(pop_dianpu != null){
				pop_dianpu.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		//0表示进入默认预约美甲技师详情界面  1表示进入预约美甲技师详情界面
		if(tiaozhuanma == 0){
			intent = new Intent(context, MeijiaJishiDetailActivity.class);
		} else {
			intent = new Intent(context, MeijiaYuyueJishiDetailActivity.class);
		}
		String sid;
		String s_name;
		//若按距离排序
		switch (whichList) {
		case 0://默认排序
			intent.putExtra("ma_id", list.get(position).getString("ma_id"));
			intent.putExtra("name", list.get(position).getString("name"));
			intent.putExtra("ma_photo", list.get(position).getString("ma_photo"));
			sid = list.get(position).getString("s_id");
			s_name = "";
			// Shop name is found by matching s_id; the last match wins, and it stays "" when no
			// shop matches.
			for (int i = 0; i < list_dianpu.size(); i++) {
				if (list_dianpu.get(i).getString("s_id").equals(sid)) { 
					s_name = list_dianpu.get(i).getString("s_name");
				}
			}
			intent.putExtra("s_id", list.get(position).getString("s_id"));
			intent.putExtra("s_name", s_name);
			break;
		case 1://距离排序
			intent.putExtra("ma_id", list_juli.get(position).getString("ma_id"));
			intent.putExtra("name", list_juli.get(position).getString("name"));
			intent.putExtra("ma_photo", list_juli.get(position).getString("ma_photo"));
			sid = list_juli.get(position).getString("s_id");
			s_name = "";
			// Same shop-name lookup as the default case, keyed by the sorted entry's s_id.
			for (int i = 0; i < list_dianpu.size(); i++) {
				if (list_dianpu.get(i).getString("s_id").equals(sid)) {
					s_name = list_dianpu.get(i).getString("s_name");
				}
			}
			intent.putExtra("s_id", list_juli.get(position).getString("s_id"));
			intent.putExtra("s_name", s_name);
			break;

		// Any other whichList value starts the activity with no extras.
		default:
			break;
		}
		
		startActivity(intent);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches sort ascending first. The unchecked branch then reverses list_juli, giving
		// descending order.
		if(isChecked){
			//升序 0  排序
			julipaixu();
		} else {
			julipaixu();
			//进行应有数据的翻转
			Collections.reverse(list_juli);
		}
		// The grid now shows list_juli. It shows list again only after the next successful load, which
		// resets whichList to 0.
		MeijiaJishiAdapter adapter = new MeijiaJishiAdapter(context, list_juli);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 根据距离重新排序数据   list_juli
	 */
	private void julipaixu(){
		// Copies list into list_juli and sorts it ascending by d_distance with pairwise exchanges:
		// each later smaller value swaps into slot i. For 3,1,2, i=0 swaps to 1,3,2; i=1 swaps to
		// 1,2,3. Every d_distance must parse as a double or parseDouble throws.
		whichList = 1;
		list_juli.clear();
		list_juli.addAll(list);
		PathMap first = null;
		PathMap second = null;
		double ii;
		double jj;
		int size = list_juli.size();
		//升序 0  排序
		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				ii = Double.parseDouble(list_juli.get(i).getString("d_distance"));
				jj = Double.parseDouble(list_juli.get(j).getString("d_distance"));
				if ( ii > jj) {
					//保存现有数据
					first = list_juli.get(i);
					second = list_juli.get(j);
					//修改第i位的值
					list_juli.remove(i);
					list_juli.add(i, second);
					//修改第j位的值
					list_juli.remove(j);
					list_juli.add(j, first);
				}
			}
		}
	}
	@Override
	public void diquChange(String ar_id) {
		// A region change drops the shop filter and its label and reloads from page 1 for the new
		// region.
		btn_dianpu.setText("");
		arid = ar_id;
		sid = "";
		pagenum = 1;
		list.clear();
		list_dianpu.clear();
		getJishiInfo();
	}
}
