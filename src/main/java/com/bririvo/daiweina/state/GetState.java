/*
 * Sends an istype request built from two stored preferences: is from _w_class (default 0) and type
 * from _type (default empty). A successful reply is parsed and logged, and a failure shows its
 * message as a toast. Getistype returns 0 on every call, and the reply reaches only the callbacks.
 */
package com.bririvo.daiweina.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class GetState {

	/**
	 * Created on the first call and reused by later calls on the same instance.
	 */
	private SharedPreferences share;


	public int Getistype(final Context context, int pattern, String type) {
		if (share == null) {
			share = Common.getSharedPreferences(context);
		}
		PathMap params = new PathMap();
		params.put("is", share.getInt("_w_class", 0));
		params.put("type", share.getString("_type", ""));
		MyUtils.httpGet(context, "/Android/Reserve/istype", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw response string is parsed into a PathMap before show_data is
						// read as an int.
						PathMap result = new PathMap(responseInfo.result);
						result.getInt("show_data");
						Log.i("getinfo", "istype:0");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyToast.show(context, msg);
					}
				});
		return 0;
	}

}
