/*
 * Callback through which MyHttpUtil reports a response body with its status, or an error text.
 */
package com.bririvo.daiweina.util;

public interface HttpForResult {
	void onSuccess(String data,int code);
	void fail(String errMsg);
}
