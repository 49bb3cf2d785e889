/*
 * Checks a server for a newer app version and, once the user confirms, downloads the new package
 * and launches the installer for it. A caller runs CheckVersionTask.checkNow(context, alert),
 * which posts to the update URL. success then pulls a version string and a download path out of
 * the reply, compares versions, and shows an upgrade dialog. Confirming opens a progress dialog
 * and starts the instance's download thread, which saves the file and hands it to the package
 * installer. The static isDownloading flag and length field are shared by the dialog's cancel
 * button, the read loop and the thread's finish check.
 */
package com.bririvo.daiweina.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.bririvo.AppConfig;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UpdateAppsService extends Service {

	/**
	 * Returns null, so the service cannot be bound.
	 */
	public IBinder onBind(Intent i) {
		return null;
	}
	/**
	 * Expected download size in KB, set by getFileFromServer and compared with the dialog's
	 * progress when the thread finishes.
	 */
	static int length = 0;
	
	public static class CheckVersionTask implements HttpPathMapResp {
		private Map<String, String> serverData;
		private boolean shouldShowAlert;
		File fileDownloaded;
		Context context;
		String name = "取消";
		ProgressDialog mpDialog;
		String maxVersion = "";
		String downUrl = "";
		/**
		 * Static, so it is shared by every task; checkVersion sets it true, the cancel button sets
		 * it false, and the read loop stops as soon as it is false.
		 */
		static boolean isDownloading = true;
		Button btn;
		Handler handler;

		/**
		 * One thread per instance, and a Thread can be started only once, so each instance can run
		 * only one download.
		 */
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					fileDownloaded = getFileFromServer(MyUtils.getImageUrl(context)
							+ downUrl, mpDialog);
					// Progress and length are both in KB: a 2048000-byte body gives length 2000
					// and final progress 2000. With an unknown length, getContentLength returns
					// -1, so length is 0 and this check always passes. After a cancel, the loop
					// stops short and the dialog has already been cancelled.
					if (mpDialog.getProgress() >= UpdateAppsService.length) {
						mpDialog.dismiss();
						// Installs only a file that was written while no cancel happened;
						// otherwise the flag stays false.
						if (fileDownloaded != null && isDownloading) {
							installApk(fileDownloaded);
						} else {
							isDownloading = false;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		private CheckVersionTask() {
		}

		public static CheckVersionTask instance() {
			return new CheckVersionTask();
		}
		/**
		 * Yields "" when the version name is missing or the lookup fails; getVersionInt then
		 * throws on "", and the callers' catch blocks swallow that.
		 */
		public String getVersionName(Context context) throws Exception {
			String versionName = "";
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				versionName = pi.versionName;
				if (versionName == null || versionName.length() <= 0) {
					versionName = "";
				}
			} catch (Exception e) {
				versionName = "";
			}
			return versionName;
		}

		/**
		 * Compares the map's value under versionKey with the installed version. Unlike success, it
		 * leaves the maxVersion and downUrl fields untouched. Any exception is swallowed.
		 */
		public void checkNow(Map<String, String> updateInfo, String versionKey) {
			try {
				String maxVersion = updateInfo.get(versionKey);
				int max = getVersionInt(maxVersion);
				String curentVersion = getVersionName(AppConfig
						.getStaticContext());
				int curt = getVersionInt(curentVersion);
				if (curt < max) {
					showUpdataDialog(maxVersion, curentVersion);

				} else {
					if (shouldShowAlert) {
						AlertDialog.Builder builer = new AlertDialog.Builder(
								context);
						builer.setTitle("提示");
						builer.setMessage("您当前版本已是最新版本");
						builer.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						AlertDialog dialog = builer.create();
						dialog.show();
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Checks without a message when the app is already up to date.
		 */
		public void checkNow(Context context) {
			instance().checkNow(context, false);
		}

		/**
		 * Works on a fresh task, so none of this instance's fields are used.
		 */
		public void checkNow(Context context, boolean alert) {
			new CheckVersionTask().checkVersion(context, alert);
		}

		/**
		 * context and shouldShowAlert must be set before the post, because success reads them.
		 * Resetting the flag keeps an earlier cancel from stopping a new download.
		 */
		private void checkVersion(Context context, boolean showAlert) {
			this.context = context;
			this.shouldShowAlert = showAlert;
			Map<String, Object> args = PathMap.one("client", "droid");
			HttpKit.create().post(Apps.updateUrl(), args, this);
			isDownloading = true;
		}

		@Override
		public void success(PathMap netData) {
			try {
				Log.v("版本更新信息", "" + netData);
				if(null==netData){
					Toast.makeText(context, "无新版本进行更新!", 1000).show();
				}
				// Takes the characters at indices 13 to 17 of show_data as the version, which
				// getVersionInt must be able to split into three dotted numbers. The whole
				// show_data string is the download path.
				maxVersion = netData.getString("show_data").substring(13, 18);
				downUrl = netData.getString("show_data");
				int max = getVersionInt(maxVersion);
				Log.v("最新版本号", max + "");
				Log.v("最新版本号", max + "");
				Log.v("最新版本号", max + "");
				Log.v("最新版本号", max + "");
				Log.v("最新版本号", max + "");
				String curentVersion = getVersionName(context);
				int curt = getVersionInt(curentVersion);
				Log.v("当前版本号", curt + "");
				Log.v("当前版本号", curt + "");
				Log.v("当前版本号", curt + "");
				Log.v("当前版本号", curt + "");
				Log.v("当前版本号", curt + "");
				// Only a strictly higher server number offers the upgrade; equal numbers count as
				// up to date.
				if (curt < max) {
					showUpdataDialog(maxVersion, curentVersion);

				} else {
					if (shouldShowAlert) {
						AlertDialog.Builder builer = new AlertDialog.Builder(
								context);
						builer.setTitle("提示");
						builer.setMessage("您当前版本已是最新版本");
						builer.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						AlertDialog dialog = builer.create();
						dialog.show();
					}
				}
			} catch (Exception e) {
			}
		}


		/**
		 * Not cancelable, so only its two buttons close it.
		 */
		public void showUpdataDialog(String max, final String curent) {
			AlertDialog.Builder builer = new AlertDialog.Builder(context);
			builer.setTitle("版本升级");
			builer.setCancelable(false);
			String message = "是否升级到" + max + "?";
			builer.setMessage(message);
			builer.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoadApk();
						}
					});
			builer.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builer.create();
			dialog.show();
		}

		/**
		 * The max of 100 is only a start: getFileFromServer replaces it with the size in KB.
		 * mpDialog must be assigned before thread.start(), because the thread reads and updates
		 * it.
		 */
		protected void downLoadApk() {
			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("正在下载中，请稍后");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.setProgress(0);
			mpDialog.incrementProgressBy(1);
			mpDialog.setMax(100);
			mpDialog.setButton(DialogInterface.BUTTON_POSITIVE, name,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag ends the read loop and skips the install; an interrupt alone does
							// not stop a blocking read.
							isDownloading = false;
							thread.interrupt();
							dialog.cancel();
						}
					});
			mpDialog.show();
			thread.start();

		}


		/**
		 * Returns null unless external storage is mounted, although the file itself goes to the
		 * internal files folder. It reads in 1 KB chunks until end of stream or until
		 * isDownloading turns false, and a partial file is still returned after a cancel.
		 */
		public static File getFileFromServer(String path,
				ProgressDialog progressDialog) throws Exception {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				progressDialog.setMax((conn.getContentLength() / 1024));
				UpdateAppsService.length = conn.getContentLength() / 1024;
				InputStream inputStream = conn.getInputStream();
				// Kept in the app's own folder, where no other app can replace it before the install;
				// it is made readable below so that the installer can open it.
				File file = new File(AppConfig.getStaticContext().getFilesDir(),
						"daiweina.apk");

				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1 && isDownloading) {
					fos.write(buffer, 0, len);
					total += len;
					progressDialog.setProgress(total / 1024);
				}
				fos.close();
				bis.close();
				inputStream.close();
				file.setReadable(true, false);
				return file;

			} else {
				return null;
			}
		}

		/**
		 * FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from the application
		 * context, not from an activity.
		 */
		protected static void installApk(File file) {
			Intent install = new Intent();
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setAction(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			AppConfig.getStaticContext().startActivity(install);
		}
		/**
		 * Weights the three dotted parts by 100, 10 and 1, so "1.2.3" gives 123. Fewer than three
		 * parts or non-numeric parts throw.
		 */
		private static int getVersionInt(String version) {
			String[] versions = version.split("\\.");
			return Integer.parseInt(versions[0]) * 100
					+ Integer.parseInt(versions[1]) * 10
					+ Integer.parseInt(versions[2]);
		}

		/**
		 * Request failures are ignored, so the user sees nothing.
		 */
		@Override
		public void fail(HttpError result) {
		}

	}
}
