/*
 * Lets the user set a default address, filled in from the device location. onCreate initialises
 * the map SDK, binds the views and starts a location client. The first location fix fills the
 * province, city, district and street fields, stores the coordinates in shared preferences and
 * centres the map on them. Saving requires a province and a city, stores the district and street
 * locally, then sends the full address with the stored coordinates to the server. On success it
 * returns RESULT_OK and closes.
 */
package com.bririvo.daiweina.geren;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 个人中心--设置-默认地址
 *
 */
public class TianjiadizhiActivity extends BaseActivity implements
		View.OnClickListener, BDLocationListener {
	private EditText provinceText, cityText, districtText, streetText,
			edt_sheng, edt_shi, edt_qu, edt_jiedao;
	private Button back,baocun;
	private TextView title, txt_sheng;
	private SharedPreferences share;
	// 定位相关
	private LocationClient mLocationClient = null;
	// 地图相关
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Only the first fix is applied; later fixes leave the fields and map as they are.
	 */
	private boolean mBlnIsFirstLocation = true;
	public BDLocation location = new BDLocation();
	private LocationClient mClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private MapView mapView = null;
	BitmapDescriptor mCurrentMarker;
	private BitmapDescriptor mk1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.tianjiadizhi_layout);

		share = Common.getSharedPreferences(this);

		findView();

		startLocation();
	}

	@SuppressLint("CutPasteId")
	private void findView() {
		txt_sheng = (TextView) findViewById(R.id.txt_sheng);
		edt_sheng = (EditText) findViewById(R.id.edt_dz_sheng);
		edt_shi = (EditText) findViewById(R.id.edt_dz_shi);
		edt_qu = (EditText) findViewById(R.id.edt_dz_qu);
		edt_jiedao = (EditText) findViewById(R.id.edt_dz_jiequ);

		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.top_title);
		title.setText("默认地址");

		baocun = (Button) findViewById(R.id.top_baocun);
		baocun.setVisibility(View.VISIBLE);
		baocun.setOnClickListener(this);

		// mapView:定位在百度地图中的显示
		mapView = (MapView) findViewById(R.id.bmapView);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mk1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);

		// Finds the same view as mapView; mMapView is the reference the lifecycle methods and the
		// location callback use.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_baocun:
			String sheng = edt_sheng.getText().toString().trim();
			String shi = edt_shi.getText().toString().trim();
			// Both province and city must be non-empty after trimming before anything is stored or
			// sent.
			if (!sheng.equals("") && !shi.equals("")) {
				// The district text is stored under the key "city" and the street under "jiedao".
				share.edit().putString("city", edt_qu.getText().toString())
						.putString("jiedao", edt_jiedao.getText().toString())
						.commit();

				saveData();
			} else {
				showToastMessage("请输入省份及市区");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 保存数据
	 * 
	 */
	private void saveData() {
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		// The province is rebuilt from the edit box plus the single character in txt_sheng, the
		// one split off the located name. The address joins that with city, district and street,
		// in that order.
		map.put("address", edt_sheng.getText().toString()+txt_sheng.getText().toString()+edt_shi.getText().toString()+edt_qu.getText().toString()+edt_jiedao.getText().toString());
		
		map.put("province", edt_sheng.getText().toString()+txt_sheng.getText().toString());
		map.put("city", edt_shi.getText().toString());
		map.put("area", edt_qu.getText().toString());
		map.put("street", edt_jiedao.getText().toString());
		// These coordinates come from the first fix stored in onReceiveLocation; 0 is sent if none
		// has arrived.
		map.put("lat", share.getFloat("_lat", 0));
		map.put("lng", share.getFloat("_lon", 0));

		HttpKit.create().get(this, "/Android/Archives/address", map,
				new HttpPathMapResp() {
					@Override
					public void success(PathMap result) {
						showToastMessage("保存成功");

						// RESULT_OK tells the calling screen the address was saved.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}

				});
	}

	/**
	 * 启动定位
	 *
	 */
	private void startLocation() {
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		mBaiduMap.setMyLocationEnabled(true);

		mClient = new LocationClient(getApplicationContext());
		mClient.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		// Requests bd09ll coordinates and a fix every 5000 ms with GPS allowed; only the first fix
		// is used.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mClient.setLocOption(option);
		mClient.start();
		// Asks for a fix right away instead of waiting for the first scan interval.
		if (mClient != null && mClient.isStarted()) {
			mClient.requestLocation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed and nulled, so any location callback arriving later returns
		// early.
		mClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	// 重新开始
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	// 地图页面停止
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	// 定位结果回调，重写onReceiveLocation方法
	public void onReceiveLocation(BDLocation location) {

		if (location == null || mMapView == null) {
			return;
		}

		if (mBlnIsFirstLocation) {
			try {
				// Stored for saveData, which sends them as lat and lng.
				share.edit().putFloat("_lon", (float) location.getLongitude()).commit();
				share.edit().putFloat("_lat", (float) location.getLatitude()).commit();
					// The flag is cleared before the fields are filled, so if the parsing below
					// throws, later fixes do not try again.
					mBlnIsFirstLocation = false;
					
					Log.v("精度1111111111", location.getLongitude()+"");
					Log.v("位度1111111111",  location.getLatitude()+"");
					String sheng=location.getProvince();
					Log.v("-------ss----------","!"+location);
					Log.v("-----------------","!"+sheng);
					
					// The province name is split: a four-character name puts its first three
					// characters in edt_sheng and its last one in txt_sheng, and saveData joins
					// them back.
					txt_sheng.setText(sheng.substring(sheng.length()-1, sheng.length()));
					
					edt_sheng.setText(location.getProvince().subSequence(0, location.getProvince().length()-1));
					// City and district each drop their last character before display.
					edt_shi.setText(location.getCity().substring(0, location.getCity().length()-1));
					Log.d("dizhi", location.getCity()+"==="+location.getDistrict());
					edt_qu.setText(location.getDistrict().substring(0, location.getDistrict().length()-1));
					
					edt_jiedao.setText(location.getStreet());

					// 把定位到的信息设置到地图上
					MyLocationData locData = new MyLocationData.Builder()
							.direction(0).latitude(location.getLatitude())
							.longitude(location.getLongitude()).accuracy(5000)
							.build();
					mBaiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus mMapStatus = new MapStatus.Builder().target(ll)
							.zoom(13).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);

			} catch (Exception e) {
				// Any exception while filling the fields is printed, and the remaining steps,
				// including the map update, are skipped.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {

	}
}
