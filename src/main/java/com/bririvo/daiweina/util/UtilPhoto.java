/*
 * Launches the camera so it saves a photo into a new timestamped file in the app's pictures
 * directory.
 */
package com.bririvo.daiweina.util;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/** 拍照 */
public class UtilPhoto {
	/** 打开相机（requestCode 0），照片存到返回的文件，路径记在 "file" */
	public static File IMG_CAPTURE(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		// The path goes into the "file" preference before launch, so the caller can read it back
		// in onActivityResult, which arrives with request code 0.
		Common.getSharedPreferences(activity).edit()
				.putString("file", file.getPath()).commit();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 0);
		return file;
	}
}
