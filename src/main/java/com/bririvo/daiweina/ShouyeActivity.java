/*
 * Shows the shouye layout and, on creation, sends a GET to the advert image endpoint under
 * Apps.apiUrl(). It only logs the returned body or the failure message and never applies the
 * result to the layout.
 */
package com.bririvo.daiweina;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bririvo.kits.Apps;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ShouyeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouye_layout);
		getInfo();
	}
	
	private void getInfo(){
		HttpUtils httpUtils = new HttpUtils();
		// The request is built fresh on each onCreate, so recreating the activity sends it again.
		httpUtils.send(HttpRequest.HttpMethod.GET, Apps.apiUrl() + "/Android/advert/getimg",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is logged as raw text and is not parsed.
						Log.v("网络数据获取成功", "网络数据获取成功"+responseInfo.result);
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("网络数据获取失败", msg);
						
					}
				});
	}
}
