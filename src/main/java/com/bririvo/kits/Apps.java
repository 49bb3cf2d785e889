/*
 * Looks up the backend base addresses from manifest meta-data on every call, through the static
 * application context.
 */
package com.bririvo.kits;

import com.bririvo.AppConfig;
import com.bririvo.daiweina.Utils;

/** 从清单的 meta-data 读出后台地址：apiUrl、imageUrl、updateUrl。 */
public class Apps {

	public static String apiUrl() {
		return Utils.getMetaValue(AppConfig.getStaticContext(), "apiUrl");
	}

	public static String imageUrl() {
		return Utils.getMetaValue(AppConfig.getStaticContext(), "imageUrl");
	}

	public static String imageUrl(String path) {
		// This is plain concatenation, so the path must carry any separator the base lacks.
		return imageUrl() + path;
	}

	public static String updateUrl() {
		return Utils.getMetaValue(AppConfig.getStaticContext(), "updateUrl");
	}
}
