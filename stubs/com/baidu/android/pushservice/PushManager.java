// Stand-in for the Baidu push SDK (a service): only keeps whether push work is started; the push
// broadcasts themselves come from outside (a test sends them).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean enabled;

	/**
	 * Its arguments are ignored, and no push service is contacted.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		enabled = true;
	}

	public static void stopWork(Context context) {
		enabled = false;
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}
}
