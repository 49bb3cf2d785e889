/*
 * Lets the user attach one picture, from the gallery or the camera, add text and share it through
 * OnekeyShare, then reports the share to the server and shows the points earned in a popup.
 * onCreate must run findView before init, since init attaches rows to linear and findView sets
 * share. initPopWindow must also run before any share completes, since shareOk fills jifen and
 * shows pop. Either pick sets picturePath, which the share button requires, and places a thumbnail
 * into rows of linear. In those rows hCount counts the images in the current row and mIntCount the
 * total.
 */
package com.bririvo.daiweina.geren;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.UtilImgs;
import com.bririvo.daiweina.util.UtilPhoto;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

public class PaizhaoFenxiangActivity extends BaseActivity implements
		View.OnClickListener, OnekeyShare.zuopingShareCallBack {
	private Button back;
	private TextView title;

	private Button fenxiang;
	private EditText fenxiang_txt;

	private Button select_from_gallery, select_from_shot;
	private File nowFile;
	private String picturePath;
	private View v;
	private LinearLayout linear, linearTemp;
	private PopupWindow pop;
	private TextView jifen;
	private SharedPreferences share;

	/**
	 * Makes sure the add button goes only into the first row; later init calls build rows for
	 * thumbnails only.
	 */
	private boolean mBlnIsFirst = true;
	/**
	 * Pictures added so far; the add button refuses more once this is above zero.
	 */
	private int mIntCount = 0;
	/**
	 * Thumbnails in the current row; when it reaches 3, the next image starts a new row.
	 */
	private int hCount = 0;
	private LinkedList<Uri> mlistUri = new LinkedList<Uri>();
	private LinkedList<Bitmap> bitmapList = new LinkedList<Bitmap>();
	private LinkedList<File> mListFiles = new LinkedList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paizhao_fenxiang_layout);
		ShareSDK.initSDK(this);
		// Registers this activity so OnekeyShare can call zuopingShare back after a share.
		OnekeyShare.getZuopingShareCallBack(this);
		findView();
		init();
		initPopWindow();
	}

	// 初始化控件
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("分享");

		fenxiang_txt = (EditText) findViewById(R.id.fenxiang_txt);
		fenxiang = (Button) findViewById(R.id.top_fenxiang);
		fenxiang.setOnClickListener(this);
		fenxiang.setVisibility(View.VISIBLE);
		linear = (LinearLayout) findViewById(R.id.linear);
		share = Common.getSharedPreferences(this);
	}

	/**
	 * Builds a new full-width horizontal row and makes it linearTemp, the row that later
	 * thumbnails are added to.
	 */
	private void init() {

		LinearLayout line = new LinearLayout(this);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		line.setBackgroundResource(R.drawable.border_edit);
		line.setOrientation(LinearLayout.HORIZONTAL);
		linearTemp = line;
		if (mBlnIsFirst) {
			mBlnIsFirst = false;
			ImageView add = new ImageView(this);
			// Five tiles per row after 60 px of margins: on a 720 px wide screen each tile is (720
			// - 60) / 5 = 132 px square, plus 5 px margin on each side.
			int wh = (getScreenWidth() - 60) / 5;
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(wh, wh);
			imgParams.setMargins(5, 5, 5, 5);
			add.setScaleType(ImageView.ScaleType.CENTER_CROP);
			add.setBackgroundResource(R.drawable.add);
			add.setLayoutParams(imgParams);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One picture per screen: any earlier pick that added a thumbnail blocks
					// another.
					if (mIntCount > 0) {
						Toast.makeText(PaizhaoFenxiangActivity.this,
								"最多只能上传1张图片!", Toast.LENGTH_SHORT).show();
					} else {
						onSelect();
					}
				}
			});
			linearTemp.addView(add);
		}
		// The row is attached only when hCount is 0. Callers reset hCount to 0 before calling init
		// again, so every new row is attached.
		if (hCount == 0)
			linear.addView(line);
	}

	public void onSelect() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setTitle("选择图片");
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// The custom layout is set on the dialog window after show(), so it replaces the content
		// the dialog builds when shown.
		window.setContentView(R.layout.select_image);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		select_from_gallery = (Button) window
				.findViewById(R.id.select_from_gallery);
		select_from_shot = (Button) window.findViewById(R.id.select_from_shot);

		select_from_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				// The picked image comes back in onActivityResult under request code 5635.
				startActivityForResult(intent, 5635);
				dialog.dismiss();
			}
		});
		select_from_shot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 组要执行SD卡的读写操作则需要先判断SD卡是否可用！！
					// The returned file is kept in nowFile, which the request code 0 branch of
					// onActivityResult reads.
					nowFile = UtilPhoto.IMG_CAPTURE(PaizhaoFenxiangActivity.this);
					Log.d("img:", "nowFile:" + nowFile);
					dialog.dismiss();
				} else {
					Toast.makeText(PaizhaoFenxiangActivity.this,
							"没有检测到外部存储设备!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5635:// 从相册中选择图片
			if (data != null && data.getData() != null) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				// 处理直接从相册中选择图片时的图片
				mlistUri.add(originalUri);
				// A failed path query is only logged. With no path there is nothing to share, so
				// the pick adds no thumbnail and the add button stays free.
				picturePath = null;
				try {
					// Resolves the content Uri to a file path through the MediaStore DATA column,
					// because the share takes a path.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = resolver.query(originalUri, filePathColumn,
							null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (picturePath == null) {
					showToastMessage("没有读取到图片，请重新选择");
					break;
				}
				try {
					// The gallery thumbnail is decoded with a 300 x 300 bound and placed by
					// saveMyBitmap.
					Bitmap bmp = UtilImgs.CompressionImage(originalUri,
							resolver, 300, 300);
					saveMyBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 0:// 拍照后获取图片
			// A cancelled camera leaves no picture to record.
			if (resultCode != RESULT_OK) {
				break;
			}
			// When nowFile is null, the path stored under "file" in the preferences is used
			// instead.
			if (nowFile == null) {
				String savedPath = share.getString("file", null);
				if (savedPath != null) {
					nowFile = new File(savedPath);
				}
			}
			if (nowFile != null) {
				mListFiles.add(nowFile);
				picturePath = nowFile.getPath();
				try {
					// Camera thumbnails are decoded with a 100 x 100 bound, smaller than the
					// gallery's 300 x 300.
					Bitmap bm = UtilImgs.compressionBit(nowFile, 100, 100);
					// Same row logic as saveMyBitmap: the fourth image in a row starts a new row.
					if (hCount >= 3) {
						hCount = 0;
						init();
					}
					hCount++;
					ImageView add = new ImageView(this);
					int wh = (getScreenWidth() - 60) / 5;
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(wh,
							wh);
					imgParams.setMargins(5, 5, 5, 5);
					add.setScaleType(ImageView.ScaleType.CENTER_CROP);
					add.setBackgroundResource(R.drawable.add);
					add.setLayoutParams(imgParams);
					add.setImageBitmap(bm);
					linearTemp.addView(add);
					mIntCount++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				showToastMessage("图片没有保存下来，请重新拍照");
			}
			break;
		}
	}

	/**
	 * Adds a gallery thumbnail to the current row, first starting a new row when it already holds
	 * 3. Example: with hCount 3, it becomes 0, init attaches a fresh row, and the image lands
	 * there with hCount 1. The bitmap is kept and mIntCount is raised, which locks the add button.
	 */
	private void saveMyBitmap(Bitmap bitmap) {
		if (hCount >= 3) {
			hCount = 0;
			init();
		}
		hCount++;
		ImageView add = new ImageView(this);
		int wh = (getScreenWidth() - 60) / 5;
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(wh, wh);
		imgParams.setMargins(5, 5, 5, 5);
		add.setScaleType(ImageView.ScaleType.CENTER_CROP);
		add.setBackgroundResource(R.drawable.add);
		add.setLayoutParams(imgParams);
		add.setImageBitmap(bitmap);
		linearTemp.addView(add);
		bitmapList.add(bitmap);
		mIntCount++;
	}

	private void initPopWindow() {

		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.fenxiang_pop, null);

		jifen = (TextView) view.findViewById(R.id.fenxiang_jifen);

		// Both sides of the popup are derived from the display width: a 720 px wide display gives
		// 620 x 520.
		pop = new PopupWindow(view, this.getWindowManager().getDefaultDisplay()
				.getWidth() - 100, this.getWindowManager().getDefaultDisplay()
				.getWidth() - 200);
		// Setting a background drawable together with setOutsideTouchable lets a touch outside the
		// popup close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);

	}

	@Override
	public void onClick(View v) {
		// The view is kept so that shareOk, which runs later from the share callback, has a view
		// to anchor the popup on.
		this.v = v;
		switch (v.getId()) {
		case R.id.top_back: // 返回按钮
			finish();
			break;
		case R.id.top_fenxiang: // 分享按钮
			// picturePath is set by either pick branch; without it there is nothing to share.
			if (picturePath != null) {
				Log.i("getinfo", "picturePath:::" + picturePath);
				String content = fenxiang_txt.getText().toString();
				showShare(true, null, content, picturePath);
			} else {
				showToastMessage("您还没有添加图片");
			}
			break;
		}
	}

	/**
	 * Called with silent true and platform null, so no platform is preset. The same local path is
	 * passed as image path, image URL and title URL.
	 */
	private void showShare(boolean silent, String platform, String content,
			String picturePath) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getString(R.string.share));
		oks.setText(content);
		oks.setImagePath(picturePath);
		oks.setImageUrl(picturePath);
		oks.setTitleUrl(picturePath);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	/**
	 * Reports the share for the stored user id. show_data in the reply is the points value, shown
	 * in the popup centred on the view last clicked.
	 */
	private void shareOk() {
		PathMap pm = new PathMap();
		pm.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get("/Android/Share/share", pm,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						jifen.setText("获得积分："
								+ result.getString("show_data") + "分");
						pop.showAtLocation(v, Gravity.CENTER, 0, 0);

					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}
				});
	}

	@Override
	public void zuopingShare() {
		shareOk();
	}
}
