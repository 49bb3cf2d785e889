/*
 * Opens the home screen against the backend, checks that its ad view exists, and waits for exactly
 * one log under the success tag whose message mentions a4.png, which shows the ads reply came from
 * apiUrl.
 */
package com.bririvo.daiweina;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShouyeActivityTest {

	@Test
	public void opensTheHomeLayoutAndGetsTheAdsFromApiUrl() throws Exception {
		TestKit.backend();
		ShouyeActivity shouye = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		assertNotNull(shouye.findViewById(R.id.guanggao));
		TestKit.await("the ads reply", () -> ShadowLog.getLogsForTag("网络数据获取成功").size() == 1
				&& ShadowLog.getLogsForTag("网络数据获取成功").get(0).msg.contains("a4.png"));
	}
}
