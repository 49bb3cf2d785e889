/*
 * Starts an Alipay payment on a worker thread and reports the outcome on the UI thread through
 * AlipayCallBack.
 */
package com.bririvo.daiweina.util;

import java.util.Locale;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/** 支付宝支付 */
public class UtilAlipay {
	public interface AlipayCallBack {
		void success();

		void fail(String message);
	}

	public static void payMoney(final Activity activity, String shoper,
			String orderNo, float price, final AlipayCallBack callBack) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\""
				+ shoper + "\"&body=\"" + shoper + "\"&total_fee=\""
				+ String.format(Locale.US, "%.2f", price)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow returns, so it runs off the UI thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				final String status = value(result, "resultStatus");
				final String memo = value(result, "memo");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only status 9000 counts as success. Anything else, including a missing
						// status, goes to fail with the memo, which may be null.
						if ("9000".equals(status)) {
							callBack.success();
						} else {
							callBack.fail(memo);
						}
					}
				});
			}
		}.start();
	}

	/** 取 key={value} 中的 value */
	private static String value(String result, String key) {
		// For key "memo" in "resultStatus={9000};memo={ok}", start points at "memo={". The value
		// begins key length plus 2 characters later and ends at the next "}", which gives "ok". A
		// null result or a missing key gives null.
		int start = result == null ? -1 : result.indexOf(key + "={");
		int end = start < 0 ? -1 : result.indexOf("}", start);
		if (end > 0) {
			return result.substring(start + key.length() + 2, end);
		}
		return null;
	}
}
