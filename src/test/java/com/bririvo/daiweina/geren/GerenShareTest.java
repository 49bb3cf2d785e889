/*
 * Tests the member screens that earn or spend points: coupons, buying coupons with points, and
 * photo sharing, all against the backend that setUp starts with member 1 logged in. Each flow ends
 * by pressing the share button and comparing the balance that points() reads from a freshly
 * started profile screen. The MediaProvider stub and its static scanned field carry the camera's
 * output path from the activity to the photo test, so cameraReady() must run before the activity
 * starts the camera. Sharing adds 20 points, so member 1's 120 becomes 140, or 20 after a
 * 100-point purchase becomes 40.
 */
package com.bririvo.daiweina.geren;

import static com.bririvo.daiweina.geren.GerenCenterTest.rows;
import static com.bririvo.daiweina.geren.GerenCenterTest.start;
import static com.bririvo.daiweina.TestKit.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.TestKit;
import com.bririvo.daiweina.pop.MyPop;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GerenShareTest {

	@Before
	public void setUp() {
		// Both steps run before every test, so each test starts as member 1 unless it logs in
		// again itself.
		TestKit.backend();
		TestKit.login("1");
	}

	/** The member's points as the profile screen shows them. */
	private static String points() throws Exception {
		// A new profile activity is started on each call, so the balance comes from a fresh
		// request rather than from a screen a test already holds.
		final TextView jifen = (TextView) start(HuiyuanDanganActivity.class).findViewById(R.id.jifen);
		// The points field starts out empty, so a non-empty text means the profile reply has
		// arrived.
		TestKit.await("profile", () -> jifen.getText().length() > 0);
		return jifen.getText().toString();
	}

	/**
	 * The text view is passed in by the caller and read only once the popup shows, because the
	 * popup fills it when the share reply comes back.
	 */
	private static void awaitPointsPopup(final TextView text) throws Exception {
		TestKit.await("points popup", () -> popup() != null && popup().isShowing());
		assertEquals("获得积分：20分", text.getText().toString());
	}

	/**
	 * The first and last children are skipped; only the rows between them get a letter, "x" where
	 * the expired stamp is visible and "o" otherwise, so three valid coupons give "ooo".
	 */
	private static String stamps(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < list.getChildCount() - 1; i++) {
			sb.append(list.getChildAt(i).findViewById(R.id.youhuiquan_shixiao_type).getVisibility() == View.VISIBLE ? "x" : "o");
		}
		return sb.toString();
	}

	@Test
	public void couponsByProjectValidOrExpiredAndSharingTheShareCouponEarnsPoints() throws Exception {
		// The pager holds three pages, and the radio buttons above it must stay in step with it in
		// both directions, which the clicks and setCurrentItem calls below check.
		YouhuijuanActivity a = start(YouhuijuanActivity.class);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.yhq_pager);
		assertEquals(3, pager.getAdapter().getCount());
		final ListView meijia = (ListView) a.findViewById(R.id.yhq_meijia_wsy_list);
		TestKit.await("nail coupons", () -> rows(meijia, R.id.youhuiquan_name).equals("新人美甲券|分享美甲券|美甲立减券"));
		assertEquals("ooo", stamps(meijia));

		// Clicking the 美体 button moves the pager to item 2, and setting item 0 afterwards must
		// check the 美甲 button again.
		a.findViewById(R.id.youhuijuan_rb_meiti).performClick();
		assertEquals(2, pager.getCurrentItem());
		final ListView meiti = (ListView) a.findViewById(R.id.yhq_meiti_wsy_list);
		TestKit.await("beauty coupons", () -> rows(meiti, R.id.youhuiquan_name).equals("新人美容券|分享美容券|美容立减券"));
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) a.findViewById(R.id.youhuijuan_rb_meijia)).isChecked());

		// Switching to the expired list hides the valid list (GONE) instead of removing it, so the
		// same ListView refills when the valid button is pressed again.
		a.findViewById(R.id.youhuijuan_rb_meijia_yishixiao).performClick();
		final ListView expired = (ListView) a.findViewById(R.id.yhq_meijia_ysy_list);
		TestKit.await("expired nail coupons", () -> rows(expired, R.id.youhuiquan_name).equals("美甲立减券|美甲大额券"));
		assertEquals("xx", stamps(expired));
		assertEquals(View.GONE, meijia.getVisibility());
		View valid = a.findViewById(R.id.youhuijuan_rb_meijia_weishiyong); // page 0 leaves the window while 美体 shows
		a.findViewById(R.id.youhuijuan_rb_meiti).performClick();
		// Valid beauty coupons carry no expired stamp.
		assertEquals(View.GONE, TestKit.row(meiti, 1).findViewById(R.id.youhuiquan_shixiao_type).getVisibility());
		valid.performClick();
		pager.setCurrentItem(0);
		// Three names again means the valid nail list reloaded after it had been hidden.
		TestKit.await("valid again", () -> rows(meijia, R.id.youhuiquan_name).split("\\|").length == 3);

		a.findViewById(R.id.top_fenxiang).performClick();
		awaitPointsPopup(MyPop.jifen);
		// 120 before the share plus the 20 the popup reports gives 140.
		assertEquals("140", points());
	}

	@Test
	public void pointsBuyACouponUntilTheyRunShortAndSharingEarnsMore() throws Exception {
		JifenActivity a = start(JifenActivity.class);
		final TextView balance = (TextView) a.findViewById(R.id.jifen_fenshus);
		final ListView list = (ListView) a.findViewById(R.id.jifen_lst);
		// Waits for the offer rows; the balance is read only after that, because both depend on
		// the same reply.
		TestKit.await("points", () -> rows(list, R.id.jifen_fenshu).length() > 0);
		assertEquals("积分：120", balance.getText().toString());
		// The first offer costs 100; spending it leaves 120 - 100 = 20, which is less than the 300
		// of the third offer, so the second purchase must be refused.
		assertEquals("使用积分：100|使用积分：100|使用积分：300|使用积分：200", rows(list, R.id.jifen_fenshu));
		assertEquals("一般券（美甲）", ((TextView) list.getChildAt(1).findViewById(R.id.jifen_type)).getText().toString());

		list.getChildAt(1).findViewById(R.id.jifen_btns).performClick();
		TestKit.await("exchanged", () -> balance.getText().toString().equals("积分：20"));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		list.getChildAt(3).findViewById(R.id.jifen_btns).performClick();
		TestKit.await("refused", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused purchase leaves the balance unchanged.
		assertEquals("积分：20", balance.getText().toString());

		a.findViewById(R.id.top_fenxiang).performClick();
		awaitPointsPopup(MyPop.jifen);
		// 20 left after the purchase plus 20 for sharing gives 40.
		assertEquals("40", points());
	}

	@Test
	public void memberWithoutAShareCouponHasNothingToShare() throws Exception {
		// Member 2 holds no coupon that can be shared, so the share button only shows a toast and
		// the 2000 points stay as they are.
		TestKit.login("2");
		JifenActivity a = start(JifenActivity.class);
		a.findViewById(R.id.top_fenxiang).performClick();
		TestKit.await("answer", () -> "没有优惠券".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2000", points());
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 400x400 bitmap is enough to be a real, decodable PNG; PNG is lossless, so the
		// quality argument of 100 has no effect on it.
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Clicks the add tile and picks one of the two sources in the dialog. */
	private static void choose(PaizhaoFenxiangActivity a, int source) {
		// The add tile is the first child of the first row under R.id.linear; that row holds 1
		// child before a picture is added and 2 after.
		LinearLayout row = (LinearLayout) ((LinearLayout) a.findViewById(R.id.linear)).getChildAt(0);
		row.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
	}

	/** The phone's media provider: Android has it scan the file:// camera output of an app below target 30, and hands the camera the file's content URI. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static, so the test can read the path after the activity's content resolver has reached
		 * this provider; it keeps the value of the most recent call.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The argument is the path of the file being scanned, and the test writes the photo
			// bytes there.
			scanned = arg;
			Bundle out = new Bundle();
			// The reply always carries the same content URI, whatever path was passed in.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A mounted card and the phone's media provider, as the camera needs them. */
	private static void cameraReady() {
		// Without a mounted card the camera path is not taken, so the state is set before the
		// activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo media = new ProviderInfo();
		// Registering under MediaStore.AUTHORITY routes the activity's media-store calls to the
		// stub above.
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaProvider.class).create(media);
	}

	@Test
	public void photoTakenWithTheCameraIsSharedForPoints() throws Exception {
		cameraReady();
		PaizhaoFenxiangActivity a = start(PaizhaoFenxiangActivity.class);
		choose(a, R.id.select_from_shot);
		// The started intent must be the camera capture action; it is also the request key that
		// receiveResult replays below.
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is written only after the camera intent exists, because the path is known only
		// once the provider has been called.
		File photo = new File(MediaProvider.scanned); // the camera writes it through the content URI
		FileOutputStream out = new FileOutputStream(photo);
		out.write(png());
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		LinearLayout row = (LinearLayout) ((LinearLayout) a.findViewById(R.id.linear)).getChildAt(0);
		// Two children mean the photo was added next to the add tile.
		assertEquals(2, row.getChildCount());

		((EditText) a.findViewById(R.id.fenxiang_txt)).setText("新做的指甲");
		a.findViewById(R.id.top_fenxiang).performClick();
		// Here the popup text is read from the popup's own content view rather than from
		// MyPop.jifen.
		TestKit.await("points popup", () -> popup() != null && popup().isShowing());
		assertEquals("获得积分：20分",
				((TextView) popup().getContentView().findViewById(R.id.fenxiang_jifen)).getText().toString());
		assertEquals("140", points());
	}

	@Test
	public void cancelledCameraLeavesNothingToShare() throws Exception {
		cameraReady();
		PaizhaoFenxiangActivity a = start(PaizhaoFenxiangActivity.class);
		choose(a, R.id.select_from_shot);
		// A cancelled result adds no picture, so sharing stops at the no-picture toast before any
		// request is made.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		a.findViewById(R.id.top_fenxiang).performClick();
		assertEquals("您还没有添加图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryPickWithoutAPathAddsNoPicture() throws Exception {
		PaizhaoFenxiangActivity a = start(PaizhaoFenxiangActivity.class);
		choose(a, R.id.select_from_gallery);
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
		final byte[] png = png();
		ShadowContentResolver resolver = shadowOf(a.getContentResolver());
		resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
		// The file bytes can be read, but the query finds no row, so the activity cannot work out
		// a path and drops the pick.
		resolver.setCursor(uri, new BaseCursor() { // no row for the picked picture
			@Override
			public boolean moveToFirst() {
				return false;
			}
		});
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("没有读取到图片，请重新选择", ShadowToast.getTextOfLatestToast());
		// Still 1 child: only the add tile, with no picture added.
		assertEquals(1, ((LinearLayout) ((LinearLayout) a.findViewById(R.id.linear)).getChildAt(0)).getChildCount());
	}

	@Test
	public void sharingNeedsOnePickedPictureAndAllowsNoSecond() throws Exception {
		PaizhaoFenxiangActivity a = start(PaizhaoFenxiangActivity.class);
		// With no picture yet, the share button answers with a toast and sends nothing.
		a.findViewById(R.id.top_fenxiang).performClick();
		assertEquals("您还没有添加图片", ShadowToast.getTextOfLatestToast());

		choose(a, R.id.select_from_gallery);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real file on disk, because the activity gets its path from the DATA column rather than
		// from the stream.
		final File file = new File(a.getCacheDir(), "picked.png");
		final byte[] png = png();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		ShadowContentResolver resolver = shadowOf(a.getContentResolver());
		resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
		resolver.setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				// Only the DATA column is known; any other name gets -1.
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return file.getPath();
			}

			// Overridden as a no-op so that closing the cursor in the activity does not fail.
			@Override
			public void close() {
			}
		});
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		LinearLayout row = (LinearLayout) ((LinearLayout) a.findViewById(R.id.linear)).getChildAt(0);
		assertEquals(2, row.getChildCount());

		// The first child still answers clicks once a picture is added, and a second pick is
		// refused with the one-picture limit.
		row.getChildAt(0).performClick();
		assertEquals("最多只能上传1张图片!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.top_fenxiang).performClick();
		TestKit.await("points popup", () -> popup() != null && popup().isShowing());
		// The shared photo earns the same 20 points: 120 becomes 140.
		assertEquals("140", points());
	}
}
