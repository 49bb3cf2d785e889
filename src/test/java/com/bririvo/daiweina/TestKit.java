/*
 * Gathers shared helpers for the Robolectric tests. They reload the backend data and location
 * device, and write app preferences for login and area choice. They cut the network by rewriting
 * the manifest's apiUrl, and they poll the main looper until an asynchronous reply shows. The
 * other helpers read views, started intents and popups through Robolectric shadows, start
 * activities with string extras, and play a pull-down gesture. Most tests call backend() first,
 * because it discards data changed by earlier tests.
 */
package com.bririvo.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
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
		// reset runs on every call even though start runs once, so deletes and saves made by an
		// earlier test are not seen by the next.
		BackendServer.reset();
		LocationClient.reset();
	}

	public static SharedPreferences prefs() {
		return Common.getSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** As home leaves them once 美甲 is tapped: class 1, both consents, the cached area list (the backend's four areas), 朝阳区 chosen. */
	public static void areas() {
		// commit writes everything synchronously, so an activity built right after this call
		// already reads these values.
		prefs().edit().putInt("_w_class", 1).putBoolean("_is_tuisong", true).putBoolean("_is_dingwei", true)
				.putString("_diqu_liebiao", "{\"status\":\"200\",\"show_data\":[{\"ar_id\":\"1\",\"ar_name\":\"朝阳区\"},"
						+ "{\"ar_id\":\"2\",\"ar_name\":\"海淀区\"},{\"ar_id\":\"3\",\"ar_name\":\"东城区\"},"
						+ "{\"ar_id\":\"4\",\"ar_name\":\"西城区\"}]}")
				.putInt("_diqu_checked_id", 0).putString("_diqu_checked", "1").commit();
	}

	/** From now on the app's requests go to a port where nothing answers (each test starts with the manifest's). */
	public static void offline() {
		Application app = RuntimeEnvironment.getApplication();
		// Only the apiUrl entry of the meta-data that Robolectric holds for this package is
		// replaced; the other entries keep their values.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("apiUrl", "http://127.0.0.1:1/dwnweb/index.php");
	}

	/** Logs in as a member of the backend data, as the login popup leaves it. */
	public static void login(String userId) {
		prefs().edit().putBoolean("_logon_status", true).putString("_user_id", userId).commit();
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	public static void await(String what, Callable<Boolean> done) throws Exception {
		// The deadline is 20 seconds of wall time. Each pass idles the main looper so posted
		// replies run, then checks the condition, then sleeps 20 ms so background threads can
		// progress. A null result counts as not done. On timeout the test fails, naming what it
		// awaited.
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
		// The \A delimiter makes next() return the whole stream as one token; the URL is the app's
		// apiUrl followed by /Android/ and the given path and query.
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

	/** The screen the activity started next, which must be the given one with the given string extras (name, value, ...). */
	public static Intent next(Activity from, Class<?> to, String... extras) {
		Intent in = next(from);
		assertEquals(to.getName(), in.getComponent().getClassName());
		// Extras come as name, value pairs, so i steps by two and an odd count makes extras[i + 1]
		// throw; the extra's name serves as the assertion message.
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i], extras[i + 1], in.getStringExtra(extras[i]));
		}
		return in;
	}

	/** Starts the screen from the intent, as the system does. */
	public static <T extends Activity> T open(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Starts the screen from an explicit intent with the given string extras (name, value, ...). */
	public static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), c);
		// Same name, value pairing as in next: i steps by two.
		for (int i = 0; i < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		return open(c, in);
	}

	/** The screen is left by its back button before its first reply; once the reply is in, no popup has been shown. */
	public static void leftBeforeTheReplyShowsNoPopup(Class<? extends Activity> c) throws Exception {
		// Only create runs, so the screen is never resumed before back is tapped; the half-second
		// sleep lets the reply arrive, and the idle then delivers it to the finished screen.
		Robolectric.buildActivity(c).create().get().findViewById(R.id.top_back).performClick();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(popup());
	}

	/** A finger dragging the view down from its top and letting go. */
	public static void pullDown(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the rows out
		// Five events 20 ms apart: k = 0 is the down at y 10, k = 1 to 3 are moves to 30, 60 and
		// 900, and k = 4 is the up, which reuses the last y of 900 through Math.min.
		float[] ys = {10, 30, 60, 900};
		for (int k = 0; k <= ys.length; k++) {
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(0, k * 20, action, 50, ys[Math.min(k, ys.length - 1)], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The bound row of a list, as the user sees it. */
	public static View row(AdapterView<?> v, int position) {
		// Passing no convert view binds a fresh row, so the row need not be on screen or laid out.
		return v.getAdapter().getView(position, null, v);
	}
}
