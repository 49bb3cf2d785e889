/*
 * Builds the shared popups: phone login or registration, a result notice, location and push
 * consent, and a share-for-points box. The login flow runs from the sure button through a GET to
 * the login endpoint. On status 200 the user's profile is saved to preferences and the popup
 * closes, and then one of two static callbacks fires, chosen by which factory built the popup.
 * Consent choices are saved to preferences before the consent callback runs. All popups share the
 * same setup, which dismisses them on an outside touch.
 */
package com.bririvo.daiweina.pop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

/**
 * 公用弹框：登录/注册、登录结果、定位推送授权、分享得积分。
 * 回调各存一个静态字段，最后注册的界面收到回调。
 */
public class MyPop {

	/** 分享得积分弹框里的积分文字 */
	public static TextView jifen;

	/**
	 * There is one slot per callback kind. Registering again replaces the previous callback, and
	 * the static field keeps the registered object referenced until then.
	 */
	static zhuceCallBack callBack;
	static zhuceCallBack2 callBack2;
	static shouquanCallBack callBackShouquan;

	/** 登录或注册成功，结果文字已存入 mess */
	public interface zhuceCallBack {
		public void zhuce();
	}

	public interface zhuceCallBack2 {
		public void zhuce2();
	}

	public interface shouquanCallBack {
		public void shouquan(boolean isDingwei, boolean isTuisong);
	}

	public static void getZhuceCallBack(zhuceCallBack callback) {
		MyPop.callBack = callback;
	}

	public static void getZhuceCallBack2(zhuceCallBack2 callback) {
		MyPop.callBack2 = callback;
	}

	public static void getShouquanCallBack(shouquanCallBack callback) {
		MyPop.callBackShouquan = callback;
	}

	/** 注册弹框，成功后回调 zhuceCallBack */
	public static PopupWindow initZhucePopWindow(Context context) {
		return zhucePop(context, false);
	}

	/** 注册弹框，成功后回调 zhuceCallBack2 */
	public static PopupWindow initZhucePopWindow2(Context context) {
		return zhucePop(context, true);
	}

	private static PopupWindow zhucePop(final Context context, final boolean second) {
		View view = LayoutInflater.from(context).inflate(R.layout.zhuce_pop, null);
		// The popup is as wide as the screen minus 100 px, e.g. 980 px on a 1080 px screen; its
		// height wraps the content.
		final PopupWindow pop = newPop(view,
				context.getResources().getDisplayMetrics().widthPixels - 100);
		final EditText et = (EditText) view.findViewById(R.id.zhuce_pop_et);
		Button sure = (Button) view.findViewById(R.id.zhuce_pop_btn_sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et.getText().toString().trim();
				// The phone number is trimmed first, so input of only spaces counts as empty and
				// sends no request.
				if ("".equals(phone)) {
					MyToast.show(context, "请输入手机号");
					return;
				}
				login(context, pop, phone, second);
			}
		});
		return pop;
	}

	/** 以手机号登录，新号码即注册 */
	private static void login(final Context context, final PopupWindow pop, String phone,
			final boolean second) {
		HttpKit.create().get(context, "/Android/Member/login", PathMap.one("phone", phone),
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// status is compared as text, so a numeric 200 in the JSON also matches
						// through getString. In any other case show_data holds the message to
						// show.
						if (!"200".equals(result.getString("status"))) {
							MyToast.show(context, result.getString("show_data"));
							return;
						}
						// On success show_data must be a JSON object; getPathMap throws otherwise.
						PathMap data = result.getPathMap("show_data");
						// commit writes synchronously, so the callback can already read the saved
						// user and the mess text. An is_new value of "1" selects the registration
						// message.
						Common.getSharedPreferences(context).edit()
								.putBoolean("_logon_status", true)
								.putString("_user_id", data.getString("c_id"))
								.putString("_user_name", data.getString("c_nickname"))
								.putString("_group_head_porarait", data.getString("c_photo"))
								.putString("_phone_number", data.getString("c_mobile"))
								.putString("mess", "1".equals(data.getString("is_new")) ? "注册成功" : "登录成功")
								.commit();
						pop.dismiss();
						// second records which factory built this popup, and it picks the matching
						// callback.
						if (second) {
							callBack2.zhuce2();
						} else {
							callBack.zhuce();
						}
					}

					@Override
					public void fail(HttpError result) {
						MyToast.show(context, result.getMessage());
					}
				});
	}

	/** 登录结果弹框，点确定关闭 */
	public static PopupWindow loginDialog(Context context, String message, String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.loginosucceed, null);
		final PopupWindow pop = newPop(view,
				context.getResources().getDisplayMetrics().widthPixels - 100);
		((TextView) view.findViewById(R.id.zhucechenggong)).setText(title);
		((TextView) view.findViewById(R.id.logsucceedtv)).setText(message);
		view.findViewById(R.id.logsucceed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		return pop;
	}

	/** 定位、推送授权弹框：确定时保存选择，再回调 shouquanCallBack */
	public static PopupWindow shouquan(final Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.shouquan_item, null);
		// The width here is the display width minus 50 px.
		final PopupWindow pop = newPop(view,
				activity.getWindowManager().getDefaultDisplay().getWidth() - 50);
		final CheckBox cb_dw = (CheckBox) view.findViewById(R.id.dingwei);
		// Both consents start checked.
		cb_dw.setChecked(true);
		final CheckBox cb_ts = (CheckBox) view.findViewById(R.id.tuisong);
		cb_ts.setChecked(true);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				Context context = activity.getApplicationContext();
				SharedPreferences share = Common.getSharedPreferences(context);
				// The checkbox states are saved before the callback runs, through the application
				// context, so the write does not depend on the activity.
				share.edit().putBoolean("_is_dingwei", cb_dw.isChecked())
						.putBoolean("_is_tuisong", cb_ts.isChecked()).commit();
				// 只有首页注册了这个回调，由它开关推送
				if (callBackShouquan != null) {
					callBackShouquan.shouquan(cb_dw.isChecked(), cb_ts.isChecked());
				}
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		return pop;
	}

	/** 分享得积分弹框，积分文字在 jifen 里 */
	public static PopupWindow initFenxiangPopWindow(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.fenxiang_pop, null);
		// jifen is overwritten on every call, so it always points at the most recently built
		// popup.
		jifen = (TextView) view.findViewById(R.id.fenxiang_jifen);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The size is fixed from the display width: a 1080 px display gives 980 by 880.
		PopupWindow pop = new PopupWindow(view, width - 100, width - 200);
		setUp(pop);
		return pop;
	}

	private static PopupWindow newPop(View view, int width) {
		PopupWindow pop = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT);
		setUp(pop);
		return pop;
	}

	/** 点外面或返回键可关闭，可输入 */
	private static void setUp(PopupWindow pop) {
		// A non-null background is what lets outside touches and the back key dismiss a
		// PopupWindow. Being focusable also lets the EditText take typing.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
	}
}
