/*
 * Shared helpers: the app's private preference file, and turning a timestamp in seconds into text.
 */
package com.bririvo.daiweina.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.SharedPreferences;

/** 公用：应用的偏好设置，时间格式。 */
public class Common {

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("daiweina", Context.MODE_PRIVATE);
	}

	/** 秒数转为 yyyy-MM-dd HH:mm */
	public static String transferTime(String seconds) {
		// The seconds are trimmed, parsed and multiplied by 1000 as a long to give Date its
		// milliseconds. The text uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds.trim()) * 1000));
	}
}
