/*
 * Shows one pushed coupon. It reads the coupon id from the "identity" extra and the user id from
 * "_user_id", sends both to Coupon/getdata, and fills five text views from show_data. Type codes 1
 * to 3 map to labels, and any other code leaves the type text as laid out. Parse errors are
 * swallowed, and a failed request is only logged.
 */
package com.bririvo.daiweina;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class YouhuiquanDialogActivity extends Activity{
	private TextView  tv_type,tv_price,tv_name,tv_start,tv_end;
	private SharedPreferences share;
	/**
	 * Stays "" when no user id has been saved.
	 */
	private String cid = "";
	private String coid = "";
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_dialog_layout);
		findView();
		getYouhuiquanInfo();
	}

	private void findView() {
		tv_type = (TextView) findViewById(R.id.youhuiquan_dialog_type);
		tv_price = (TextView) findViewById(R.id.youhuiquan_dialog_price);
		tv_name = (TextView) findViewById(R.id.youhuiquan_dialog_name);
		tv_start = (TextView) findViewById(R.id.youhuiquan_dialog_start_time);
		tv_end = (TextView)findViewById(R.id.youhuiquan_dialog_end_time);
		share = Common.getSharedPreferences(getApplicationContext());
		cid = share.getString("_user_id", "");
		intent = getIntent();
		// Null if the activity was started without the extra.
		coid = intent.getStringExtra("identity");
	}
	
	private void getYouhuiquanInfo(){
		PathMap map = new PathMap();
		map.put("coid", coid);
		map.put("cid", cid);
		MyUtils.httpGet(getApplicationContext(), "/Android/Coupon/getdata", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("推送优惠券", responseInfo.result);
						PathMap map = new PathMap(responseInfo.result);
						try {
							PathMap result = map.getPathMap("show_data");
							String type = result.getString("co_type");
							// Writing "1".equals(type) keeps a null type from throwing.
							if("1".equals(type)){
								tv_type.setText("注册券");
							}else if("2".equals(type)){
								tv_type.setText("分享券");
							}else if("3".equals(type)){
								tv_type.setText("一般券");
							}
							tv_price.setText("￥"+result.getString("co_discount"));
							tv_name.setText(result.getString("co_name"));
							// The start time gets "到" appended so that, together with the end
							// time, the two lines read as a date range.
							tv_start.setText(MyUtils.getStrTime(result.getString("cc_gettime"))+"到");
							tv_end.setText(MyUtils.getStrTime(result.getString("cc_overdue")));
						} catch (Exception e) {
							// 数据解析失败时忽略
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog stays open with its layout defaults.
						Log.v("推送优惠券失败", msg);
						
					}
				});
	}
}
