/*
 * Decodes an image from a content Uri or from a file at a reduced power-of-two scale. It reads the
 * image size first, then decodes the image for real.
 */
package com.bririvo.daiweina.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/** 图片压缩 */
public class UtilImgs {
	/** 按 w*h 采样读取图库图片 */
	public static Bitmap CompressionImage(Uri uri, ContentResolver resolver,
			int w, int h) throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without making a bitmap. It uses up
		// the stream, so a fresh stream is opened for the second pass.
		decode(resolver.openInputStream(uri), opts);
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		return decode(resolver.openInputStream(uri), opts);
	}

	/** 按 w*h 采样读取图片文件 */
	public static Bitmap compressionBit(File file, int w, int h)
			throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(new FileInputStream(file), opts);
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		return decode(new FileInputStream(file), opts);
	}

	private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
		int size = 1;
		// size doubles while both halved sides still reach the target. A 4000x3000 image with
		// w=h=800 stops at 2, because 3000/4=750 is below 800. If the size is unknown, outWidth is
		// -1 and size stays 1.
		while (opts.outWidth / (size * 2) >= w && opts.outHeight / (size * 2) >= h) {
			size *= 2;
		}
		return size;
	}

	private static Bitmap decode(InputStream in, BitmapFactory.Options opts) {
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
