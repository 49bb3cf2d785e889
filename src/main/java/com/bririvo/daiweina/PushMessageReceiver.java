/*
 * Handles broadcasts from the push service, and every call first writes a "new" marker to shared
 * preferences before it looks at the action. A bind result stores the appid, channel_id and
 * user_id from its JSON content in the default preferences. A notification click URL-decodes its
 * custom "param", reads type and identity through PathMap, and opens either the coupon dialog or
 * the confirmation screen. That screen opens 1.5 s later from a worker thread.
 */
package com.bririvo.daiweina;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bririvo.daiweina.meijia.QuerenActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.util.PathMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver{
	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * Holds the custom content of the most recent clicked notification and is replaced on each
	 * click.
	 */
	JSONObject json;

	String msg;
	String token;
	/**
	 * Set on every onReceive to the context of the latest broadcast.
	 */
	Context mycontext = null;
	AlertDialog.Builder builder;
	
//推送过来的优惠券
	private void yanshi_youhuiquan(final Context context,final String msg) {
		// The launch runs on a plain thread so the 1.5 s wait does not block onReceive.
		new Thread(new Runnable() {

			public void run() {
				try {
					// If the thread is interrupted during the wait, the exception is printed and
					// no activity is started.
					Thread.sleep(1500);
					Intent i = new Intent(context,
							YouhuiquanDialogActivity.class);
					// NEW_TASK is required because a receiver's context is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// YouhuiquanDialogActivity reads this extra as its coupon id (coid).
					i.putExtra("identity", msg);
					context.startActivity(i);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}).start();
	}
//推送过来的确认单
	private void yanshi_quereng(final Context context,final String msg) {
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(1500);
					// Same delayed launch as the coupon path, but it opens the confirmation screen
					// with the same "identity" extra.
					Intent i = new Intent(context,
							QuerenActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("identity", msg);
					context.startActivity(i);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}).start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		mycontext = context;
		SharedPreferences share = Common.getSharedPreferences(context);
		// Written before the action is checked, so even broadcasts that match no branch leave the
		// marker.
		share.edit().putString("new", "new").commit();// 判断有没有看我代表什么

		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
//消息推送
			intent.getStringExtra("message_string");

		} else if(intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
//路由信息推送
			{
				String content = "";
				// With no "content" extra, content stays "". The JSONObject constructor then
				// throws, and the stored ids are kept.
				if (intent.getByteArrayExtra("content") != null) {
					content = new String(intent
							.getByteArrayExtra("content"));
				}
				Log.v(TAG, "onMessage: method : " + content);
				// 解析返回结果
				String appid = "";
				String channelid = "";
				String userid = "";
				try {
					// The content must be {"response_params":{...}} with all three keys. Any
					// missing key throws before the editor runs, so the stored ids are updated all
					// together or not at all.
					JSONObject jsonContent = new JSONObject(content);
					JSONObject params = jsonContent
							.getJSONObject("response_params");
					appid = params.getString("appid");
					channelid = params.getString("channel_id");
					userid = params.getString("user_id");
				} catch (JSONException e) {
					Log.e("PushDemoActivity", "Parse bind json infos error: "
							+ e);
					return;
				}
				// Uses PreferenceManager's default preferences, not the
				// Common.getSharedPreferences instance used for the marker above.
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("appid", appid);
				editor.putString("channel_id", channelid);
				editor.putString("user_id", userid);
				editor.commit();
			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")
				&& intent.getStringExtra("extra_extra_custom_content") != null) {
			try {
				json = new JSONObject(intent.getStringExtra("extra_extra_custom_content"));
				Log.v("json", "" + json + "");
				Log.v("json", "" + json + "");
				Log.v("json", "" + json + "");
				Log.v("json", "" + json + "");
				Log.v("json", "" + json + "");
				String param = json.getString("param");
				// URLDecoder turns "+" into a space and %XX escapes into UTF-8 characters, so
				// "a%3D1+b" becomes "a=1 b".
				String decodedParam = URLDecoder.decode(param,"utf-8");//掉之前，先解码
				PathMap map = new PathMap(decodedParam);
				String msg = map.getString("identity");
				String tp = map.getString("type");
				// Only "1" and "2" open a screen; any other type is parsed and then ignored.
				if(tp.equals("1")){
					//优惠券
					yanshi_youhuiquan(context, msg);
				}else if(tp.equals("2")){
					//确认单
					yanshi_quereng(context, msg);
				}
				   
			} catch (JSONException e1) {
               // A malformed payload or a missing "param" key is only printed, and no screen
               // opens.
               e1.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
                
			

		}

	}

}
