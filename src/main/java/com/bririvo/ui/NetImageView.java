package com.bririvo.ui;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/** 从网络地址加载图片的 ImageView */
public class NetImageView extends ImageView {
	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					if (bitmap != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.w("NetImageView", url + ": " + e);
				}
			}
		}.start();
	}

	/** 空格、中文等转成 %XX */
	private static String encode(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 127) {
				sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
