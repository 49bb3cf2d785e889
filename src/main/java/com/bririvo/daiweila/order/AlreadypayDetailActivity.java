/*
 * Shows the details of one paid order and lets the user book it again. onCreate stores the
 * preferences, binds the views in initView, and then getDetail requests "/Android/Order/info" with
 * the stored "_user_id" and the "oid" extra. Each part of the reply ("orders", "works", "shop",
 * "master", "coupon") fills or hides its own section, independently of the others. The pay button
 * calls SubscribeAgain, which requests "/Android/Reserve/againres" for the same order and passes
 * the reply on as extras to MeijiaYuyueActivity.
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

public class AlreadypayDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button back, mSubscribeAgainBtn;
	private TextView title, mOrderNumber, mOrderTime, mWorkName, mWorkDetail, mOrderTechnicianName,
			mOrderRange, mTradeName, mWorkPhone, mWorkAddress, mWorkPrice, mWorkPlace,
			mOrderCoType, mOrderCoPrice, mOrderCoName,mOrderBeginTime,mOrderEndTime;
	/**
	 * Source of "_user_id", which is sent as cid by both requests. It is set in onCreate before
	 * any request can read it.
	 */
	private SharedPreferences share;
	/**
	 * Containers switched by the reply: the work pair is hidden when "works" is missing, and the
	 * master and coupon groups are made visible only when their keys are present. Otherwise they
	 * keep their layout visibility.
	 */
	private View workLine, workLy, master_line, master_ly,youhuiLy,youhuiText;
	private NetImageView mWorkHeadimg, mMasterHeadImg,mStoreImg;
	private LinearLayout mOrderLinearComment;
	/**
	 * Sub-maps of the detail reply, each assigned only in the success callback when its key is
	 * present.
	 */
	private PathMap mOrderData, mOrderWork, mOrderShop, mOrderMaster,mOrderCoupon;
	private ImageView mOrderTechnicianComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.already_pay_detail_layout);
		// Must come before getDetail, which reads the user id from share.
		share = Common.getSharedPreferences(this);
		initView();
		// Runs after initView because the reply callback writes into the views bound there.
		getDetail();
	}

	private void initView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.top_title);
		title.setText("已付详情");
		workLine = findViewById(R.id.work_line);
		workLy = findViewById(R.id.work_ly);
		youhuiLy=findViewById(R.id.youhui_ly);
		youhuiText=findViewById(R.id.order_use_youhuijuan);
		master_line = findViewById(R.id.master_line);
		master_ly = findViewById(R.id.master_ly);
		mOrderNumber = (TextView) findViewById(R.id.order_number);
		mOrderTime = (TextView) findViewById(R.id.order_time);
		mWorkName = (TextView) findViewById(R.id.work_name);
		mWorkDetail = (TextView) findViewById(R.id.work_detail);
		mOrderTechnicianName = (TextView) findViewById(R.id.order_technician_name);
		mOrderTechnicianComment = (ImageView) findViewById(R.id.order_technician_comment);
		mOrderRange = (TextView) findViewById(R.id.order_range);
		mTradeName = (TextView) findViewById(R.id.trade_name);
		mWorkPhone = (TextView) findViewById(R.id.work_phone);
		mWorkAddress = (TextView) findViewById(R.id.work_address);
		mWorkPrice = (TextView) findViewById(R.id.work_price);
		mWorkHeadimg = (NetImageView) findViewById(R.id.work_headimg);
		mMasterHeadImg = (NetImageView) findViewById(R.id.master_head_img);
		mStoreImg =  (NetImageView) findViewById(R.id.store_img);
		mWorkPlace = (TextView) findViewById(R.id.work_place);
		mOrderLinearComment = (LinearLayout) findViewById(R.id.order_linear_comment);
		mOrderCoType = (TextView) findViewById(R.id.order_co_type);
		mOrderCoPrice = (TextView) findViewById(R.id.order_co_price);
		mOrderCoName = (TextView) findViewById(R.id.order_co_name);
		mOrderBeginTime = (TextView) findViewById(R.id.order_begin_time);
		mOrderEndTime = (TextView) findViewById(R.id.order_end_time);
		
		mSubscribeAgainBtn = (Button) findViewById(R.id.pay_btn);
		mSubscribeAgainBtn.setOnClickListener(this);
		// On screens 480 px wide or narrower, the order number and time drop to 12
		// (setTextSize(float) takes sp). For example, 480 is shrunk while 720 keeps the layout
		// size.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		if(width<=480){
			mOrderNumber.setTextSize(12.0f);
			mOrderTime.setTextSize(12.0f);
		}
	}

	private void getDetail() {
		// Read once and captured by the callback, where it decides whether the shop address
		// replaces the order address.
		final String o_type = getIntent().getStringExtra("o_type");
		PathMap mpaPathMap = new PathMap();
		// Falls back to "" when no user id is stored.
		mpaPathMap.put("cid", share.getString("_user_id", ""));
		mpaPathMap.put("oid", getIntent().getStringExtra("oid"));
		HttpKit.create().get(this, "/Android/Order/info", mpaPathMap, new HttpPathMapResp() {
			@Override
			public void success(PathMap result) {
				PathMap show_data = result.getPathMap("show_data");
				// When "orders" is missing, the four order fields show the placeholder "暂无"
				// instead.
				if (show_data.containsKey("orders")) {
					mOrderData = show_data.getPathMap("orders");
					mOrderNumber.setText(mOrderData.getString("o_order_number"));
				
					mOrderTime.setText(Common.transferTime(mOrderData.getString("o_time")));
					
				
					mWorkPlace.setText(mOrderData.getString("o_address"));
					// The price string gets the unit appended, so "88" shows as "88元".
					mWorkPrice.setText(mOrderData.getString("o_price") + "元");
				} else {
					mOrderNumber.setText("暂无");
					mOrderTime.setText("暂无");
					mWorkPlace.setText("暂无");
					mWorkPrice.setText("暂无");
				}
				if (show_data.containsKey("works")) {
					mOrderWork = show_data.getPathMap("works");
					mWorkName.setText(mOrderWork.getString("w_name"));
					mWorkDetail.setText("作品详情：" + mOrderWork.getString("w_description"));
					// The full image URL is Apps.imageUrl() followed by the path given in the
					// reply.
					mWorkHeadimg.load(Apps.imageUrl() + mOrderWork.getString("w_default_img"));
				} else {
					workLine.setVisibility(View.GONE);
					workLy.setVisibility(View.GONE);
				}
				// Runs after the orders block, so for o_type "2" with a shop present, the shop
				// address overwrites the o_address set above.
				if (o_type.equals("2")&&show_data.containsKey("shop")) {
					mOrderShop=show_data.getPathMap("shop");
					mWorkPlace.setText(mOrderShop.getString("s_address"));	
				}
				
				
				if (show_data.containsKey("master")) {
					mOrderMaster = show_data.getPathMap("master");
					master_line.setVisibility(View.VISIBLE);
					master_ly.setVisibility(View.VISIBLE);
					mOrderTechnicianName.setText(mOrderMaster.getString("name"));
					// Adds one star_img view per rating point, so a rating of 4 gives four stars.
					// Views are only appended, never cleared; getDetail runs once per onCreate.
					for (int i = 0; i < mOrderMaster.getInt("ma_star_rating"); i++) {
						View view = View.inflate(AlreadypayDetailActivity.this, R.layout.star_img, null);
						mOrderLinearComment.addView(view);
					}
					mOrderRange.setText("");
					mMasterHeadImg.load(Apps.imageUrl() + mOrderMaster.getString("ma_photo"));
				}
				
				if(show_data.containsKey("coupon")){
					youhuiLy.setVisibility(View.VISIBLE);
					youhuiText.setVisibility(View.VISIBLE);
					mOrderCoupon=show_data.getPathMap("coupon");
					// Both codes are read as ints and turned into the label text by coupon().
					coupon(mOrderCoupon.getInt("co_type"), mOrderCoupon.getInt("co_project"));
					mOrderCoName.setText(mOrderCoupon.getString("co_name"));
					mOrderCoPrice.setText("￥"+mOrderCoupon.getString("co_discount"));
					// The validity period is split across two views: the start time gets the "到"
					// suffix and the end time stands alone.
					mOrderBeginTime.setText(Common.transferTime(mOrderCoupon.getString("cc_gettime"))+"到");
					mOrderEndTime.setText(Common.transferTime(mOrderCoupon.getString("cc_overdue")));
				}
			}

			

			@Override
			public void fail(HttpError result) {
				// On failure only a toast is shown, and every field keeps its layout default.
				showToastMessage(result.getMessage());
			}
		});
	}

	/**
	 * 优惠券
	 * 
	 * @param co_type
	 * @param co_project
	 */
	public void coupon(int co_type, int co_project) {
		// co_type picks the coupon kind (1 注册券, 2 体验券, 3 一般券) and co_project picks the bracketed
		// service (1 美甲, 2 美睫, 3 美容美体). For example, 2 and 3 give "体验券（美容美体）". A value outside 1–3
		// in either code leaves mOrderCoType as it was.
		switch (co_type) {
		case 1:
			if (co_project == 1) {
				mOrderCoType.setText("注册券（美甲）");
			} else if (co_project == 2) {
				mOrderCoType.setText("注册券（美睫）");
			} else if (co_project == 3) {
				mOrderCoType.setText("注册券（美容美体）");
			}
			break;
		case 2:
			if (co_project == 1) {
				mOrderCoType.setText("体验券（美甲）");
			} else if (co_project == 2) {
				mOrderCoType.setText("体验券（美睫）");
			} else if (co_project == 3) {
				mOrderCoType.setText("体验券（美容美体）");
			}
			break;
		case 3:
			if (co_project == 1) {
				mOrderCoType.setText("一般券（美甲）");
			} else if (co_project == 2) {
				mOrderCoType.setText("一般券（美睫）");
			} else if (co_project == 3) {
				mOrderCoType.setText("一般券（美容美体）");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 再次预约
	 */
	private void SubscribeAgain() {
		// Sends the same cid and oid as getDetail, to the rebooking endpoint.
		PathMap mPathMap = new PathMap();
		mPathMap.put("cid", share.getString("_user_id", ""));
		mPathMap.put("oid", getIntent().getStringExtra("oid"));
		HttpKit.create().get(this, "/Android/Reserve/againres", mPathMap, new HttpPathMapResp() {
			@Override
			public void success(PathMap result) {
				Log.i("getinfo", "再次预约：：："+result.toString());
				PathMap show_data = result.getPathMap("show_data");
				Intent intent = new Intent(AlreadypayDetailActivity.this, MeijiaYuyueActivity.class);
				// "yuyue_again" marks the target screen as opened for a repeat booking.
				intent.putExtra("yuyue", "yuyue_again");
				intent.putExtra("o_type", show_data.getString("o_type"));
				intent.putExtra("_o_buy", show_data.getString("o_buy"));
				intent.putExtra("w_class", show_data.getString("w_class"));
				intent.putExtra("distance", show_data.getString("distance"));
				// Each optional section is copied into extras only when present, so absent keys
				// produce no extras.
				if(show_data.containsKey("work")){
					PathMap mOrderWork = show_data.getPathMap("work");
					intent.putExtra("w_name",mOrderWork.getString("w_name"));
					intent.putExtra("w_price",mOrderWork.getString("w_price"));
					intent.putExtra("w_default_img",mOrderWork.getString("w_default_img"));
				}
				if(show_data.containsKey("shop")){
					PathMap mOrderShop = show_data.getPathMap("shop");
					intent.putExtra("s_id",mOrderShop.getString("s_id"));
					intent.putExtra("s_name",mOrderShop.getString("s_name"));
					intent.putExtra("s_area",mOrderShop.getString("s_area"));
				}
				if(show_data.containsKey("master")){
					PathMap mOrderMaster = show_data.getPathMap("master");
					intent.putExtra("name",mOrderMaster.getString("name"));
					intent.putExtra("ma_id",mOrderMaster.getString("ma_id"));
					intent.putExtra("ma_photo",mOrderMaster.getString("ma_photo"));
				}
				// o_buy chooses which id becomes "_duixiang_id": 1 uses work w_id, 2 uses master
				// ma_id, 3 uses shop s_id. When the matching section is missing, the int 0 is put
				// instead of a string. An empty o_buy or another number adds no "_duixiang_id",
				// and a non-numeric value makes parseInt throw NumberFormatException.
				if(show_data.containsKey("o_buy")){
					if(!show_data.getString("o_buy").equals("")){
						String o_buy = show_data.getString("o_buy");
						switch(Integer.parseInt(o_buy)){
							case 1:
								if(show_data.containsKey("work")){
									intent.putExtra("_duixiang_id", show_data.getPathMap("work").getString("w_id"));
								}else{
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
						}
					}
				}
				// This screen is not finished here, so going back from the booking screen returns
				// to it.
				startActivity(intent);
			}

			@Override
			public void fail(HttpError result) {
				showToastMessage(result.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		// top_back closes the screen and pay_btn starts the rebooking request.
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
