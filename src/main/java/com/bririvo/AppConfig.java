/*
 * Keeps the application context in a static field once the app starts, so code without its own
 * Context can reach it; before onCreate the field is null.
 */
package com.bririvo;

import android.app.Application;
import android.content.Context;

/** 应用入口，保存全局 Context。 */
public class AppConfig extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getStaticContext() {
		return context;
	}
}
