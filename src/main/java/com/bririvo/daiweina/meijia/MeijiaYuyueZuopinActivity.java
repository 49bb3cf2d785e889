/*
 * Shows a pull-to-refresh grid of works for one class, fetched from the server one page at a time,
 * and opens a detail screen for the tapped item. getInfoZuoping sends the class, category, order,
 * price and paging fields and appends the returned works to list. Sort buttons and a category
 * popup change those fields, clear the lists and fetch again. Price buttons instead filter a copy
 * of the current page locally. whichList records which of the three lists backs the grid, so a
 * tapped position can be resolved.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.FenleiAdapter;
import com.bririvo.daiweina.adapter.MeijiaZuopingAdapter;
import com.bririvo.daiweina.util.Common;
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
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MeijiaYuyueZuopinActivity  extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button btn_paixu;
	private Button btn_jiage;
	private Button back;
	private Button fenlei;
	private TextView title;
	private RadioGroup rg;
	private RadioGroup rg_paixu;
	private RadioGroup rg_jiage_1;
	private RadioGroup rg_jiage_2;
	private LinearLayout ll_jiage;
	private RadioButton rb_1;
	private RadioButton rb_2;
	private RadioButton rb_3;
	private RadioButton rb_4;
	private RadioButton rb_5;
	private RadioButton rb_6;
	private GridView gridView;
	
	private PullToRefreshScrollView scrollPull;
	/**
	 * Works of the current server page, appended to by each successful fetch; every path that
	 * refetches clears it first, so it holds one page.
	 */
	private List<PathMap> list=new ArrayList<PathMap>();
	/**
	 * Working copy rebuilt from list on each radio-group change, then sorted or filtered in place.
	 */
	private List<PathMap> list_copy=new ArrayList<PathMap>();
	/**
	 * Subset of list_copy kept by a price or category filter; appended to, so callers clear it
	 * first.
	 */
	private List<PathMap> list_shaixuan=new ArrayList<PathMap>();
	/**
	 * Overwritten in findView from shared preferences, so the initializer only matters before
	 * onCreate.
	 */
	int w_class=1;
	/**
	 * Request parameters: w_type is a category key (0 after a sort choice), order is 1, 2 or 3
	 * from the sort buttons and 0 after a category pick, and every assignment shown sets price to
	 * 0.
	 */
	int w_type=0;
	int order=1;
	int price=0;
	//刷新用到的
	int perpage=20;
	/**
	 * One-based page index: pull-down steps back and clamps at 1, pull-up advances only after a
	 * full page, and a failed fetch steps back.
	 */
	int pagenum=1;
	//列表标识
	private int whichList=0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before either request, because both callbacks use views it looks up
		// and the first fetch sends the w_class it reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_layout);
		findView();
		fenleiInfo();
		getInfoZuoping();
	}

	private void findView() {
		btn_paixu=(Button)findViewById(R.id.meijia_zuping_fragment_rb_paixu);
		btn_paixu.setOnClickListener(this);
		btn_jiage=(Button)findViewById(R.id.meijia_zuping_fragment_rb_jiage);
		btn_jiage.setOnClickListener(this);
		back=(Button)findViewById(R.id.top_back);
		back.setOnClickListener(this);
		fenlei=(Button)findViewById(R.id.top_fenlei);
		fenlei.setOnClickListener(this);
		title=(TextView)findViewById(R.id.top_title);
		fenlei=(Button)findViewById(R.id.top_fenlei);
		// Default 0 matches no case, leaving the title and the category button as the layout has
		// them; only class 1 makes the category button visible.
		w_class=Common.getSharedPreferences(getApplicationContext()).getInt("_w_class", 0);
		switch(w_class){
		case 1:title.setText("美甲");
		fenlei.setVisibility(View.VISIBLE);
			break;
		case 2:title.setText("美睫");break;
		case 3:title.setText("美容 美体");break;
		}
		fenlei.setOnClickListener(this);
		rg=(RadioGroup)findViewById(R.id.meijia_zuoping_fragment_rg);
		rg.setOnCheckedChangeListener(listener);
		rg_paixu=(RadioGroup)findViewById(R.id.meijia_zuoping_fragment_rg_paixu);
		rg_paixu.setOnCheckedChangeListener(listener);
		
		rg_jiage_1=(RadioGroup)findViewById(R.id.meijia_zuoping_fragment_rg_jiage_1);
		// Checked before the listener is attached, so this initial selection fires no callback.
		rg_jiage_1.check(R.id.meijia_zuoping_fragment_rb_quanbu);
		rg_jiage_1.setOnCheckedChangeListener(listener);
		rg_jiage_2=(RadioGroup)findViewById(R.id.meijia_zuoping_fragment_rg_jiage_2);
		rg_jiage_2.setOnCheckedChangeListener(listener);
		ll_jiage=(LinearLayout)findViewById(R.id.meijia_zuoping_fragment_ll_jiage);
		rb_1=(RadioButton)findViewById(R.id.meijia_zuoping_fragment_rb_quanbu);
		rb_2=(RadioButton)findViewById(R.id.meijia_zuoping_fragment_rb_149);
		rb_3=(RadioButton)findViewById(R.id.meijia_zuoping_fragment_rb_299);
		rb_4=(RadioButton)findViewById(R.id.meijia_zuoping_fragment_rb_599);
		rb_5=(RadioButton)findViewById(R.id.meijia_zuoping_fragment_rb_899);
		rb_6=(RadioButton)findViewById(R.id.meijia_zuoping_fragment_rb_900);
		// Each price button clears the other price group when checked, so the two groups behave as
		// one set.
		rb_1.setOnCheckedChangeListener(listener1);
		rb_2.setOnCheckedChangeListener(listener1);
		rb_3.setOnCheckedChangeListener(listener1);
		rb_4.setOnCheckedChangeListener(listener1);
		rb_5.setOnCheckedChangeListener(listener1);
		rb_6.setOnCheckedChangeListener(listener1);
		gridView=(GridView)findViewById(R.id.meijia_zuoping_fragment_gv);
		gridView.setOnItemClickListener(this);
		gridView.setFocusable(false);
		
		scrollPull=(PullToRefreshScrollView)findViewById(R.id.meijia_zuoping_fragment_scorllPull1);
		scrollPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// From page 1 this gives 0 and is reset to 1, so pulling down on the first
					// page reloads it.
					pagenum--;
					if (pagenum == 0) {
						pagenum = 1;
					}
					list.clear();
					list_copy.clear();
					list_shaixuan.clear();
					//重新获取
					Log.i("getinfo","list.size::::::::上啦:::::::"+list.size());
					getInfoZuoping();
					// If a price button was checked, clearing it calls the listener with -1, which
					// matches no case but refills list_copy from list (empty here, since the fetch
					// is asynchronous).
					rg_jiage_1.clearCheck();
					rg_jiage_2.clearCheck();
					whichList=0;
					fenlei.setText("分类");
					try {
						//通知回调刷新
						callback.refresh();
					} catch (Exception e) {
						
					}
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Only a full page of exactly 20 items, matching perpage, advances pagenum. A
				// shorter page fetches the same page again.
				if(list.size()<perpage){
					list.clear();
					list_copy.clear();
					list_shaixuan.clear();
				}else if(list.size()==perpage){
					pagenum++;
					list.clear();
					list_copy.clear();
					list_shaixuan.clear();
				}
				Log.i("getinfo","list.size::::::::下拉:::::::"+list.size());
				getInfoZuoping();
				rg_jiage_1.clearCheck();
				rg_jiage_2.clearCheck();
				whichList=0;
				gridView.setSelection(1);
				fenlei.setText("分类");
			}
		});
	}
	/**
	 * Appends the response to list without clearing it, so each caller clears the lists first; the
	 * grid is then rebound to list and whichList reset to 0.
	 */
	private void getInfoZuoping(){
		PathMap map=new PathMap();
		Log.v("w_class", w_class+"");
		Log.v("w_type", w_type+"");
		Log.v("order", order+"");
		Log.v("price", price+"");
		map.put("w_class", w_class);
		map.put("w_type", w_type);
		map.put("order", order);
		map.put("price", price);
		map.put("perpage", perpage);
		map.put("pagenum", pagenum);
		MyUtils.httpGet(getApplicationContext(), "/Android/Work/getdata", map, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("作品列表信息", responseInfo.result);
				// If the response has no works, list is unchanged but the grid is still rebound to
				// it.
				PathMap show_data = new PathMap(responseInfo.result).getPathMap("show_data");
				List<PathMap> works = show_data.getList("works", PathMap.class);
				if(works!=null){
					list.addAll(works);
				}
				
				MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(getApplicationContext(), list);
        		gridView.setAdapter(adapter);
        		adapter.notifyDataSetChanged();
        		// Called on success and on failure, so the pull indicator stops either way.
        		scrollPull.onRefreshComplete();
        		whichList=0;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.v("作品列表获取失败", msg);
				MyToast.show(getApplicationContext(), msg);
				scrollPull.onRefreshComplete();
				//页数退回
				if(pagenum>1){
					pagenum--;
				}else{
					pagenum=1;
				}
			}
		});
	}
	//选中一组价格区间后清除另一组的选中
	CompoundButton.OnCheckedChangeListener listener1=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// The price buttons are compared against the groups as their direct parents,
					// so they must stay direct children of those groups.
					if(buttonView.getParent()==rg_jiage_1){
						rg_jiage_2.clearCheck();
					}
					if(buttonView.getParent()==rg_jiage_2){
						rg_jiage_1.clearCheck();
					}
				}
		}} ;
	/**
	 * Reads list_copy, which the listener filled from list just before. Each w_price must parse as
	 * an integer or parseInt throws.
	 */
	private void jiageshaixuan(int min,int max){
		int size=list_copy.size();
		if(size!=0){
			for(int i=0;i<size;i++){
				int jiage=Integer.parseInt(list_copy.get(i).getString("w_price"));
				// Bounds are inclusive. The ranges 0–149, 150–299, 300–599, 600–899 and
				// 900–1000000 meet without overlap, so a price of 150 lands only in the second. A
				// price above 1000000 matches none. If list_copy is empty, the grid keeps its current
				// adapter.
				if(jiage>=min&&jiage<=max){
					PathMap map=list_copy.get(i);
					list_shaixuan.add(map);
				}
			}
			MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(getApplicationContext(), list_shaixuan);
    		gridView.setAdapter(adapter);
    		adapter.notifyDataSetChanged();
			}
		whichList=2;
	}
	/**
	 * Exchange sort of list_copy by ascending w_time. Removing at i and then adding at i leaves
	 * index j unchanged because j > i, so the two remove/add pairs swap the items. Example: times
	 * [5, 3] gives 5 > 3 at i=0, j=1, so the result is [3, 5].
	 */
	private void shijianshaixuan(){
		int size=list_copy.size();
		for(int i=0;i<size-1;i++){
			for(int j=i+1;j<size;j++){
				int ii=Integer.parseInt(list_copy.get(i).getString("w_time"));
				int jj=Integer.parseInt(list_copy.get(j).getString("w_time"));
				if(ii>jj){
					PathMap mapi=list_copy.get(i);
					PathMap mapj=list_copy.get(j);
					list_copy.remove(i);
					list_copy.add(i, mapj);
					list_copy.remove(j);
					list_copy.add(j, mapi);
				}
			}
		}
		// The grid built afterwards uses list_copy, so taps resolve against it.
		whichList=1;
	}
	/**
	 * Same exchange sort as shijianshaixuan, keyed on w_sales.
	 */
	private void xiaoshouShaixuan(){
		int size=list_copy.size();
		for(int i=0;i<size-1;i++){
			for(int j=i+1;j<size;j++){
				int ii=Integer.parseInt(list_copy.get(i).getString("w_sales"));
				int jj=Integer.parseInt(list_copy.get(j).getString("w_sales"));
				if(ii>jj){
					PathMap mapi=list_copy.get(i);
					PathMap mapj=list_copy.get(j);
					list_copy.remove(i);
					list_copy.add(i, mapj);
					list_copy.remove(j);
					list_copy.add(j, mapi);
				}
			}
		}
		whichList=1;
	}
	/**
	 * Reads list_copy as it stands and matches against the current w_type field.
	 */
	private void leixingShaixuan(){
		int size=list_copy.size();
		for(int i=0;i<size;i++){
			// Keeps the items whose w_type equals the current w_type. It appends to list_shaixuan without
			// clearing it first.
			if(Integer.parseInt(list_copy.get(i).getString("w_type"))==w_type){
				Log.v("符合", "1+美甲");
				PathMap map=list_copy.get(i);
				list_shaixuan.add(map);
			}
		}
		whichList=2;
	}
	/**
	 * Shared by the sort group and both price groups. It first refills list_copy from list so
	 * every local filter starts from the whole current page.
	 */
	RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			list_copy.clear();
			list_shaixuan.clear();
			if(list!=null){
				list_copy.addAll(list);
			}
			
			switch(checkedId){
			// The three sort buttons send order 1, 2 or 3 to the server, reset category and price,
			// and reload from the current pagenum.
			case R.id.meijia_zuoping_fragment_rb_moren:
				order=1;
				w_type=0;
				price=0;
				list.clear();
				list_copy.clear();
				list_shaixuan.clear();
				getInfoZuoping();
				break;
			case R.id.meijia_zuoping_fragment_rb_xiaoshou:
				order=2;
				w_type=0;
				price=0;
				list.clear();
				list_copy.clear();
				list_shaixuan.clear();
				getInfoZuoping();
				break;
			case R.id.meijia_zuoping_fragment_rb_shijian:
				order=3;
				w_type=0;
				price=0;
				list.clear();
				list_copy.clear();
				list_shaixuan.clear();
				getInfoZuoping();
				break;
			
			// Shows the unfiltered page by binding list directly.
			case R.id.meijia_zuoping_fragment_rb_quanbu:
				MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(getApplicationContext(), list);
        		gridView.setAdapter(adapter);
        		adapter.notifyDataSetChanged();
        		whichList=0;
				break;
			// Each price button passes its inclusive bounds to jiageshaixuan.
			case R.id.meijia_zuoping_fragment_rb_149:
				jiageshaixuan(0, 149);
				break;
			case R.id.meijia_zuoping_fragment_rb_299:
				jiageshaixuan(150, 299);
				break;
			case R.id.meijia_zuoping_fragment_rb_599:
				jiageshaixuan(300, 599);
				break;
			case R.id.meijia_zuoping_fragment_rb_899:
				jiageshaixuan(600, 899);
				break;
			case R.id.meijia_zuoping_fragment_rb_900:
				jiageshaixuan(900, 1000000);
				break;
			}
		}
		
	};
	
	/**
	 * Ascending by sales. The descending variant below reverses this result, so items with equal
	 * sales also come out reversed.
	 */
	private void xsShengxu(){
		list_copy.clear();
		list_shaixuan.clear();
		list_copy.addAll(list);
		xiaoshouShaixuan();
		
		MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(getApplicationContext(), list_copy);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void xsJiangxu(){
		list_copy.clear();
		list_shaixuan.clear();
		list_copy.addAll(list);
		xiaoshouShaixuan();
		Collections.reverse(list_copy);
		MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(getApplicationContext(), list_copy);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Same as the sales pair, ordered by w_time.
	 */
	private void sjShengxu(){
		list_copy.clear();
		list_shaixuan.clear();
		list_copy.addAll(list);
		shijianshaixuan();
		MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(getApplicationContext(), list_copy);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void sjJiangxu(){
		list_copy.clear();
		list_shaixuan.clear();
		list_copy.addAll(list);
		shijianshaixuan();
		Collections.reverse(list_copy);
		MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(getApplicationContext(), list_copy);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private PopupWindow pop_fenlei;
	/**
	 * Static, so it is shared across instances. The classification response replaces it, and
	 * getPathMap hands it to other classes.
	 */
	static PathMap pathMap=new PathMap();
	public static PathMap getPathMap(){
		return pathMap;
	}
	private void fenleiInfo(){
		PathMap map=new PathMap();
		// Always asks for class 1, whatever the w_class field holds.
		map.put("w_class", 1);
		MyUtils.httpGet(getApplicationContext(), "/Android/Work/classification", map, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				fenleiMap.clear();
				pathMap.clear();
				Log.v("美甲分类信息", responseInfo.result);
				PathMap show_data = new PathMap(responseInfo.result).getPathMap("show_data");
				pathMap=show_data;
				Log.v("key值集合", ""+show_data.keySet());
				Set<String> setKey = show_data.keySet();
				// Keys get indices counting down from size-1 in iteration order. Keys iterated a,
				// b, c become c=0, b=1, a=2, so list position 0 is the last key iterated.
				int i=setKey.size()-1;
				for (String str : setKey) {
					fenleiMap.put(i,str);
					i--;
				}
				// Until this succeeds pop_fenlei is null; onClick checks for that before showing
				// it.
				pop_fenlei=initFenleiPop(fenleiMap,show_data);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				
			}});
	}
	/**
	 * Maps a list position in the popup to a category key from show_data.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer,String> fenleiMap=new HashMap<Integer, String>();
	//分类弹出框
	private PopupWindow initFenleiPop(final HashMap<Integer, String> hashMap,final PathMap pathMap) {
		
		   View view = LayoutInflater.from(MeijiaYuyueZuopinActivity.this.getApplicationContext()).inflate(R.layout.fenlei_pop, null);
		   // Width 200 is in pixels; the height wraps the list.
		   PopupWindow pop = new PopupWindow(view, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
		   // Giving the window a background lets the outside touch and focus settings dismiss it
		   // on a touch outside.
		   pop.setBackgroundDrawable(new BitmapDrawable());
		   pop.setOutsideTouchable(true);
		   pop.setAnimationStyle(android.R.style.Animation_Dialog);
		   pop.setTouchable(true);
           pop.setFocusable(true);
		   pop.setContentView(view);
		   ListView lv=(ListView)view.findViewById(R.id.fenlei_lv);
		   FenleiAdapter adapter=new FenleiAdapter(MeijiaYuyueZuopinActivity.this, hashMap,pathMap);
		   lv.setAdapter(adapter);
		   lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				pop_fenlei.dismiss();
				// The key serves both as a label lookup and as w_type, so keys must be numeric
				// strings or parseInt throws.
				String key=fenleiMap.get(position);
				fenlei.setText(pathMap.getString(key));
				list.clear();
				list_copy.clear();
				list_shaixuan.clear();
				w_type=Integer.parseInt(key);
				price=0;
				// A category pick sends order 0 and price 0 and keeps the current pagenum.
				order=0;
				//美甲分类获取信息
				getInfoZuoping();
			
			}});
		   adapter.notifyDataSetChanged();
		   return pop;
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
			switch(id){
			case R.id.meijia_zuping_fragment_rb_paixu:
				// The sort and price panels are toggled so that at most one is open.
				if (rg_paixu.getVisibility() == View.GONE) {
					rg_paixu.setVisibility(View.VISIBLE);
					ll_jiage.setVisibility(View.GONE);
				} else {
					rg_paixu.setVisibility(View.GONE);
				}
				break;
			case R.id.meijia_zuping_fragment_rb_jiage:
				if (ll_jiage.getVisibility() == View.GONE) {
					rg_paixu.setVisibility(View.GONE);
					ll_jiage.setVisibility(View.VISIBLE);
				} else {
					ll_jiage.setVisibility(View.GONE);
				}
				break;
			case R.id.top_back:
				this.finish();
				break;
			case R.id.top_fenlei:
				//分类数据未加载时弹出框尚未创建
				if (pop_fenlei != null) {
					pop_fenlei.showAsDropDown(v);
				}
				break;
			
			}
	}
@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		long arg3) {
	// The detail screen receives three extras: the work id, its price and its default image.
	Intent intent = new Intent(this, MeijiaYuyueZuopinDetailActivity.class);
	// whichList records which list the grid's current adapter was built on: 0 for list (the server
	// page), 1 for list_copy (a sorted copy), 2 for list_shaixuan (a price-filtered subset). The clicked
	// position is only valid against that list, so whichList must change whenever the adapter
	// does.
	switch(whichList){
	case 0:
		intent.putExtra("wid", list.get(position).getString("w_id"));
		intent.putExtra("w_price",list.get(position).getString("w_price"));
		intent.putExtra("_zuoping_img",list.get(position).getString("w_default_img"));
		break;
	case 1:
		intent.putExtra("wid", list_copy.get(position).getString("w_id"));
		intent.putExtra("w_price",list_copy.get(position).getString("w_price"));
		intent.putExtra("_zuoping_img",list_copy.get(position).getString("w_default_img"));
		break;
	case 2:
		intent.putExtra("wid", list_shaixuan.get(position).getString("w_id"));
		intent.putExtra("w_price",list_shaixuan.get(position).getString("w_price"));
		intent.putExtra("_zuoping_img",list_shaixuan.get(position).getString("w_default_img"));
		break;
	}
	startActivity(intent);
}
//回调获取数据刷新界面
static fenleiRefresh callback;
public interface fenleiRefresh{
		public void refresh();
	}
/**
 * Replaces any earlier listener.
 */
public static void getFenleiCallback(fenleiRefresh back){
	Log.i("getinfo","==============getFenleiCallback");
	callback=back;
}
}
