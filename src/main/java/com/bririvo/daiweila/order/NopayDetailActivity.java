/*
 * Shows one unpaid order and lets the user go on to pay it. onCreate binds the views first, then
 * getDetail requests "/Android/Order/info" for the order in the "oid" extra and the stored user
 * id. On success, the callback fills the order, work, shop and master sections from the reply's
 * "show_data" map; on failure it shows a toast. The pay button sends the same "oid" to
 * QuerenActivity as "identity" and closes this screen.
 */
package com.bririvo.daiweila.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.meijia.QuerenActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.ui.NetImageView;
import com.bririvo.util.PathMap;

public class NopayDetailActivity extends BaseActivity implements View.OnClickListener{
	private Button back,pay;//返回按钮,立即付款按钮 
	private TextView mOrderNumber,mOrderTime,title,mWorkName,mWorkDetail,mOrderTechnicianName,mOrderRange,mTradeName,mWorkPhone,mWorkAddress,mWorkPrice,mWorkPlace;//订单编号，时间，标题，项目名称，项目介绍，技师名字，技师区域，商品名称，电话，地址，价格，服务地址
	private ImageView mOrderTechnicianComment;//技术评论
	private NetImageView mWorkHeadimg,mMasterHeadImg,mStoreImg;//项目图片,技师头像,店铺图片
	private LinearLayout mOrderLinearComment;
	private View workLine, workLy, master_line, master_ly;
	/**
	 * Preferences from Common; getDetail reads the stored "_user_id" from them as the request's
	 * cid.
	 */
	private SharedPreferences share;
	//订单、作品、店铺、技师数据
	private PathMap mOrderData, mOrderWork, mOrderShop, mOrderMaster;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dindan_nopay_detail_layout);
		share = Common.getSharedPreferences(this);
		
		initView();
		getDetail();
	}
	//初始化控件
	private void initView(){
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);

		pay = (Button)findViewById(R.id.pay_btn);
		pay.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.top_title);
		title.setText("未付详情");
		
		workLine = findViewById(R.id.work_line);
		workLy = findViewById(R.id.work_ly);
		
		master_line = findViewById(R.id.master_line);
		master_ly = findViewById(R.id.master_ly);
		
		mOrderNumber = (TextView) findViewById(R.id.order_number);
		mOrderTime = (TextView)findViewById(R.id.order_time);
		mWorkName = (TextView)findViewById(R.id.work_name);
		mWorkDetail = (TextView)findViewById(R.id.work_detail);
		mOrderTechnicianName = (TextView)findViewById(R.id.order_technician_name);
		mOrderTechnicianComment = (ImageView) findViewById(R.id.order_technician_comment);
		mOrderRange = (TextView)findViewById(R.id.order_range);
		mTradeName = (TextView)findViewById(R.id.trade_name);
		mWorkPhone = (TextView)findViewById(R.id.work_phone);
		mWorkAddress = (TextView)findViewById(R.id.work_address);
		mWorkPrice = (TextView)findViewById(R.id.work_price);
		mWorkHeadimg = (NetImageView)findViewById(R.id.work_headimg);
		mMasterHeadImg = (NetImageView)findViewById(R.id.master_head_img);
		mStoreImg = (NetImageView)findViewById(R.id.store_img);
		mWorkPlace = (TextView)findViewById(R.id.work_place);
		mOrderLinearComment=(LinearLayout) findViewById(R.id.order_linear_comment);
		
		// On screens 480 pixels wide or narrower, the order number and time shrink to 12, which
		// setTextSize reads as sp, so they keep to their line.
		DisplayMetrics metric = new DisplayMetrics();      
		getWindowManager().getDefaultDisplay().getMetrics(metric);     
	    int width = metric.widthPixels; 
	    if (width <= 480) {
	    	mOrderNumber.setTextSize(12.0f);
			mOrderTime.setTextSize(12.0f);
		}
	}
	
	private void getDetail() {
		// Read once before the request so the callback can use it; the value "2" makes the shop
		// address replace the order address.
		final String o_type = getIntent().getStringExtra("o_type");
		
		PathMap mpaPathMap = new PathMap();
		// If no user id is stored, an empty string is sent.
		mpaPathMap.put("cid", share.getString("_user_id", ""));
		mpaPathMap.put("oid", getIntent().getStringExtra("oid"));
		
		HttpKit.create().get(this, "/Android/Order/info", mpaPathMap, new HttpPathMapResp() {
			@Override
			public void success(PathMap result) {
				// Each section below is filled only when its key is in show_data, so a partial
				// reply leaves the other views as the layout defines them.
				PathMap show_data = result.getPathMap("show_data");
				
				if (show_data.containsKey("orders")) {
					
					mOrderData = show_data.getPathMap("orders");
					
					mOrderNumber.setText(mOrderData.getString("o_order_number"));//订单编号
					mOrderTime.setText(Common.transferTime(mOrderData.getString("o_time")));//订单时间
					mWorkPlace.setText(mOrderData.getString("o_address"));
					// The currency suffix is appended to the raw value, so "128" is shown as
					// "128元".
					mWorkPrice.setText(mOrderData.getString("o_price") + "元");
				} 
				
				
				if (show_data.containsKey("works")) {
					mOrderWork = show_data.getPathMap("works");
					
					mWorkName.setText(mOrderWork.getString("w_name"));//项目名称
					mWorkDetail.setText("作品详情：" + mOrderWork.getString("w_description"));//项目介绍
				
					// The image path from the reply is relative and is joined onto
					// Apps.imageUrl().
					mWorkHeadimg.load(Apps.imageUrl() + mOrderWork.getString("w_default_img"));//项目封面
				} else {
					// With no work data, both the divider and the work block are hidden rather
					// than left empty.
					workLine.setVisibility(View.GONE);
					workLy.setVisibility(View.GONE);
				}
				
				// This block runs after the orders block, so for type "2" the shop address
				// overwrites the o_address set there.
				if (o_type.equals("2")) {
					
					if (show_data.containsKey("shop")) {
						mOrderShop = show_data.getPathMap("shop");
						
						mWorkPlace.setText(mOrderShop.getString("s_address"));//地址
					}
				}
				
				if (show_data.containsKey("master")) {
					
					// The master block is only ever made visible here; until then its visibility
					// comes from the layout.
					master_line.setVisibility(View.VISIBLE);
					master_ly.setVisibility(View.VISIBLE);
					
					mOrderMaster = show_data.getPathMap("master");
					mOrderTechnicianName.setText(mOrderMaster.getString("name"));//技师名字
					// One star view is inflated and appended per rating point, so a rating of 3
					// adds three stars to the views already in the container.
					for(int i = 0;i < mOrderMaster.getInt("ma_star_rating"); i++){
						View view = View.inflate(NopayDetailActivity.this, R.layout.star_img, null);
						ImageView iv = (ImageView) view.findViewById(R.id.order_technician_comment);
						mOrderLinearComment.addView(view);
					}
					// The range is cleared instead of being filled from the master data.
					mOrderRange.setText("");//技师区域
					
					mMasterHeadImg.load(Apps.imageUrl() + mOrderMaster.getString("ma_photo"));//技师头像
				}
				
			}
			
			@Override
			public void fail(HttpError result) {
				showToastMessage(result.getMessage());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back://返回按钮
			finish();
			break;
		case R.id.pay_btn://立即付款按钮
			//跳转至付款页面
			String oid = getIntent().getStringExtra("oid");
			// Without an "oid" extra the click does nothing.
			if(oid != null){
				//跳转到付款
				Intent intent = new Intent(this, QuerenActivity.class);
				intent.putExtra("identity", oid);
				startActivity(intent);
				// Closing here means going back from the payment screen skips this page.
				finish();
			}
			break;

		default:
			break;
		}
	}
	
}
