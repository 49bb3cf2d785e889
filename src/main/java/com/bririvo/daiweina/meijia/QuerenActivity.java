/*
 * Runs the order confirmation and payment screen. findView reads the order id from the "identity"
 * extra and the user id from shared preferences, and getInfo then loads the amounts, the member
 * level and the coupons from the server. The fields yingfu and shifu hold the amount due and the
 * amount to be charged, and callbacks registered on both adapters change shifu. The pay button
 * either runs Alipay and then reports to the server, or reports pay-at-store directly. A
 * successful report opens DindanActivity and closes this screen.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.bririvo.daiweila.order.DindanActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.ZhifufangshiInfo;
import com.bririvo.daiweina.adapter.ZhifuAdapter;
import com.bririvo.daiweina.adapter.ZhifufangshiAdapter;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyListView;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.daiweina.util.UtilAlipay;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.baidu.android.common.logging.Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @功能 确定 支付
 */
public class QuerenActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView title, tv_yingfu, tv_shifu;
	private MyListView lv, lv_fangshi;
	private Button back, btn_zhifu;
	private Intent intent;
	private String identity = "", cid = "";
	private SharedPreferences share;
	private List<PathMap> list = new ArrayList<PathMap>();
	private List<ZhifufangshiInfo> list_info = new ArrayList<ZhifufangshiInfo>();
	private ZhifuAdapter adapter;
	private ZhifufangshiAdapter adapter_fangshi;

	private List<PathMap> coupon;

	/**
	 * yingfu is the whole-number price from the server. shifu is sent as "money" and is yingfu
	 * minus any chosen coupon value.
	 */
	private int yingfu = 0, shifu;
	private String cc_id; // 优惠券id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quereng_layout);
		// findView must run first, because getInfo sends cid and identity, which findView reads.
		findView();
		getInfo();
	}

	/** 添加所有支付方式 */
	private void addInfo(boolean isVip) {
		ZhifufangshiInfo info;
		info = new ZhifufangshiInfo();
		info.setImg(R.drawable.zhifubao);
		info.setFangshi("支付宝支付");
		list_info.add(info);
		info = new ZhifufangshiInfo();
		info.setImg(R.drawable.vip);
		info.setFangshi("到店支付");
		list_info.add(info);
		adapter_fangshi = new ZhifufangshiAdapter(list_info,
				getApplicationContext(), isVip);
		lv_fangshi.setAdapter(adapter_fangshi);

		// The callback is registered through a static method on the adapter class, so it is not
		// tied to the adapter instance created just above.
		ZhifufangshiAdapter.getCallBack(new ZhifufangshiAdapter.zhifufangshiCallBack() {

			@Override
			public void zhifufangshi(int position) {
				// a new payment method starts without a coupon: 实付 goes back to 应付
				shifu = yingfu;
				tv_shifu.setText("实付" + yingfu + "元");
				adapter = new ZhifuAdapter(QuerenActivity.this, list, position,
						yingfu);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 获取信息 */
	private void getInfo() {
		PathMap map = new PathMap();
		map.put("cid", cid);
		map.put("oid", identity);
		MyUtils.httpGet(getApplicationContext(), "/Android/Payment/getdata",
				map, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getinfo", "支付信息" + responseInfo.result);
						PathMap temp = new PathMap(responseInfo.result);
						PathMap show = temp.getPathMap("show_data");
						PathMap order = show.getPathMap("order");
						String vip = show.getString("vip");
						boolean isVip;
						// Any vip value other than exactly "普通会员", including a missing one, is
						// treated as VIP.
						if ("普通会员".equals(vip)) {
							isVip = false;
						} else {
							isVip = true;
						}
						// addInfo appends to list_info, so it relies on this being the only call,
						// made once per response.
						addInfo(isVip); // 添加支付方式

						tv_yingfu.setText("应付" + order.getString("o_price")
								+ "元");
						// o_price must be a plain integer string, such as "99". A decimal value
						// would make parseInt throw.
						yingfu = Integer.parseInt(order.getString("o_price"));

						shifu = yingfu; // 实付
						tv_shifu.setText("实付" + order.getString("o_price")
								+ "元");

						// coupon and list hold the same entries in the same order, so a position
						// in the coupon adapter also indexes coupon in onClick.
						coupon = show.getList("coupon", PathMap.class);
						list.addAll(coupon);
						adapter = new ZhifuAdapter(QuerenActivity.this, list,
								-1, yingfu);
						lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("支付信息获取失败", msg);

					}
				});
	}

	/** 获取控件 */
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("确认下单");

		intent = getIntent();
		identity = intent.getStringExtra("identity");// 获取标识

		share = Common.getSharedPreferences(getApplicationContext());
		cid = share.getString("_user_id", "");// 获取用户id

		tv_yingfu = (TextView) findViewById(R.id.quereng_tv_yingfu); // 应付金额
		lv = (MyListView) findViewById(R.id.quereng_lv); // 优惠券
		lv.setFocusable(false);
		lv.setOnItemClickListener(this);

		tv_shifu = (TextView) findViewById(R.id.quereng_tv_shifu); // 实付金额
		btn_zhifu = (Button) findViewById(R.id.quereng_btn_zhifu);
		btn_zhifu.setOnClickListener(this);
		lv_fangshi = (MyListView) findViewById(R.id.quereng_lv_fangshi);

		ZhifuAdapter.getCallBack(new ZhifuAdapter.shifujiageCallBack() {

			@Override
			public void shifu(int jiage) {
				// For example, with yingfu 100, a 20 coupon gives shifu 80. A 120 coupon shows a
				// toast and leaves shifu unchanged.
				if (yingfu < jiage) {
					MyToast.show(getApplicationContext(), "不能选择此券");
				} else {
					shifu = yingfu - jiage;
					tv_shifu.setText("实付:" + (yingfu - jiage) + "元");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.quereng_btn_zhifu:
			// Before the order's data arrives there are no lists, which counts as nothing chosen.
			int position = adapter_fangshi == null ? -1 : adapter_fangshi.getSelectPosition();
			Log.i("getinfo", "position==" + position);
			cc_id = null; // a coupon chosen for an earlier attempt is not sent again
			// adapter stays null until the data arrives, and a selection of -1 means no coupon, so
			// cc_id is sent as null.
			if (adapter != null && adapter.getSelectPosition() != -1) {
				cc_id = coupon.get(adapter.getSelectPosition()).getString(
						"cc_id");
				Log.i("getinfo", "cc_id" + cc_id);
				Log.v("Position",
						String.valueOf(adapter.getSelectPosition()));
			}

			if (position == -1) {
				MyToast.show(this, "请选择支付方式");
			} else if (position == 0) {
				// 支付宝支付
				onlinePay(QuerenActivity.this, "示例商户", "000" + identity, shifu);
			} else if (position == 1) {

				String cc_id1 = null;
				if (adapter.getSelectPosition() == 1) {
					cc_id1 = cc_id;
				}
				// In this branch position is 1, so type is always 1. That is the pay-at-store
				// type, which shows the "请到店结账" toast after success.
				Payment(position == 0 ? 2 : 1, cc_id1);
			}
			break;
		default:
			break;
		}
	}

	/** 支付宝支付 */
	private void onlinePay(Activity mcontext, String shoper, String shopdingdan,
			float price) {
		try {

			UtilAlipay.payMoney(mcontext, shoper, shopdingdan, price,
					new UtilAlipay.AlipayCallBack() {

						@Override
						public void success() {
							MyToast.show(QuerenActivity.this, "支付成功");
							// The report happens only after Alipay succeeds. Payment method 0 maps
							// to type 2, and cc_id is the field set when the pay button was
							// pressed.
							Payment(adapter_fangshi.getSelectPosition() == 0 ? 2 : 1,
									QuerenActivity.this.cc_id);
						}

						@Override
						public void fail(String message) {
							MyToast.show(QuerenActivity.this, "支付失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// The stack trace is printed into a buffer so it can be written to the log as a single
			// string.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			Log.d("map", baos.toString());
		}
	}

	/*** 确认付款 *** **/
	private void Payment(final int type, String cc_id) {
		PathMap map = new PathMap();
		map.put("cid", cid);
		map.put("oid", identity);
		map.put("ccid", cc_id);
		map.put("money", shifu);
		map.put("pay_type", type);
		Log.i("getinfo", "type=" + type);
		HttpKit.create().get(QuerenActivity.this, "/Android/Payment/upstatus",
				map, new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Intent intent = new Intent(QuerenActivity.this,
								DindanActivity.class);
						// The order list is opened before finish, so this screen is removed and
						// the back button does not return to it.
						startActivity(intent);
						if (type == 1) {
							MyToast.show(QuerenActivity.this, "请到店结账");
						}

						finish();
					}

					@Override
					public void fail(HttpError result) {
						MyToast.show(QuerenActivity.this, result.getMessage());
					}
				});
	}

	@SuppressLint("SimpleDateFormat")
	public boolean getEndTime(String strTime) {
		boolean b = false;
		try {
			String newStrTime = new String(strTime);
			// Expects text in the form "start到end", with the end written as yyyy-MM-dd. Text
			// without "到" throws inside the try and is only printed.
			String end = newStrTime.split("到")[1];
			Log.d("aa", "---" + end);
			Calendar c = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date endtime = simpleDateFormat.parse(end);
			Log.d("aa", "-endtime" + endtime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String now = sdf.format(c.getTime());
			Log.d("aa", "--====-" + now);
			// Formatting and re-parsing today drops the time of day. An end date equal to today
			// therefore gives a difference of 0 and takes the expired branch.
			Date nowTime = simpleDateFormat.parse(now);
			if (endtime.getTime() - nowTime.getTime() > 0) {
				Log.d("aa", "可以用");
			} else {
				Log.d("aa", "可已过期");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;

	}

	/**
	 * Coupon clicks registered in findView reach this method and do nothing. shifu changes only
	 * through the adapter callback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
