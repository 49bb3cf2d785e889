/*
 * Lists the user's orders in three status tabs ("2", "3" and "4") with pull-to-refresh and paging.
 * Every load goes through getInfor, which requests "/Android/Order/getdata" for the current
 * mStatus and mPage and appends the reply to mOrderList. OrderAdapter shares that same list, so a
 * clear or addAll followed by notifyDataSetChanged redraws it. A tab switch or refresh resets
 * mPage to 1 and empties the list, while load-more increments it. Tapping a row opens the detail
 * screen that matches its status and closes this one.
 */
package com.bririvo.daiweila.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.OrderAdapter;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DindanActivity extends BaseActivity implements View.OnClickListener {
	private Button back;
	private TextView title, text_nopay, text_pay, text_finish;
	private List<PathMap> mOrderList;
	private OrderAdapter mAdapter;
	private RefreshAndReadMoreListView mListView;
	/**
	 * perpage is sent as 20 with every request. mPage is 1-based and returns to 1 on a tab switch
	 * or refresh.
	 */
	private int mPerpage = 20, mPage = 1;
	/**
	 * Counts the list requests. Only the latest one's reply is used: the tab or page an earlier
	 * one asked for is no longer shown.
	 */
	private int mLoad;
	/**
	 * The starting tab is "2", which matches text_nopay being highlighted in InitTextView.
	 */
	private String mStatus = "2";
	private SharedPreferences share;
	private PopupWindow pop_shouquan;
	/**
	 * Read once in onCreate; getInfor uses them to decide whether to show the popup.
	 */
	private boolean isTuisong, isDingwei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dindan_layout);
		share = Common.getSharedPreferences(this);
		// Both default to false, so the popup appears unless both flags were stored as true.
		isTuisong = share.getBoolean("_is_tuisong", false);
		isDingwei = share.getBoolean("_is_dingwei", false);
		// Must run first: getInfor and refresh use the list, adapter and list view that it
		// creates.
		InitTextView();
		getInfor(mStatus);
		refresh();

	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	/**
	 * 刷新、加载更多
	 */

	private void refresh() {
		mListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh empties and redraws the list and restarts at page 1, so that page is not
				// appended twice.
				mOrderList.clear();
				mAdapter.notifyDataSetChanged();
				mPage = 1;
				getInfor(mStatus);
			}
		});
		mListView.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// The page is raised before the request. If the request fails, fail lowers it
				// again, so a retry asks for the same page: a failed page 3 sets mPage back to 2,
				// and the next load asks for 3 again.
				mPage++;
				getInfor(mStatus);
			}
		});
		/**
		 * 点击订单返回相对应的订单详情
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of mOrderList indexes, so position 1 reads entry 0.
				// Statuses other than "2", "3" or "4" open nothing, and each branch finishes this
				// list after starting the detail screen.
				if (mOrderList.get(position - 1).getString("o_order_status").equals("2")) { // 未付
					Intent intent = new Intent(DindanActivity.this, NopayDetailActivity.class);
					intent.putExtra("oid", mOrderList.get(position - 1).getString("o_id"));
					intent.putExtra("o_type", mOrderList.get(position - 1).getString("o_type"));
					startActivity(intent);
					finish();
				} else if (mOrderList.get(position - 1).getString("o_order_status").equals("3")) { // 已付
					Intent intent = new Intent(DindanActivity.this, AlreadypayDetailActivity.class);
					intent.putExtra("oid", mOrderList.get(position - 1).getString("o_id"));
					intent.putExtra("o_type", mOrderList.get(position - 1).getString("o_type"));
					startActivity(intent);
					finish();
				} else if (mOrderList.get(position - 1).getString("o_order_status").equals("4")) {	//已完成
					Intent intent = new Intent(DindanActivity.this, AlreadyCompleteDetailActivity.class);
					intent.putExtra("oid", mOrderList.get(position - 1).getString("o_id"));
					intent.putExtra("o_type", mOrderList.get(position - 1).getString("o_type"));
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * 订单列表
	 */
	private void getInfor(String status) {
		String url = "/Android/Order/getdata";
		PathMap mpathMap = new PathMap();
		mpathMap.put("cid", share.getString("_user_id", ""));
		mpathMap.put("status", status);
		mpathMap.put("pagenum", mPage);
		mpathMap.put("perpage", mPerpage);
		// Claiming a new number here makes any reply still pending from an earlier call fail the
		// load != mLoad check and be ignored.
		final int load = ++mLoad;
		HttpKit.create().get(DindanActivity.this, url, mpathMap, new HttpPathMapResp() {

			@Override
			public void success(PathMap pathMaps) {
				if (load != mLoad) {
					return;
				}
				mListView.onRefreshComplete();
				PathMap show_data = pathMaps.getPathMap("show_data");
				Log.i("getinfo", "订单列表" + show_data.toString());
				// Without "order" nothing is added, a count of 0 is reported, and the "暂无数据" toast
				// is shown.
				if (show_data.containsKey("order")) {
					List<PathMap> datas = show_data.getList("order", PathMap.class);
					mOrderList.addAll(datas);
					logD("main", mOrderList);
					Map<String, Object> pageMap = new HashMap<String, Object>();
					// Passes this page's item count and the constant 20, the same as mPerpage. A
					// full page gives 20 and 20, and a short page of 7 gives 7 and 20.
					pageMap.put("nowpage", datas.size());
					pageMap.put("totalpages", 20);
					mListView.showOrHideMore(pageMap);
					mAdapter.notifyDataSetChanged();
				} else {
					Map<String, Object> pageMap = new HashMap<String, Object>();
					pageMap.put("nowpage", 0);
					pageMap.put("totalpages", 20);
					mListView.showOrHideMore(pageMap);
					showToastMessage("暂无数据");
				}
				// A new popup is built on every successful response, in place of the one before. It
				// is shown unless both "_is_dingwei" and "_is_tuisong" are stored as true, or the
				// screen was left before the reply came.
				if (pop_shouquan != null) {
					pop_shouquan.dismiss();
				}
				pop_shouquan = MyPop.shouquan(DindanActivity.this);
				if (!(isDingwei && isTuisong) && !isFinishing()) {
					pop_shouquan.showAtLocation(title, Gravity.CENTER, 0, 0);
				}

			}

			@Override
			public void fail(HttpError httpError) {
				if (load != mLoad) {
					return;
				}
				mListView.onRefreshComplete();
				mListView.onLoadComplete();
				showToastMessage(httpError.getMessage());
				// Undoes the increment from onLoad, and the page never goes below 1.
				if (mPage > 1) {
					mPage--;
				} else {
					mPage = 1;
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void InitTextView() {
		mOrderList = new ArrayList<PathMap>();
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		text_nopay = (TextView) findViewById(R.id.nopay_text);
		text_pay = (TextView) findViewById(R.id.pay_text);
		text_finish = (TextView) findViewById(R.id.finish_text);
		title.setText("我的订单");
		text_nopay.setBackgroundResource(R.drawable.dindan_title_xuanzhong);
		text_nopay.setOnClickListener(this);
		text_pay.setOnClickListener(this);
		text_finish.setOnClickListener(this);
		mListView = (RefreshAndReadMoreListView) findViewById(R.id.listview);
		// The adapter holds the same list instance, and it receives the starting status "2" only
		// here at construction.
		mAdapter = new OrderAdapter(this, mOrderList, mStatus);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab highlights itself, clears the other two, sets its status, and reloads from page
		// 1 into an emptied list. The new getInfor call also makes any reply still pending for the
		// old tab be ignored.
		case R.id.nopay_text:
			text_nopay.setBackgroundResource(R.drawable.dindan_title_xuanzhong);
			text_pay.setBackgroundResource(0);
			text_finish.setBackgroundResource(0);
			mStatus = "2";
			mPage = 1;
			mOrderList.clear();
			mAdapter.notifyDataSetChanged();
			getInfor(mStatus);
			break;

		case R.id.pay_text:
			text_pay.setBackgroundResource(R.drawable.dindan_title_xuanzhong);
			text_nopay.setBackgroundResource(0);
			text_finish.setBackgroundResource(0);
			mStatus = "3";
			mPage = 1;
			mOrderList.clear();
			mAdapter.notifyDataSetChanged();
			getInfor(mStatus);
			break;

		case R.id.finish_text:
			text_finish.setBackgroundResource(R.drawable.dindan_title_xuanzhong);
			text_nopay.setBackgroundResource(0);
			text_pay.setBackgroundResource(0);
			mStatus = "4";
			mPage = 1;
			mOrderList.clear();
			mAdapter.notifyDataSetChanged();
			getInfor(mStatus);
			break;
		// Closes the screen directly with finish, unlike onBackClick, which goes through
		// onBackPressed.
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}

	}
}
