package com.bririvo.daiweina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.baidu.location.LocationClient;

import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;

/** Test helpers: the backend replacement with fresh data, the app's preferences, waiting for replies, views. */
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

	/** What the backend now holds: its whole reply to a GET sent straight to it. */
	public static PathMap api(String pathAndQuery) throws Exception {
		try (Scanner in = new Scanner(new URL(Apps.apiUrl() + "/Android/" + pathAndQuery).openStream(), "UTF-8")) {
			return new PathMap(in.useDelimiter("\\A").next());
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The bound row of a list, as the user sees it. */
	public static View row(AdapterView<?> v, int position) {
		return v.getAdapter().getView(position, null, v);
	}
}
