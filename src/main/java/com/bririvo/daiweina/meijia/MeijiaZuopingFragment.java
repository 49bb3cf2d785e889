/*
 * Shows a paged grid of works fetched from the /Android/Work/getdata endpoint and lets the user
 * change sort order, category and a price band. Reload paths set the query fields (w_class,
 * w_type, order, price, sort, perpage, pagenum), clear the lists and call getInfoZuoping, whose
 * success callback appends the returned works to list and rebinds the grid. Price bands are
 * applied in memory: the radio listener snapshots list into list_copy and jiageshaixuan copies
 * matching rows into list_shaixuan. whichList records which of the three lists the adapter shows,
 * so onItemClick reads the tapped row from that same list.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.MeijiaZuopingAdapter;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MeijiaZuopingFragment extends Fragment implements MeijiaMainFragmentActivity.fenleiPopCallBack,
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Click counters for the sales and time buttons; while a counter is still 0 the click keeps
	 * the current sort and icon, so the first click only switches the order field.
	 */
	int xiaoshou = 0, shijian = 0;
	private Context context;

	/**
	 * Query fields sent by getInfoZuoping; order is 1 by default, 2 for sales, 3 for time and 0
	 * after a category choice. perpage 20 is also the size pull-up compares against to decide
	 * whether to advance pagenum, which is kept at 1 or above.
	 */
	private int w_class = 0, w_type = 0, order = 1, price = 0, perpage = 20, pagenum = 1;
	private GridView gridView;
	/**
	 * Works loaded from the server; getInfoZuoping only appends to it, so callers clear it first
	 * to replace the page.
	 */
	private List<PathMap> list = new ArrayList<PathMap>();
	private List<PathMap> list_copy = new ArrayList<PathMap>();
	private List<PathMap> list_shaixuan = new ArrayList<PathMap>();

	private RadioButton rb_shijian, rb_xiaoshou;
	private Button fenlei;
	/**
	 * Direction flags, flipped before being read in onClick: after the flip true picks "desc" with
	 * the down icon and false picks "asc" with the up icon.
	 */
	boolean shengjiang_xs = true, shengjiang_sj = true;
	/**
	 * Shared by sales and time ordering and not reset by the default, category or pull paths, so
	 * the last chosen direction carries over to every later request.
	 */
	private String sort = "asc";
	private RadioGroup rg_paixu, rg, rg_jiage_1, rg_jiage_2;
	private Button rb_paixu, rb_jiage;
	private LinearLayout ll_jiage;
	/**
	 * 0 means the grid shows list, 1 list_copy, 2 list_shaixuan; no code in this class sets 1
	 * except through setWhichList.
	 */
	private int whichList = 0;
	private RadioButton rb_1, rb_2, rb_3, rb_4, rb_5, rb_6;
	private PullToRefreshScrollView scrollPull;
	/**
	 * Static, so one registered callback is shared by every instance; it stays null until
	 * getFenleiCallback is called.
	 */
	static fenleiRefresh callback;
	/**
	 * Read from the "_tiaozhuanma" argument; 0 opens the plain detail screen on tap, any other
	 * value the booking detail screen.
	 */
	private int tiaozhuanma = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity, stored here so it is set before onCreateView passes it to
		// findView, the adapters and HttpKit.
		context = getActivity();
	}

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.meijia_zuoping_fragment, container, false);
		// findView must run before getInfoZuoping because it reads w_class and assigns gridView
		// and scrollPull, which the response callback uses.
		findView(view);
		list.clear();
		getInfoZuoping();
		// Read after the request is sent since it is only needed on item click; getArguments()
		// must be non-null here or this throws.
		tiaozhuanma = getArguments().getInt("_tiaozhuanma");

		return view;
	}

	/**
	 * The caller must also have the grid showing the matching list, or onItemClick reads positions
	 * from the wrong list.
	 */
	public void setWhichList(int whichList) {
		this.whichList = whichList;
	}

	// Keeps only one of the two price groups checked at a time
	CompoundButton.OnCheckedChangeListener listener1 = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.i("getinfo", "==============onCheckedChanged");
			// The price choices are split over two RadioGroups, each of which only enforces one
			// checked button inside itself; clearing the other group makes them behave as one
			// group. clearCheck fires the RadioGroup listener with -1, which matches no case but
			// still re-snapshots list_copy.
			if (isChecked) {
				if (buttonView.getParent() == rg_jiage_1) {
					rg_jiage_2.clearCheck();
				}
				if (buttonView.getParent() == rg_jiage_2) {
					rg_jiage_1.clearCheck();
				}
			}
		}
	};

	private void findView(View view) {
		Log.i("getinfo", "==============findView");
		this.rg_paixu = (RadioGroup) view
				.findViewById(R.id.meijia_zuoping_fragment_rg_paixu);
		this.rg_paixu.setOnCheckedChangeListener(listener);
		this.rb_xiaoshou = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_xiaoshou);
		this.rb_xiaoshou.setOnClickListener(this);
		this.rb_shijian = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_shijian);
		this.rb_shijian.setOnClickListener(this);
		this.rg = (RadioGroup) view.findViewById(R.id.meijia_zuoping_fragment_rg);
		this.rg.setOnCheckedChangeListener(listener);
		this.rb_paixu = (Button) view
				.findViewById(R.id.meijia_zuping_fragment_rb_paixu);
		this.rb_paixu.setOnClickListener(this);
		this.rb_jiage = (Button) view
				.findViewById(R.id.meijia_zuping_fragment_rb_jiage);
		this.rb_jiage.setOnClickListener(this);
		this.rg_jiage_1 = (RadioGroup) view
				.findViewById(R.id.meijia_zuoping_fragment_rg_jiage_1);
		// Checked before the group's listener (126) and listener1 (145) are attached, so the
		// initial "all" selection fires neither and starts no filter.
		this.rg_jiage_1.check(R.id.meijia_zuoping_fragment_rb_quanbu);
		this.rg_jiage_1.setOnCheckedChangeListener(listener);
		this.rg_jiage_2 = (RadioGroup) view
				.findViewById(R.id.meijia_zuoping_fragment_rg_jiage_2);
		this.rg_jiage_2.setOnCheckedChangeListener(listener);
		this.ll_jiage = (LinearLayout) view
				.findViewById(R.id.meijia_zuoping_fragment_ll_jiage);
		rb_1 = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_quanbu);
		rb_2 = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_149);
		rb_3 = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_299);
		rb_4 = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_599);
		rb_5 = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_899);
		rb_6 = (RadioButton) view
				.findViewById(R.id.meijia_zuoping_fragment_rb_900);

		rb_1.setOnCheckedChangeListener(listener1);
		rb_2.setOnCheckedChangeListener(listener1);
		rb_3.setOnCheckedChangeListener(listener1);
		rb_4.setOnCheckedChangeListener(listener1);
		rb_5.setOnCheckedChangeListener(listener1);
		rb_6.setOnCheckedChangeListener(listener1);
		MeijiaMainFragmentActivity.getCallBack(this);
		gridView = (GridView) view
				.findViewById(R.id.meijia_zuoping_fragment_gv);
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(this);
		// Read before the first request; defaults to 1 when the preference is absent.
		this.w_class = Common.getSharedPreferences(context).getInt("_w_class",
				1);
		// top_fenlei belongs to the activity layout, so it is looked up through getActivity(), and
		// the fragment must already be attached.
		fenlei = (Button) getActivity().findViewById(R.id.top_fenlei);
		scrollPull = (PullToRefreshScrollView) view
				.findViewById(R.id.meijia_zuoping_fragment_scorllPull);

		scrollPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down steps back one page with a floor of 1: page 3 reloads page 2, page 1
				// goes to 0 and is reset to reload page 1.
				pagenum--;
				if (pagenum == 0) {
					pagenum = 1;
				}
				list.clear();
				list_copy.clear();
				list_shaixuan.clear();
				Log.i("getinfo", "list.size::::::::上啦:::::::" + list.size());
				getInfoZuoping();
				// New data replaces any filtered view, so the price groups are cleared and
				// whichList returns to 0.
				rg_jiage_1.clearCheck();
				rg_jiage_2.clearCheck();
				whichList = 0;
				fenlei.setText("分类");
				// Any exception from the callback, including a null one when nothing was
				// registered, is swallowed so the reload still proceeds.
				try {
					callback.refresh();
				} catch (Exception e) {
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// With perpage 20, a full page of 20 moves to the next page, while a short page of
				// 7 reloads the same page; with more than 20 neither branch runs, list is not
				// cleared and the reload appends to it.
				if (list.size() < perpage) {
					list.clear();
					list_copy.clear();
					list_shaixuan.clear();
				} else if (list.size() == perpage) {
					pagenum++;
					list.clear();
					list_copy.clear();
					list_shaixuan.clear();
				}
				Log.i("getinfo", "list.size::::::::下拉:::::::" + list.size());
				getInfoZuoping();
				rg_jiage_1.clearCheck();
				rg_jiage_2.clearCheck();
				whichList = 0;
				gridView.setSelection(1);
				fenlei.setText("分类");
			}
		});
	}

	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.i("getinfo", "==============onCheckedChanged12");

			// list_copy is a snapshot of the list as it was before this change; the price filters read
			// from it and fill list_shaixuan from empty.
			list_copy.clear();
			list_shaixuan.clear();
			if (list != null) {
				list_copy.addAll(list);
			}

			// Shared by rg_paixu, rg and both price groups, so any check change in them lands
			// here.
			switch (checkedId) {
			// The default choice resets order, type, price and page and reloads from scratch.
			case R.id.meijia_zuoping_fragment_rb_moren:
				order = 1;
				w_type = 0;
				price = 0;
				pagenum = 1;
				list.clear();
				list_copy.clear();
				list_shaixuan.clear();
				getInfoZuoping();
				// The request above already used the current sort, which is left unchanged; only
				// the two direction flags are flipped.
				shengjiang_sj = shengjiang_sj ? false : true;
				shengjiang_xs = shengjiang_xs ? false : true;
				break;

			case R.id.meijia_zuoping_fragment_rb_xiaoshou:
				shengjiang_sj = shengjiang_sj ? false : true;
				break;

			case R.id.meijia_zuoping_fragment_rb_shijian:
				shengjiang_xs = shengjiang_xs ? false : true;
				break;

			// Shows the full loaded list again over a fresh adapter.
			case R.id.meijia_zuoping_fragment_rb_quanbu:
				MeijiaZuopingAdapter adapter2 = new MeijiaZuopingAdapter(
						context, list);
				gridView.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				whichList = 0;
				break;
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
				// The upper bound of 1000000 acts as an open top band; a price above it falls in
				// no band.
				jiageshaixuan(900, 1000000);
				break;

			}
		}
	};

	public static void getFenleiCallback(fenleiRefresh back) {
		Log.i("getinfo", "==============getFenleiCallback");
		callback = back;

	}

	public interface fenleiRefresh {
		public void refresh();
	}

	private void getInfoZuoping() {
		Log.i("getinfo", "==============getInfoZuoping");
		// The request always carries the current field values, so callers change the fields before
		// calling.
		PathMap map = new PathMap();
		map.put("w_class", w_class);
		map.put("w_type", w_type);
		map.put("order", order);
		map.put("price", price);
		map.put("sort", sort);
		map.put("perpage", perpage);
		map.put("pagenum", pagenum);
		Log.i("getinfo", "参数：：" + map.toString());
		Log.i("getinfo", "连接：：：" + Apps.apiUrl() + "/Android/Work/getdata"
				+ map.toString());
		HttpKit.create().post(context, "/Android/Work/getdata", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.i("getinfo", "作品列表信息" + result.toString());
						PathMap show_data = new PathMap(result)
								.getPathMap("show_data");
						List<PathMap> works = show_data.getList("works",
								PathMap.class);
						// When works is absent nothing is added, but the grid is still rebound and
						// the refresh indicator stopped.
						if (works != null) {
							list.addAll(works);
						}
						// A new adapter is built on every response, bound to list itself.
						MeijiaZuopingAdapter adapter = new MeijiaZuopingAdapter(
								context, list);
						gridView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						Log.i("getinfo", "list.size:::::::22222222::::::::"
								+ list.size());

						// Ends the pull indicator; the fail path calls it too so the indicator
						// never stays on.
						scrollPull.onRefreshComplete();
						// The grid now shows list, so taps must read from list.
						whichList = 0;
					}

					@Override
					public void fail(HttpError result) {
						Log.v("作品列表获取失败", result.toString());
						MyToast.show(context, result.toString());
						// Undoes a page step on failure with a floor of 1: a pull-up from 2 to 3
						// that fails returns pagenum to 2, while page 1 stays 1.
						if (pagenum>1) {
							pagenum--;
						}else {
							pagenum = 1;
						}
						scrollPull.onRefreshComplete();
					}
				});
	}

	/**
	 * Keeps the works from list_copy whose w_price lies in [i, j], both ends inclusive, so
	 * jiageshaixuan(150, 299) keeps prices 150 and 299 and drops 149 and 300. Integer.parseInt
	 * throws if a w_price is missing or not an integer. With an empty list_copy the grid keeps its
	 * current adapter, but whichList still becomes 2.
	 */
	private void jiageshaixuan(int i, int j) {
		Log.i("getinfo", "==============onCheckedChanged11");
		int size = list_copy.size();
		if (size != 0) {
			for (int a = 0; a < size; a++) {
				int w_price = Integer.parseInt(list_copy.get(a).getString(
						"w_price"));
				if (w_price >= i && w_price <= j) {
					PathMap map = list_copy.get(a);
					list_shaixuan.add(map);
				}
			}
			MeijiaZuopingAdapter adapter1 = new MeijiaZuopingAdapter(context,
					list_shaixuan);
			gridView.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
		}
		whichList = 2;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent;
		if (tiaozhuanma == 0) {
			intent = new Intent(context, MeijiaZuopingDetailActivity.class);
		} else {
			intent = new Intent(context, MeijiaYuyueZuopinDetailActivity.class);
		}
		// position indexes the list the adapter currently shows, chosen by whichList; any other
		// value leaves the intent with no extras.
		switch (whichList) {
		case 0:
			intent.putExtra("wid", list.get(position).getString("w_id"));
			intent.putExtra("_zuoping_img",
					list.get(position).getString("w_default_img"));
			intent.putExtra("w_name", list.get(position).getString("w_name"));
			break;
		case 1:
			intent.putExtra("wid", list_copy.get(position).getString("w_id"));
			intent.putExtra("_zuoping_img",
					list_copy.get(position).getString("w_default_img"));
			intent.putExtra("w_name", list_copy.get(position).getString("w_name"));
			break;
		case 2:
			intent.putExtra("wid", list_shaixuan.get(position).getString("w_id"));
			intent.putExtra("_zuoping_img",
					list_shaixuan.get(position).getString("w_default_img"));
			intent.putExtra("w_name", list_shaixuan.get(position).getString("w_name"));
			break;

		default:
			break;
		}

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Log.i("getinfo", "==============onClick222");
		switch (v.getId()) {
		case R.id.meijia_zuping_fragment_rb_paixu:
			// The sort and price panels exclude each other: opening one hides the other, and
			// tapping the same button again closes it.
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
		case R.id.meijia_zuoping_fragment_rb_xiaoshou:
			// order 2 asks for sales order, and the type and price filters and the page are reset.
			order = 2;
			w_type = 0;
			price = 0;
			pagenum = 1;
			list.clear();
			list_copy.clear();
			list_shaixuan.clear();
			// First click only sets order 2; each later click flips shengjiang_xs, so starting
			// from true the second click gives "asc" and the third "desc".
			if (xiaoshou != 0) {
				Drawable drawable_xia = getResources().getDrawable(
						R.drawable.xiaoshou_xia);
				Drawable drawable_shang = getResources().getDrawable(
						R.drawable.xiaoshou_shang);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set from
				// its minimum size first or the icon would not show.
				drawable_xia.setBounds(0, 0, drawable_xia.getMinimumWidth(),
						drawable_xia.getMinimumHeight());
				drawable_shang.setBounds(0, 0,
						drawable_shang.getMinimumWidth(),
						drawable_shang.getMinimumHeight());
				shengjiang_xs = shengjiang_xs ? false : true;
				if (shengjiang_xs) {
					rb_xiaoshou.setCompoundDrawables(null, null, null,
							drawable_xia);
					sort = "desc";
				} else {
					rb_xiaoshou.setCompoundDrawables(null, null, null,
							drawable_shang);
					sort = "asc";
				}
			}
			getInfoZuoping();
			// Counted after the request, so the request made on the first click still sees 0.
			xiaoshou++;
			break;
		case R.id.meijia_zuoping_fragment_rb_shijian:
			// order 3 asks for time order, and the type and price filters and the page are reset.
			order = 3;
			w_type = 0;
			price = 0;
			pagenum = 1;
			list.clear();
			list_copy.clear();
			list_shaixuan.clear();
			// Same scheme as the sales button: first click only sets order 3, later clicks flip
			// shengjiang_sj and pick the icon and sort.
			if (shijian != 0) {
				Drawable drawable_xia = getResources().getDrawable(
						R.drawable.shijian_xia);
				Drawable drawable_shang = getResources().getDrawable(
						R.drawable.shijian_shang);
				drawable_xia.setBounds(0, 0, drawable_xia.getMinimumWidth(),
						drawable_xia.getMinimumHeight());
				drawable_shang.setBounds(0, 0, drawable_shang.getMinimumWidth(),
						drawable_shang.getMinimumHeight());
				
				shengjiang_sj = shengjiang_sj ? false : true;
				if (shengjiang_sj) {
					rb_shijian.setCompoundDrawables(null, null, null, drawable_xia);
					sort = "desc";
				} else {
					rb_shijian.setCompoundDrawables(null, null, null, drawable_shang);
					sort = "asc";
				}
			}
			getInfoZuoping();
			shijian++;
			break;
		}
	}

	@Override
	public void fenlei(String type) {
		Log.i("getinfo", "==============fenlei");
		list.clear();
		list_copy.clear();
		list_shaixuan.clear();
		// type must be an integer string, or parseInt throws. Choosing a category resets price and
		// the page and sets order to 0.
		w_type = Integer.parseInt(type);
		price = 0;
		order = 0;
		pagenum = 1;
		// sort is not reset, so the category list keeps the last chosen direction.
		getInfoZuoping();
	}
}
