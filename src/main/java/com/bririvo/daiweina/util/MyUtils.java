/*
 * Static helpers that format timestamps, read the device ID, read base URLs from the app's
 * manifest meta-data, and send xUtils GET or POST requests. httpGet and httpPost join the apiUrl
 * meta-data value with a path. When a PathMap has entries, they also append a query string built
 * by httpArgs.
 */
package com.bririvo.daiweina.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bririvo.util.PathMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class MyUtils {

	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Returns "" only when the package lookup fails; if the apiUrl key is missing,
	 * Bundle.getString yields null.
	 */
	public static String getApiUrl(Context context) {
		String url = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			url = appInfo.metaData.getString("apiUrl");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * The same lookup under the imageUrl key; UpdateAppsService prefixes its download paths with
	 * this value.
	 */
	public static String getImageUrl(Context context) {
		String url = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			url = appInfo.metaData.getString("imageUrl");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * With a null or empty map, the request goes to the base URL plus the path. Otherwise the
	 * PathMap becomes a query string, even for this POST, and httpArgs runs a second time just for
	 * the log line.
	 */
	public static <T> void httpPost(Context context, String absoluteUrl,
			PathMap pathMap, RequestCallBack<T> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		if (pathMap == null || pathMap.size() == 0) {
			httpUtils.send(HttpRequest.HttpMethod.POST, getApiUrl(context)
					+ absoluteUrl, callBack);
			Log.v("访问的网址", getApiUrl(context) + absoluteUrl);
		} else {
			httpUtils.send(HttpRequest.HttpMethod.POST,
					httpArgs(context, pathMap, absoluteUrl), callBack);
			Log.v("访问的网址", httpArgs(context, pathMap, absoluteUrl));
		}
	}

	public static <T> void httpGet(Context context, String absoluteUrl,
			PathMap pathMap, RequestCallBack<T> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		if (pathMap == null || pathMap.size() == 0) {
			httpUtils.send(HttpRequest.HttpMethod.GET, getApiUrl(context)
					+ absoluteUrl, callBack);
			Log.v("访问的网址", getApiUrl(context) + absoluteUrl);
		} else {
			httpUtils.send(HttpRequest.HttpMethod.GET,
					httpArgs(context, pathMap, absoluteUrl), callBack);
			Log.v("访问的网址", httpArgs(context, pathMap, absoluteUrl));
		}
	}

	/**
	 * Pairs whose key or value is null or empty are skipped, and pos counts only the included
	 * pairs, so the first gets "?" and the rest "&". For entries a=1, b="" and c=3, iterated in
	 * that order, the result is base + path + "?a=1&c=3". If every pair is skipped, no query is
	 * added.
	 */
	public static String httpArgs(Context context, PathMap pathMap,
			String absoluteUrl) {
		StringBuilder tempParams = new StringBuilder();
		Set<String> mapSet = pathMap.keySet();
		Iterator<String> itor = mapSet.iterator();
		int pos = 0;
		while (itor.hasNext()) {
			String key = itor.next();
			if (key != null && !"".equals(key)) {
				if (pathMap.getString(key) != null
						&& !"".equals(pathMap.getString(key))) {
					pos++;
					if (pos == 1) {
						tempParams.append("?");
						tempParams.append(key);
						tempParams.append("=");
						tempParams.append(pathMap.getString(key));
					} else {
						tempParams.append("&");
						tempParams.append(key);
						tempParams.append("=");
						tempParams.append(pathMap.getString(key));
					}
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
		return getApiUrl(context) + absoluteUrl
				+ tempParams.toString();
	}

}
