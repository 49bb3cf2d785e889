// Stand-in for the ShareSDK one-key share panel (a share service): show() completes the share at
// once (no network) and reports it, on the main thread, to the registered zuopingShareCallBack.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OnekeyShare {
	/** The app's hook: told when a share has completed. */
	public interface zuopingShareCallBack {
		void zuopingShare();
	}

	private static zuopingShareCallBack shareCallBack;
	private String title, text, imagePath, imageUrl, url, titleUrl, site, platform;
	private boolean silent;
	private boolean sso = true;

	/** Registers the callback of every later completed share (the last one registered wins). */
	public static void getZuopingShareCallBack(zuopingShareCallBack callBack) {
		shareCallBack = callBack;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void disableSSOWhenAuthorize() {
		sso = false;
	}

	/**
	 * The values set above only reach this log line: unlike the real OnekeyShare, no share panel
	 * opens and no platform is contacted.
	 */
	public void show(Context context) {
		Log.v("OnekeyShare", "share to " + platform + " silent=" + silent + " sso=" + sso + ": " + title
				+ " / " + text + " / " + imagePath + " / " + imageUrl + " / " + url + " / " + titleUrl + " / " + site);
		final zuopingShareCallBack callBack = shareCallBack;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.zuopingShare();
				}
			}
		});
	}
}
