// Stand-in for the Baidu location client (a device): there is no fix unless one is given with
// setFix(); the fix goes on the main thread to the listeners of every started client.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
	private static BDLocation fix;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	/** Gives the device a fix (null: none); started clients get it, later ones on start. */
	public static synchronized void setFix(BDLocation location) {
		fix = location;
		for (LocationClient client : STARTED) {
			client.deliver();
		}
	}

	/** A fresh device (for tests): no fix, and no client of an earlier run started. */
	public static synchronized void reset() {
		fix = null;
		STARTED.clear();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is only stored: its scan interval, coordinate type and other settings change
	 * nothing here, unlike the Baidu client, which applies them.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		synchronized (LocationClient.class) {
			if (!started) {
				started = true;
				STARTED.add(this);
			}
			deliver();
		}
	}

	public void stop() {
		synchronized (LocationClient.class) {
			started = false;
			STARTED.remove(this);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		synchronized (LocationClient.class) {
			if (started) {
				deliver();
			}
		}
	}

	/** Posts one delivery of the current fix, unless one is already on its way. */
	private void deliver() {
		if (fix == null || pending) {
			return;
		}
		pending = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BDLocation location;
				synchronized (LocationClient.class) {
					pending = false;
					location = started ? fix : null;
				}
				if (location != null) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
