// Stand-in for the Baidu map controller (a renderer): remembers the map status set on it, draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
	private MapStatus mapStatus;

	BaiduMap() {
	}

	/**
	 * These three ignore their arguments here, whereas Baidu's BaiduMap draws the my-location
	 * layer from them.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
