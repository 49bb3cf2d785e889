/*
 * Shows a paged, pull-to-refresh list of comments for the item whose id arrives as the "wid"
 * extra, and lets a logged-in user open the comment-writing screen. onCreate finds the views,
 * builds the popup and loads page 1. getInfoPinglun appends each fetched page to the shared list,
 * which one adapter reads. Pulling down sets pagenum back to 1 and clears the list before
 * fetching, while pulling up raises pagenum first. When the writing screen returns result code 1
 * for request 0, the popup shows and the list reloads from page 1.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.PinglunAdapter;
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

/**
 * 美甲作品 所有评论部分
 */
public class MeijiaZuopingPinglunActivity extends Activity implements
		View.OnClickListener {
	private Button back;// 返回activity按钮
	private TextView title;// activity标题
	private Intent intent;// 跳转意图
	private Button pinglun;// 评论
	private String wid;// 参数id
	private PopupWindow pop;// 弹出窗口 其实是对话框
	private SharedPreferences share;// 共享参数
	private boolean login_status;// 登陆状态
	private List<PathMap> list = new ArrayList<PathMap>();// 存放评论列表
	private PullToRefreshListView lv;// pulllist
	/**
	 * perpage and pagenum are sent unchanged on each request. pagenum starts at 1 and only the
	 * refresh handlers, the failure rollback and onActivityResult change it.
	 */
	private int perpage = 20;// 每页显示数量
	private int pagenum = 1;// 页码
	private PinglunAdapter pinglunAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_layout);

		findView();// 获取控件id
		initPopWindow();// 初始化pop
		getInfoPinglun();// 获取评论

	}

	/**
	 * 获取控件id
	 */
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.top_title);
		title.setBackgroundResource(R.drawable.pinglun_daohang);

		pinglun = (Button) findViewById(R.id.btn_pinglun);
		pinglun.setOnClickListener(this);

		intent = getIntent();
		wid = intent.getStringExtra("wid");

		share = Common.getSharedPreferences(getApplicationContext());
		// The login flag is read once here, so the comment button keeps using this value for as
		// long as the activity lives.
		login_status = share.getBoolean("_logon_status", false);

		lv = (PullToRefreshListView) findViewById(R.id.pinglun_refresh_lv);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset and the list cleared before fetching, so the response is
				// placed into an empty list. The adapter is told at once so the view drops the
				// rows that are gone.
				pagenum = 1;
				list.clear();
				if (pinglunAdapter != null) {
					pinglunAdapter.notifyDataSetChanged();
				}
				getInfoPinglun();// 获取评论
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pagenum is raised before the request is sent. If the request fails, onFailure
				// lowers it again (for example 3 back to 2), so the next pull-up asks for page 3
				// again.
				pagenum++;
				getInfoPinglun();// 获取评论
			}
		});
	}

	/**
	 * 获取评论信息
	 */
	private void getInfoPinglun() {
		PathMap pm = new PathMap();
		pm.put("wid", wid);
		pm.put("perpage", perpage);
		pm.put("pagenum", pagenum);

		MyUtils.httpGet(getApplicationContext(), "/Android/Work/getcomments",
				pm, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						Log.v("评论列表信息", resp.result);
						// The body is parsed and the comments array is read from under show_data.
						// Each page's items are added to the end of the list, so it grows with
						// every pull-up.
						PathMap pathmap = new PathMap(resp.result);
						PathMap pathmap_data = pathmap
								.getPathMap("show_data");

						List<PathMap> l_pl = pathmap_data.getList("comments",
								PathMap.class);
						list.addAll(l_pl);

						// One adapter is kept and told of each change, so a new page keeps the
						// scroll.
						if (pinglunAdapter == null) {
							pinglunAdapter = new PinglunAdapter(
									getApplicationContext(), list);
							lv.setAdapter(pinglunAdapter);
						}
						pinglunAdapter.notifyDataSetChanged();
						lv.onRefreshComplete();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("评论列表获取失败", msg);
						MyToast.show(getApplicationContext(), "加载评论失败");

						// This undoes the increment made by a pull-up. Page 1 stays at 1, so a
						// failed first load never takes pagenum down to 0.
						if (pagenum > 1) {
							pagenum--;
						} else {
							pagenum = 1;
						}
						lv.onRefreshComplete();

					}
				});

	}

	/**
	 * 弹出评论成功后窗口
	 */
	private void initPopWindow() {

		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.pinglun_pop, null);

		// The popup is as wide as the display minus 100 and as tall as the display width minus
		// 200. On a 720-pixel-wide display that gives 620 by 520.
		pop = new PopupWindow(view, getWindowManager().getDefaultDisplay()
				.getWidth() - 100, getWindowManager().getDefaultDisplay()
				.getWidth() - 200);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);

	}

	/**
	 * activity 返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one onClick uses to start the writing screen, and 1 is the result
		// that screen sets on success. Any other pair, such as a plain back press, does nothing
		// here.
		if (requestCode == 0 && resultCode == 1) {
			// The popup is centred over the window that holds pinglun_ll.
			pop.showAtLocation((View) findViewById(R.id.pinglun_ll), Gravity.CENTER, 0,
					0);// 评论成功后弹出窗口
			pagenum = 1;
			list.clear();
			if (pinglunAdapter != null) {
				pinglunAdapter.notifyDataSetChanged();
			}
			getInfoPinglun();// 刷新评论列表
		}
	}

	/**
	 * 所有控件的单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();// 后退
			break;

		case R.id.btn_pinglun:
			// Only logged-in users can open the writing screen. It gets the same wid and is
			// started for a result, so onActivityResult can refresh the list.
			if (login_status) {
				Intent in = new Intent(MeijiaZuopingPinglunActivity.this,
						MeijiaZuopingPinglunDetailActivity.class);
				in.putExtra("wid", wid);
				startActivityForResult(in, 0);
			} else {
				MyToast.show(getApplicationContext(), "请先登录");
			}

			break;
		}
	}
}
