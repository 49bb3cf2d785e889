/*
 * Base screen that adds shared helpers: a short toast, debug logging that accepts any object, and
 * the current screen width in pixels.
 */
package com.bririvo.activity;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

/** 各界面的基类。 */
public class BaseActivity extends FragmentActivity {

	public void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void logD(String tag, Object message) {
		// String.valueOf turns a null message into the text "null" rather than failing.
		Log.d(tag, String.valueOf(message));
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
