/*
 * Comment list whose target is chosen by the id, key and url extras, so one screen can list
 * comments on a work (key wid) or on a master (key maid). Paging works as in the other list:
 * pull-down clears the list and loads page 1, pull-up loads the next page, and a failure rolls the
 * page back. Loading goes through HttpKit, and a page is appended only when show_data is a
 * PathMap. The comment button opens MyPinglunActivity with key, id and a post url chosen from the
 * key. On result 1 the popup shows the points from "jifen" and the list reloads from page 1.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.PinglunAdapter;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论部分
 */
public class PinglunActivity extends Activity implements View.OnClickListener {
	private Button back;// 返回activity按钮
	private TextView title;// activity标题
	private Intent intent;// 跳转意图
	private Button pinglun;// 评论
	private String id = "";// 参数id
	private String url = "";// url
	private String key = "";// key
	private PopupWindow pop;// 弹出窗口 其实是对话框
	private SharedPreferences share;// 共享参数
	private boolean login_status;// 登陆状态
	private List<PathMap> list = new ArrayList<PathMap>();// 存放评论列表
	private PullToRefreshListView lv;// pulllist
	private int perpage = 20;// 每页显示数量
	private int pagenum = 1;// 页码
	/**
	 * Created with the first page that holds data, then reused and notified on each change.
	 */
	PinglunAdapter adapter;

	private TextView tv_jifen;// 积分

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
		title.setText("评论");

		pinglun = (Button) findViewById(R.id.btn_pinglun);
		pinglun.setOnClickListener(this);

		intent = getIntent();
		id = intent.getStringExtra("id");//作品的id（wid）、大师的id（maid）
		url = intent.getStringExtra("url"); // 用于请求评论列表接口
		key = intent.getStringExtra("key");// 作品的key是wid、大师的key是maid

		share = Common.getSharedPreferences(getApplicationContext());
		login_status = share.getBoolean("_logon_status", false);

		lv = (PullToRefreshListView) findViewById(R.id.pinglun_refresh_lv);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pagenum = 1;
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getInfoPinglun();// 获取评论
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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
		// The parameter name comes from key, so a work sends wid=<id> and a master sends
		// maid=<id>.
		pm.put(key, id);
		pm.put("perpage", perpage);
		pm.put("pagenum", pagenum);

		HttpKit.create().get(PinglunActivity.this, url, pm,

		new HttpPathMapResp() {

			@Override
			public void success(PathMap result) {
				// show_data is used only when it is a PathMap. Otherwise the list is left as it
				// is, but the refresh indicator still stops.
				PathMap pathmap_data = result.get("show_data") instanceof PathMap
						? result.getPathMap("show_data") : null;
				if (pathmap_data!=null) {
					List<PathMap> l_pl = pathmap_data.getList("comments",
							PathMap.class);
					list.addAll(l_pl);

					// One adapter is kept and told of each change, so a new page keeps the scroll.
					if (adapter == null) {
						adapter = new PinglunAdapter(
								getApplicationContext(), list);
						lv.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}
				// Called on both branches, so the pull indicator stops whether or not data
				// arrived.
				lv.onRefreshComplete();
			}

			@Override
			public void fail(HttpError result) {
				MyToast.show(getApplicationContext(), "加载评论失败");
				// This undoes a pull-up's increment. Page 1 stays at 1.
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

		// The popup is as wide as the display minus 150, and its height wraps its content. On a
		// 720-pixel-wide display it is 570 wide.
		pop = new PopupWindow(view, getWindowManager().getDefaultDisplay()
				.getWidth() - 150, LayoutParams.WRAP_CONTENT
		);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);

		//积分
		tv_jifen=(TextView) view.findViewById(R.id.pinglun_pop_tv_jifen);
	}

	/**
	 * activity 返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1) {
			pop.showAtLocation((View) findViewById(R.id.pinglun_ll), Gravity.CENTER, 0,
					0);// 评论成功后弹出窗口
			pagenum = 1;
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			//积分
			tv_jifen.setText("获得积分"+data.getStringExtra("jifen")+"分");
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
			if (login_status) {
				Intent in = new Intent(PinglunActivity.this,
						MyPinglunActivity.class);
				in.putExtra("key", key);
				in.putExtra(key, id);
				// The post url follows the key: "wid" gives the work endpoint and "maid" gives the
				// master endpoint. Any other key sends no url extra.
				if (key.equals("wid")) {// 判断作品还是大师，从而获取接口
					in.putExtra("url", "/Android/Work/comments");
				}
				if (key.equals("maid")) {
					in.putExtra("url", "/Android/Master/comments");
				}
				
				startActivityForResult(in, 0);
			} else {
				MyToast.show(getApplicationContext(), "请先登录");
			}

			break;
		}
	}
}
