package com.bririvo.kits;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bririvo.AppConfig;

/** 从清单的 meta-data 读出后台地址：apiUrl、imageUrl、updateUrl。 */
public class Apps {

	public static String apiUrl() {
		return meta("apiUrl");
	}

	public static String imageUrl() {
		return meta("imageUrl");
	}

	public static String imageUrl(String path) {
		return imageUrl() + path;
	}

	public static String updateUrl() {
		return meta("updateUrl");
	}

	private static String meta(String key) {
		Context context = AppConfig.getStaticContext();
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
