// Replacement for xUtils 2 BitmapUtils: shows the loading image, fetches the picture over HTTP on a
// background thread and sets it on the main thread (the failed image on error). No cache.
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {
	/** The last url asked for each view, so a late answer for a reused list row is dropped. */
	private static final Map<View, String> LATEST = new WeakHashMap<View, String>();
	private int loadingImage;
	private int failedImage;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	/**
	 * Each call downloads the image again on its own thread, with no memory or disk cache, whereas
	 * xUtils BitmapUtils caches loaded bitmaps. The constructor also ignores its Context.
	 */
	public void display(final View container, final String uri) {
		LATEST.put(container, uri);
		show(container, null, loadingImage);
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = HttpUtils.open(uri);
					InputStream in = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// shown as the failed image
				}
				final Bitmap loaded = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (uri == LATEST.get(container)) {
							show(container, loaded, failedImage);
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void show(View view, Bitmap bitmap, int resId) {
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else if (resId != 0) {
				((ImageView) view).setImageResource(resId);
			}
		} else if (bitmap != null) {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		} else if (resId != 0) {
			view.setBackgroundResource(resId);
		}
	}
}
