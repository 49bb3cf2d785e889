package com.bririvo.daiweina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.baidu.location.LocationClient;

import com.bririvo.daiweina.util.Common;

/** Test helpers: the backend replacement with fresh data, the app's preferences, waiting for replies. */
public final class TestKit {

	private TestKit() {
	}

	/** Starts the backend replacement (once) and reloads its data file; the location device starts afresh. */
	public static void backend() {
		BackendServer.start();
		BackendServer.reset();
		LocationClient.reset();
	}

	public static SharedPreferences prefs() {
		return Common.getSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Logs in as a member of the backend data, as the login popup leaves it. */
	public static void login(String userId) {
		prefs().edit().putBoolean("_logon_status", true).putString("_user_id", userId).commit();
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	public static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(done.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
