/*
 * Robolectric tests of the update check that runs when home opens. A newer server version is
 * offered, and accepting it downloads the package and opens the installer. Cancelling the download
 * from the dialog that follows starts nothing, and an equal version shows no dialog. setUp marks
 * the first run as done. tearDown clears backend.data and resets the server, so a raised version
 * does not reach later tests.
 */
package com.bririvo.daiweina.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;

import com.bririvo.daiweina.MainActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppsServiceTest {

	@Before
	public void setUp() {
		TestKit.backend();
		TestKit.prefs().edit().putBoolean("_is_first_main", false).commit();
	}

	@After
	public void tearDown() {
		System.clearProperty("backend.data");
		BackendServer.reset();
	}

	/** Home, with the server at 1.0.1, offers the update; the offer is accepted. */
	private static void acceptNewerVersion() throws Exception {
		// Writes a copy of the data file with the version raised from 1.0.0 to 1.0.1. The replace
		// matches only that exact spacing; if it misses, the version stays the same and no offer
		// ever appears.
		File data = new File("target/h3-newer-data.json");
		String json = new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), "UTF-8");
		Files.write(data.toPath(), json.replace("\"version\": \"1.0.0\"", "\"version\": \"1.0.1\"").getBytes("UTF-8"));
		System.setProperty("backend.data", data.getPath());
		// The property is set before reset, the same order tearDown uses to go back to the default
		// data.
		BackendServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainActivity.class).setup();
		TestKit.await("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否升级到1.0.1?", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void newerServerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		acceptNewerVersion();
		final Intent[] install = new Intent[1];
		// getNextStartedActivity hands out started intents one at a time, so any other intent is
		// skipped until an ACTION_VIEW one comes. It is kept in a one-element array because the
		// lambda cannot assign a local.
		TestKit.await("the installer", () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				install[0] = i;
			}
			return install[0] != null;
		});
		// the installer is asked to open the file the job downloaded into the app's own folder
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daiweina.apk");
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Uri.fromFile gives a file: uri, so the installer is pointed straight at the path under
		// getFilesDir.
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertTrue(apk.isFile());
	}

	@Test
	public void aDownloadCancelledWhileRunningOpensNoInstaller() throws Exception {
		final CountDownLatch cancelled = new CountDownLatch(1);
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // the download starts only once 取消 is pressed
			@Override
			public List<Proxy> select(URI uri) {
				// HttpURLConnection asks the default ProxySelector before connecting, so blocking
				// here holds only the package download while the version check goes through.
				if (uri.getPath().endsWith(".apk")) {
					try {
						cancelled.await();
					} catch (InterruptedException e) {
						// the job's interrupt: the download goes on, as a blocking read would
					}
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			acceptNewerVersion();
			shadowOf(Looper.getMainLooper()).idle();
			// Cancel is pressed while the download is held before connecting, so it is cancelled
			// before any byte arrives.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
			shadowOf(Looper.getMainLooper()).idle();
			cancelled.countDown();
			// Opening the latch lets the held connection go ahead; the sleep gives it time to
			// finish and post anything it would start before the looper is idled.
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Counting down again in finally frees a held download even if a step above threw; a
			// countDown at zero does nothing.
			cancelled.countDown();
			// The default selector is put back so later tests connect directly.
			ProxySelector.setDefault(direct);
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager ads = (ViewPager) main.findViewById(R.id.guanggao);
		TestKit.await("ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
		// The version reply may come after the ads. The pause and idle give a late offer dialog
		// time to show before asserting that there is none.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
