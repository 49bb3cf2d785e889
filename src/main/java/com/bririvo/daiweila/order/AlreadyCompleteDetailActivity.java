/*
 * Shows the detail of a completed order and lets the user book the same service again. onCreate
 * binds the views, then calls getDetail once. getDetail sends the user id and the order id from
 * the launching intent to the order-info endpoint. Its callback fills the order, work, shop and
 * master sections, each only when its key is in "show_data". Tapping the pay button calls
 * SubscribeAgain, which asks the rebooking endpoint for the order's data. It copies that data into
 * intent extras and opens MeijiaYuyueActivity. Both requests show the server's error message as a
 * toast when they fail.
 */
package com.bririvo.daiweila.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.meijia.MeijiaYuyueActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;

public class AlreadyCompleteDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mOrderLinearComment;
	private Button back;// 返回按钮
	private Button pay_btn;
	private TextView title;// 标题
	private TextView mOrderNumber, mOrderTime, mWorkName, mWorkDetail,
			mWorkPhone, mWorkAddress, mOrderTechnicianName, mOrderRange,
			mWorkPlace;// 订单编号,预约时间,项目名称,作品详情,电话,地址,技师名称,范围/距离
	private TextView mTradeName,mWorkPayType,mWorkPrice;// 交易名称
	private NetImageView mStoreImg, mWorkHeadimg, mMasterHeadImg;// 店家图片，作品图片，大师图片
	private SharedPreferences share;
	private View workLine;
	private View workLy;
	private View master_line;
	private View master_ly;
	/**
	 * These hold the sub-maps last received from the order-info response. They stay null when the
	 * response lacks the matching key.
	 */
	private PathMap mOrderData;// 订单信息
	private PathMap mOrderWork;// 作品信息
	private PathMap mOrderMaster;// 技师信息
	private PathMap mOrderShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_complete);
		share = Common.getSharedPreferences(this);
		initView();
		getDetail();
	}

	private void initView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("已完成详情");
        workLine= findViewById(R.id.work_line);  
        workLy= findViewById(R.id.work_ly);  
        master_line= findViewById(R.id.master_line);  
        master_ly= findViewById(R.id.master_ly);  
		mOrderNumber = (TextView) findViewById(R.id.order_number);
		mOrderTime = (TextView) findViewById(R.id.order_time);
		mWorkName = (TextView) findViewById(R.id.work_name);
		mWorkDetail = (TextView) findViewById(R.id.work_detail);
		mOrderTechnicianName = (TextView) findViewById(R.id.order_technician_name);
		mOrderRange = (TextView) findViewById(R.id.order_range);
		mTradeName = (TextView) findViewById(R.id.trade_name);
		mWorkPhone = (TextView) findViewById(R.id.work_phone);
		mWorkAddress = (TextView) findViewById(R.id.work_address);
		mWorkPrice = (TextView) findViewById(R.id.work_price);
		mWorkPayType = (TextView) findViewById(R.id.pay_typetext);
		mWorkHeadimg = (NetImageView) findViewById(R.id.work_headimg);
		mMasterHeadImg = (NetImageView) findViewById(R.id.master_head_img);
		mStoreImg = (NetImageView) findViewById(R.id.store_img);
		mWorkPlace = (TextView) findViewById(R.id.work_place);
		mOrderLinearComment = (LinearLayout) findViewById(R.id.order_linear_comment);
		//适配手机
		DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    // On screens 480 pixels wide or narrower, the order number and time drop to 12 sp
	    // (setTextSize(float) uses scaled pixels), which helps the longer values fit.
	    if(metric.widthPixels <= 480){
	    	mOrderNumber.setTextSize(12);
	    	mOrderTime.setTextSize(12);
	    }
	}

	/**
	 * 获取订单信息
	 */
	private void getDetail() {
		// This is read once and declared final so the callback below can use it. The caller passes
		// "1" or "2" to pick the price label.
		final String o_type = getIntent().getStringExtra("o_type");
		PathMap mpaPathMap = new PathMap();
		// The user id comes from shared preferences under "_user_id" and falls back to an empty
		// string. The order id comes from the "oid" extra of the launching intent.
		mpaPathMap.put("cid", share.getString("_user_id", ""));
		mpaPathMap.put("oid", getIntent().getStringExtra("oid"));
		HttpKit.create().get(this, "/Android/Order/info",
				mpaPathMap, new HttpPathMapResp() {

					@Override
					public void success(PathMap data) {
						PathMap show_data = data.getPathMap("show_data");
						// Each section is filled only when its key is present. A missing "orders"
						// key leaves those fields as the layout defines them.
						if (show_data.containsKey("orders")) {
							mOrderData = show_data.getPathMap("orders");
							mOrderNumber.setText(mOrderData.getString("o_order_number"));
							mOrderTime.setText(Common.transferTime(mOrderData.getString("o_time")));
							mWorkPlace.setText(mOrderData.getString("o_address"));
							// The price is shown with the yuan suffix appended. For example, an
							// "o_price" of 88 is displayed as 88元.
							mWorkPrice.setText(mOrderData.getString("o_price")+"元");
						}
						if (show_data.containsKey("works")) {
							mOrderWork = show_data.getPathMap("works");
							mWorkName.setText(mOrderWork.getString("w_name"));
							mWorkDetail.setText("作品详情："
									+ mOrderWork.getString("w_description"));
							mWorkHeadimg.load(Apps.imageUrl()
									+ mOrderWork.getString("w_default_img"));
						} else {
							// Without a work, both the divider and the work block are hidden, so
							// no empty card shows.
							workLine.setVisibility(View.GONE);
							workLy.setVisibility(View.GONE);
						}
						// When o_type is "2", the label becomes "实付：" and any shop address
						// replaces the order address set above. This works because the "orders"
						// block runs first. For example, if o_address is A and s_address is B, the
						// user sees B.
						if(o_type.equals("2")){
							mWorkPayType.setText("实付：");
							if (show_data.containsKey("shop")) {
								mOrderShop = show_data.getPathMap("shop");
								mWorkPlace.setText(mOrderShop.getString("s_address"));
							}
						}else if(o_type.equals("1")){
							mWorkPayType.setText("应付：");
						}
						if (show_data.containsKey("master")) {
							// The master divider and block are switched on only when master data
							// arrives.
							master_line.setVisibility(View.VISIBLE);  
					        master_ly.setVisibility(View.VISIBLE);  
							mOrderMaster = show_data.getPathMap("master");
							mOrderTechnicianName.setText(mOrderMaster
									.getString("name"));
							// One star view is inflated and appended for each rating point. For
							// example, a ma_star_rating of 3 adds three star_img views to the
							// comment row. Since getDetail runs only once from onCreate, the row
							// holds only these stars plus whatever the layout already contains.
							for (int i = 0; i < mOrderMaster
									.getInt("ma_star_rating"); i++) {
								View view = View.inflate(
										AlreadyCompleteDetailActivity.this,
										R.layout.star_img, null);
								ImageView star = (ImageView) view.findViewById(R.id.order_technician_comment);
								mOrderLinearComment.addView(view);
							}
							// The range text is cleared, so no distance is shown for the master.
							mOrderRange.setText("");
							mMasterHeadImg.load(Apps.imageUrl()
									+ mOrderMaster.getString("ma_photo"));
						}
					}

					@Override
					public void fail(HttpError data) {
						AlreadyCompleteDetailActivity.this.showToastMessage(data.getMessage());
					}

				});

	}

	/**
	 * 再次预约
	 */
	private void SubscribeAgain() {
		// This sends the same cid and oid pair as getDetail, but to the rebooking endpoint.
		PathMap mPathMap = new PathMap();
		mPathMap.put("cid", share.getString("_user_id", ""));
		mPathMap.put("oid", getIntent().getStringExtra("oid"));
		HttpKit.create().get(this, "/Android/Reserve/againres",
				mPathMap, new HttpPathMapResp() {

					@Override
					public void success(PathMap data) {
						Log.i("getinfo", "再次预约" + data);
						PathMap show_data=data.getPathMap("show_data");
						Intent intent = new Intent(AlreadyCompleteDetailActivity.this, MeijiaYuyueActivity.class);
						// These values are forwarded as raw strings. The "yuyue_again" flag marks
						// the next screen as a repeat booking.
						intent.putExtra("o_type", show_data.getString("o_type"));
						intent.putExtra("yuyue", "yuyue_again");
						intent.putExtra("_o_buy", show_data.getString("o_buy"));
						intent.putExtra("w_class", show_data.getString("w_class"));
						intent.putExtra("distance", show_data.getString("distance"));
						if (show_data.containsKey("work")) {
							PathMap mOrderWork = show_data.getPathMap("work");
							intent.putExtra("w_name", mOrderWork.getString("w_name"));
							intent.putExtra("w_price", mOrderWork.getString("w_price"));
							intent.putExtra("w_default_img", mOrderWork.getString("w_default_img"));
						}
						if (show_data.containsKey("shop")) {
							PathMap mOrderShop = show_data.getPathMap("shop");
							intent.putExtra("s_id", mOrderShop.getString("s_id"));
							intent.putExtra("s_name", mOrderShop.getString("s_name"));
						}
						if (show_data.containsKey("master")) {
							PathMap mOrderMaster = show_data.getPathMap("master");
							intent.putExtra("name", mOrderMaster.getString("name"));
							intent.putExtra("ma_id", mOrderMaster.getString("ma_id"));
							intent.putExtra("ma_photo", mOrderMaster.getString("ma_photo"));
						}
						// "o_buy" decides which section supplies "_duixiang_id". An absent or
						// empty "o_buy" skips the switch, so no such extra is added. For example,
						// an "o_buy" of "2" with a master section puts that master's ma_id.
						if(show_data.containsKey("o_buy")&&!show_data.getString("o_buy").equals("")){
							String o_buy=show_data.getString("o_buy");
							// 交易类型 1代表作品 2代表大师 3代表门店
							switch (Integer.parseInt(o_buy)) {
							case 1:
								if(show_data.containsKey("work")){
									intent.putExtra("_duixiang_id", show_data.getPathMap("work").getString("w_id"));
								}else{
									// When the chosen section is missing, the int 0 is stored
									// instead of a string id. Whoever reads "_duixiang_id"
									// receives an Integer in this case.
									intent.putExtra("_duixiang_id", 0);
								}
								
								break;
							case 2:
								if(show_data.containsKey("master")){
									intent.putExtra("_duixiang_id", show_data.getPathMap("master").getString("ma_id"));
								}else{
									intent.putExtra("_duixiang_id", 0);
								}
								
								break;
							case 3:
								if(show_data.containsKey("shop")){
									intent.putExtra("_duixiang_id", show_data.getPathMap("shop").getString("s_id"));
								}else{
									intent.putExtra("_duixiang_id", 0);
								}
								
								break;
							// Any code other than 1, 2 or 3 leaves "_duixiang_id" unset.
							default:
								break;
							}
						}
						// The booking screen opens even when the work, shop or master sections are
						// absent. Only the extras that were found are passed along.
						startActivity(intent);
					}

					@Override
					public void fail(HttpError data) {
						// On failure, the server message is shown and no screen is opened.
						AlreadyCompleteDetailActivity.this.showToastMessage(data.getMessage());
					}

				});

	}

	/*
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		// The back button closes this screen. The pay button starts the rebooking request instead
		// of a payment.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.pay_btn:
			SubscribeAgain();
			break;

		default:
			break;
		}
	}
}
