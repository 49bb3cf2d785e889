// Stand-in for the Alipay SDK's PayTask (billing): every payment answers "not paid" (6001) unless a
// test has called setPaidForTesting(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTesting;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTesting(boolean paid) {
		paidForTesting = paid;
	}

	/**
	 * No payment screen opens, and showLoading is ignored.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		if (paidForTesting) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
