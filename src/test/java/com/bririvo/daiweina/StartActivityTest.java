/*
 * Covers the launch screen's choice between a three-page guide and going straight to MainActivity,
 * ruled by the _is_first preference. A first run with guide images shows the pager, finishes once
 * the pages have played and clears _is_first. A later run goes home at once. An offline run, or
 * data without guide images, goes home and keeps _is_first set so the guide can show on a later
 * launch. A guide left before its end must start nothing afterwards.
 */
package com.bririvo.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void setUp() {
		TestKit.backend();
	}

	@Test
	public void firstRunShowsGuidePagesThenOpensHome() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		final ViewPager pager = (ViewPager) start.findViewById(R.id.start_pager);
		// The pager gets its adapter only after the guide data arrives, so this waits until it
		// holds the three pages.
		TestKit.await("guide pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		TestKit.await("the guide to end", () -> start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// _is_first turns false only once the guide has played to its end.
		assertFalse(TestKit.prefs().getBoolean("_is_first", true));
		// the app's plain HTTP, calls, location, camera and file:// URIs run on a phone only below target 23
		assertTrue(start.getApplicationInfo().targetSdkVersion < 23);
	}

	@Test
	public void laterRunGoesStraightHomeAndLeavesNoBlankScreen() {
		// commit writes the flag synchronously, so the activity built on the next line already
		// reads false.
		TestKit.prefs().edit().putBoolean("_is_first", false).commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	/** A first run opens home by itself, the guide kept for a later launch. */
	private static void firstRunOpensHome() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		TestKit.await("home", () -> start.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(TestKit.prefs().getBoolean("_is_first", true));
	}

	@Test
	public void firstRunOfflineOrWithNoGuideImagesOpensHome() throws Exception {
		File data = new File("target/no-guide-data.json");
		String json = new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), "UTF-8");
		// Writes a copy of the backend data with every "i_type": "1" entry turned into "2", so no
		// guide images are served; the backend.data property points the backend at the copy once
		// reset reloads it.
		Files.write(data.toPath(), json.replace("\"i_type\": \"1\"", "\"i_type\": \"2\"").getBytes("UTF-8"));
		System.setProperty("backend.data", data.getPath());
		BackendServer.reset();
		try {
			firstRunOpensHome();
		} finally {
			System.clearProperty("backend.data");
			BackendServer.reset();
		}
		// Offline comes last: apiUrl now points where nothing answers, and the same
		// home-without-guide outcome must follow.
		TestKit.offline();
		firstRunOpensHome();
	}

	@Test
	public void aGuideLeftBeforeItsEndOpensNothingLater() throws Exception {
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		final ViewPager pager = (ViewPager) c.get().findViewById(R.id.start_pager);
		TestKit.await("guide pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		c.pause().stop().destroy();
		// Real time has to pass because the guide pages on a timer; the idle then runs whatever
		// was queued meanwhile, and nothing may start.
		Thread.sleep(10000); // the guide's three pages would have played
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertTrue(TestKit.prefs().getBoolean("_is_first", true));
	}
}
