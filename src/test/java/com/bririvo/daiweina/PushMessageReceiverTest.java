/*
 * Drives the app's push receiver with broadcasts shaped like the push service's. A bind reply must
 * store its channel and user ids in the default preferences. A notification click must start the
 * screen its type names, carrying the identity. click builds the nested, URL-encoded payload,
 * broadcasts it, then polls through TestKit.await until Robolectric records an activity start.
 * setUp reloads the backend data before each test, and the last test checks that broadcasts
 * lacking their extras start nothing.
 */
package com.bririvo.daiweina;

import static com.bririvo.daiweina.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bririvo.daiweina.meijia.QuerenActivity;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	@Before
	public void setUp() {
		TestKit.backend();
	}

	/** Sends a notification click of the given type, as the push service does, and returns what it opens. */
	private static Intent click(String type, String identity) throws Exception {
		// The inner JSON is URL-encoded and placed as the "param" string of the outer JSON, so the
		// receiver has to decode it before parsing; type "1" with identity "4" gives the encoded
		// form of {"identity":"4","type":"1"}.
		String param = new JSONObject().put("identity", identity).put("type", type).toString();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.baidu.android.pushservice.action.notification.CLICK").putExtra("extra_extra_custom_content",
						new JSONObject().put("param", URLEncoder.encode(param, "utf-8")).toString()));
		final Intent[] opened = new Intent[1];
		// The started-activity queue is filled while the main looper runs, so await idles it on
		// each pass; the one-element array carries the intent out of the lambda, which may only
		// capture effectively final locals.
		TestKit.await("the screen", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(identity, opened[0].getStringExtra("identity"));
		return opened[0];
	}

	@Test
	public void bindResultIsSavedAndNotificationsOpenTheirScreens() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.putExtra("content", "{\"response_params\":{\"appid\":\"a1\",\"channel_id\":\"c2\",\"user_id\":\"u3\"}}".getBytes("UTF-8")));
		// The bind reply is handled asynchronously, so this polls for channel_id; user_id is then
		// read once, from the same preferences.
		TestKit.await("the ids", () -> "c2".equals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("channel_id", "")));
		assertEquals("u3", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("user_id", ""));
		TestKit.login("1");
		Intent coupon = click("1", "4");
		assertEquals(YouhuiquanDialogActivity.class.getName(), coupon.getComponent().getClassName());
		// The intent the click produced is fed to a fresh dialog so it loads coupon 4 from the
		// backend; the name view is awaited because the other fields are filled by the same reply.
		final Activity dialog = Robolectric.buildActivity(YouhuiquanDialogActivity.class, coupon).setup().get();
		TestKit.await("the coupon", () -> text(dialog, R.id.youhuiquan_dialog_name).length() > 0);
		assertEquals("分享券", text(dialog, R.id.youhuiquan_dialog_type));
		assertEquals("￥10", text(dialog, R.id.youhuiquan_dialog_price));
		assertEquals("分享美甲券", text(dialog, R.id.youhuiquan_dialog_name));
		assertEquals(QuerenActivity.class.getName(), click("2", "7").getComponent().getClassName());
	}

	@Test
	public void aClickOrMessageWithoutItsContentOpensNothing() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE"));
		// Idling the main looper delivers both broadcasts, so an empty started-activity queue
		// afterwards means neither one opened a screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
