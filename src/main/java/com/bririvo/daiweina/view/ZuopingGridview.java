/*
 * Inflates a grid layout into this LinearLayout and, from its constructor, fetches one page of
 * works with an HTTP GET, then fills the grid with an adapter built from the reply. The int fields
 * supply the query values when the URL is built. On success the JSON's show_data.works list feeds
 * the adapter; on failure the message is logged and toasted.
 */
package com.bririvo.daiweina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.adapter.MeijiaZuopingAdapter;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ZuopingGridview extends LinearLayout  {
	private GridView gv;
	// 作品列表请求参数
	int w_class=1;
	int w_type=1;
	int order=1;
	int price=0;
	/**
	 * With pagenum 1, these ask for the first page of 20 works.
	 */
	int perpage=20;
	int pagenum=1;
	private Context context;
	
	public ZuopingGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.zuoping_gridview,this);
		this.context=context;
		 gv = (GridView) findViewById(R.id.zuoping_gridview);
		 gv.setFocusable(false);
		 // The request starts here, so gv and context are assigned first; the callback uses both.
		 getInfoZuoping();
	}
	
	// 作品列表信息
		private void getInfoZuoping() {
			HttpUtils httpUtils = new HttpUtils();
			 
			httpUtils.send(
					com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
					Apps.apiUrl() + "/Android/Work/getdata"+"?w_class="+w_class+"&w_type="+w_type+"&order="+order+"&price="+price+"&perpage="+perpage+"&pagenum="+pagenum,
					new RequestCallBack<String>() {
						 
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.v("作品列表信息",responseInfo.result);	 
							PathMap map=new PathMap(responseInfo.result);
							PathMap show_data=map.getPathMap("show_data");
							List<PathMap> list=show_data.getList("works",PathMap.class);
							MeijiaZuopingAdapter adapter=new MeijiaZuopingAdapter(context, list);
							// Each successful reply replaces the grid's adapter.
							gv.setAdapter(adapter);

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.v("作品列表获取失败",msg); 
							MyToast.show(context, msg);

						}
					});
		}
}
