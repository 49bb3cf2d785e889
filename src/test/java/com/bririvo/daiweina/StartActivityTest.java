package com.bririvo.daiweina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		TestKit.await("guide pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		TestKit.await("the guide to end", () -> start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(TestKit.prefs().getBoolean("_is_first", true));
		// the app's plain HTTP, calls, location, camera and file:// URIs run on a phone only below target 23
		assertTrue(start.getApplicationInfo().targetSdkVersion < 23);
	}

	@Test
	public void laterRunGoesStraightHomeAndLeavesNoBlankScreen() {
		TestKit.prefs().edit().putBoolean("_is_first", false).commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
