// Stand-in for the Baidu geocoding service: answers from the places registered beforehand with
// register(city, address, where); an unknown one gets RESULT_NOT_FOUND. Answers come on the main thread.
package com.baidu.mapapi.search.geocode;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private static final Map<String, LatLng> PLACES = new HashMap<String, LatLng>();
	private OnGetGeoCoderResultListener listener;

	public static synchronized void register(String city, String address, LatLng where) {
		PLACES.put(city + "\n" + address, where);
	}

	private static synchronized LatLng find(String city, String address) {
		return PLACES.get(city + "\n" + address);
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(find(option.city, option.address));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
