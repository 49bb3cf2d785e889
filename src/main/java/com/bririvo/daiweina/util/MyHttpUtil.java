/*
 * Sends a form-encoded POST on a new background thread and reports the outcome to an HttpForResult
 * on the thread that built this object. The worker stores the status in code and posts a message
 * whose what is that status, or 0 after an exception. The handler then calls onSuccess for 200 and
 * fail for anything else.
 */
package com.bririvo.daiweina.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyHttpUtil {
	/**
	 * Written by the worker thread just before it posts the 200 message and read in handleMessage,
	 * so onSuccess receives that status.
	 */
	int code;
/**
 * Created without a looper argument, it binds to the looper of the thread that constructs
 * MyHttpUtil, which must have one; that is where results are delivered.
 */
Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			
			String data = msg.obj.toString();
			if(msg.what == HttpURLConnection.HTTP_OK){
				result.onSuccess(data,code);
			}else{
				result.fail(data);
			}
		};
	};
	HttpForResult result;

	public MyHttpUtil(HttpForResult result) {
		this.result = result;
	}
	public void dopost(final String url,final List<NameValuePair> list){
		Log.i("result", "=====dopost=====" + url);
		new Thread(){
			public void run(){
				Log.i("result", "run");
				
				HttpParams params = new BasicHttpParams();
				
				// Both connecting and waiting for data give up after 15 seconds, raising an
				// IOException that ends in fail.
				HttpConnectionParams.setConnectionTimeout(params, 15000);
				HttpConnectionParams.setSoTimeout(params, 15000);
				HttpPost httpPost = new HttpPost(url);
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(list,HTTP.UTF_8));
					Log.i("result", "run2");
					DefaultHttpClient httpClient = new DefaultHttpClient(params);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.i("result", "run3");
					code = httpResponse.getStatusLine().getStatusCode();
					Log.i("result", "+++code++"+code);
					if(code == HttpURLConnection.HTTP_OK){
						Log.i("result", "HTTP_OK");
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("result", "=====str=====" + str);
						Message msg = new Message();
						msg.obj = str;
						msg.what = HttpURLConnection.HTTP_OK;
						handler.sendMessage(msg);
					} else {
						// A 404, for example, posts what 404 with the text "HTTP 404", which
						// handleMessage passes to fail.
						handler.sendMessage(handler.obtainMessage(code, "HTTP " + code));
					}
					
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Exceptions post what 0, which never equals 200, so fail receives the
					// exception text.
					handler.sendMessage(handler.obtainMessage(0, e.toString()));
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0, e.toString()));
				}
			}
		}.start();
		
		
	}
}
