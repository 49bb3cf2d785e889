/*
 * Runs the first-launch guide. Returning users, whose "_is_first" flag is false, go straight to
 * MainActivity. Otherwise the activity posts to the startimg endpoint, builds one pager page per
 * returned show_data entry, and starts a worker thread that sends welHandler one tick every 3 s.
 * The handler advances the pager and, on the last tick, opens MainActivity and clears the flag. A
 * failed request or an empty list opens home at once, and onDestroy stops pending ticks.
 */
package com.bririvo.daiweina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.VTPageViewKaiji;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity {

	private ViewPager pager;
	private ViewGroup group;
	private SharedPreferences share;
	/**
	 * Defaults to true, so a fresh install shows the guide until welHandler clears it.
	 */
	private boolean isFirst;
	/**
	 * Filled once by getInfo; both the page builder and the handler's last-index check read it.
	 */
	private List<PathMap> list = new ArrayList<PathMap>();
	Thread thread;
	int otherPage = 0;
	int lastPage = 1;
	int selectedPage =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = Common.getSharedPreferences(getApplicationContext());
		isFirst = share.getBoolean("_is_first", true);
		// In this branch no layout is set and no request is sent.
		if (!isFirst) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}else {
			setContentView(R.layout.start_layout);
			findView();
			getInfo();
		}
	}

	private void findView() {
		pager = (ViewPager)findViewById(R.id.start_pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This only records manual swipes; the auto-advance timing uses its own counter
				// and ignores selectedPage.
				selectedPage = position;
				Log.v("position", "position:"+position);
				Log.v("position", "position:"+position);
				Log.v("position", "position:"+position);
				Log.v("position", "position:"+position);
				Log.v("position", "position:"+position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		group = (ViewGroup) findViewById(R.id.start_group);
	}

	private void initView() {
		// The page views come from setImgGuangGaoData, one per list entry, so this is called only
		// after the list has been filled.
		VTPageViewKaiji aPage = new VTPageViewKaiji(pager, group, setImgGuangGaoData(), getApplicationContext());
        //指示点的图片资源
		aPage.changePointSelectedImg(R.drawable.ggl, R.drawable.ggl_1);
		aPage.initViewPager();
	}

	protected List<View> setImgGuangGaoData() {
		List<View> advPics = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			ImageView img = new ImageView(this);
			// Each page gets its own BitmapUtils, which shows kaijizhanweitu while loading and if
			// loading fails.
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			//xUtils加载图片
			bitmapUtils.configDefaultLoadingImage(R.drawable.kaijizhanweitu);//默认背景图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.kaijizhanweitu);//加载失败图片
			// The image URL is Apps.imageUrl() with the entry's i_img value appended.
			bitmapUtils.display(img, Apps.imageUrl()+list.get(i).getString("i_img"));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			advPics.add(img);
		}
		return advPics;

	}

	/**
	 * Created during field initialization on the main thread, so ticks are handled there. The tick
	 * value is the index of the page just shown: with 3 entries, ticks 0 and 1 move to pages 1 and
	 * 2, and tick 2 opens home.
	 */
	private Handler welHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				
					if ((Integer) msg.obj==list.size()-1) {
						Intent intent = new Intent(StartActivity.this, MainActivity.class);
						StartActivity.this.startActivity(intent);
						StartActivity.this.finish();
						// The flag is cleared only here, so the guide appears on every launch
						// until it has played to the end.
						share.edit().putBoolean("_is_first", false).commit();
					}else{
						pager.setCurrentItem((Integer) msg.obj + 1);	
					}
				}
			};
	};

	/**
	 * Sends one tick every 3000 ms per entry. With 3 images: page 1 at 3 s, page 2 at 6 s, and
	 * MainActivity at 9 s. An empty list sends no ticks; getInfo opens MainActivity itself then.
	 */
	private void welcomeUI(final List<PathMap> list) {
		thread = new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			public void run() {																								
				try {
					// The loop is bounded by the size at start, and an interrupt leaves it at the
					// next sleep.
					for (int i = 0; i < list.size(); i++) {
						Thread.sleep(3000);
						android.os.Message message = new android.os.Message();
						message.what = 0;
						message.obj = i;
						welHandler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					// The interrupt from onDestroy lands here and ends the ticks.
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private void getInfo() {
		HttpKit.create().post(getApplicationContext(), "/Android/advert/startimg",
				null, new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						
						Log.v("开机图片", ""+result);
						Log.i("getinfo", "result:::成功" + result.toString());
						List<PathMap> show_data = result.getList("show_data", PathMap.class);
						// The entries are appended to the list, which is not cleared first.
						list.addAll(show_data);
						if (list.isEmpty()) {
							// No guide images: home opens at once, as when the request fails.
							startActivity(new Intent(StartActivity.this, MainActivity.class));
							finish();
							return;
						}
						// Pages are built before the first tick, which comes 3 s later, so
						// setCurrentItem always has pages to move to.
						initView();
						welcomeUI(list);

						
					}

					@Override
					public void fail(HttpError result) {
						Log.i("getinfo", "result:::" + result.toString());
						// Without the guide images home opens at once; the first-run flag stays, so
						// a later launch shows the guide.
						startActivity(new Intent(StartActivity.this, MainActivity.class));
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A guide left before its end (back, rotation) opens no home later and keeps the
		// first-run flag.
		if (thread != null) {
			thread.interrupt();
		}
		// Drops ticks that are queued but not yet handled, so no page change or home launch
		// happens after destroy.
		welHandler.removeMessages(0);
	}
}
