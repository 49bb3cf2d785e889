/*
 * Shows one technician's detail screen. It takes ids from the fragment arguments and the stored
 * user id, requests /Android/Master/info, and fills a picture pager, the name, two rating bars,
 * the shop and the comment count, plus favourite and default views that belong to the host
 * activity. Taps open the comments screen, the booking time screen, or a star rating popup. A user
 * who is not logged in sees MyPop's register popup first, and its zhuce callback switches to the
 * rating popup. Submitting stars calls /Android/Master/star, then closes the popup and reloads the
 * details.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.pop.MyPop;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.daiweina.util.VTPageViewS;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ValidFragment" })
public class MeijiaJishiDetailFragment extends Fragment implements
		MyPop.zhuceCallBack {
	private Context context;
	private ViewPager viewPager;
	private LinearLayout viewpager_ll;
	private TextView tv_name;
	private RatingBar bar;
	// rating bar inside the star rating popup
	private RatingBar bar_pop;
	private TextView tv_count;
	private TextView tv_dianpu;
	private RatingBar bar_pingjia;
	private LinearLayout pinglun;
	private LinearLayout pingjia;
	private LinearLayout yuyue_time;
	private PopupWindow pop;
	private PopupWindow pop_zhuce;
	private SharedPreferences share;
	private boolean login_status;
	private ImageView img_shoucang;
	private LinearLayout shoucang;
	private Button moren;

	// The bundle should carry maid, name, ma_photo, s_id, s_name and o_maketime as strings;
	// findView reads them all.
	public static MeijiaJishiDetailFragment getInstance(Bundle bundle) {
		MeijiaJishiDetailFragment meijiadetailfragment = new MeijiaJishiDetailFragment();
		meijiadetailfragment.setArguments(bundle);
		return meijiadetailfragment;
	}

	private String maid = "";
	private String name = "";
	private String s_id = "";
	private String s_name = "";
	private String ma_photo = "";
	private String o_maketime = "";
	private String cid = "";
	// Fixed at "1" and sent with every detail request.
	private String col_type = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later inflation, preference read and request uses this activity context, so no
		// view can be built before onCreate.
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.meijia_jishi_detail_fragment,
				container, false);
		// Order matters: findView sets maid and cid, which the request sends, and initPopWindow
		// creates pop and bar_pop, which the click handler and zhuce use.
		findView(view);
		initPopWindow();
		getJishiDetailInfo();
		return view;
	}

	private void findView(View view) {
		pinglun = (LinearLayout) view.findViewById(R.id.btn_jishi_pinglun);
		pinglun.setOnClickListener(click);
		pingjia = (LinearLayout) view.findViewById(R.id.btn_jishi_pingjia);
		pingjia.setOnClickListener(click);
		yuyue_time = (LinearLayout) view.findViewById(R.id.btn_jishi_yuyue);
		yuyue_time.setOnClickListener(click);
		share = Common.getSharedPreferences(context);
		// Empty when no user id is stored.
		cid = share.getString("_user_id", "");

		login_status = share.getBoolean("_logon_status", false);
		Bundle bundle = getArguments();
		maid = bundle.getString("maid");
		name = bundle.getString("name");
		ma_photo = bundle.getString("ma_photo");
		s_id = bundle.getString("s_id");
		s_name = bundle.getString("s_name");
		o_maketime = bundle.getString("o_maketime");
		viewPager = (ViewPager) view
				.findViewById(R.id.meijia_jishi_detail_viewpager);
		viewpager_ll = (LinearLayout) view
				.findViewById(R.id.meijia_jishi_detail_viewpager_ll);
		tv_name = (TextView) view.findViewById(R.id.meijia_jishi_detail_tv_name);
		bar = (RatingBar) view.findViewById(R.id.meijia_jishi_detail_ratingbar);
		tv_dianpu = (TextView) view
				.findViewById(R.id.meijia_jishi_detail_tv_dianpu);
		tv_count = (TextView) view
				.findViewById(R.id.meijia_jishi_detail_tv_pinglun_count);
		bar_pingjia = (RatingBar) view
				.findViewById(R.id.meijia_jishi_detail_ratingbar_pinglun);
		// These three views are looked up in the host activity's layout, not in this fragment's
		// view, so that layout must contain these ids.
		img_shoucang = (ImageView) getActivity()
				.findViewById(R.id.img_shoucang);
		moren = (Button) getActivity().findViewById(R.id.top_moren);
		shoucang = (LinearLayout) getActivity().findViewById(R.id.shoucang);
		// Registers this fragment with MyPop so that the register popup can call back into
		// zhuce().
		pop_zhuce = MyPop.initZhucePopWindow(context);
		MyPop.getZhuceCallBack(this);

	}

	private void initguanggao(String[] imgs) {
		VTPageViewS aPage = new VTPageViewS(viewPager, viewpager_ll,
				setImgGuangGaoData(imgs), context);
		aPage.changePointSelectedImg(R.drawable.ggl, R.drawable.ggl_1);
		aPage.initViewPager();

	}

	/**
	 * 设置图片广告数据源
	 */
	protected List<View> setImgGuangGaoData(String[] imgs) {
		// Builds one centre-cropped ImageView per name, each with its own loader and a placeholder
		// for loading and failure. An empty array yields an empty list.
		List<View> advPics = new ArrayList<View>();
		for (int i = 0; i < imgs.length; i++) {
			ImageView img = new ImageView(context);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqingzhanweitu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqingzhanweitu);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmapUtils.display(img,
					MyUtils.getImageUrl(context) + imgs[i]);
			advPics.add(img);

		}
		return advPics;
	}

	// One listener serves the three fragment buttons and the confirm button inside the rating
	// popup.
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_jishi_pinglun:
				Intent intent = new Intent(context, PinglunActivity.class);
				intent.putExtra("id", maid);
				intent.putExtra("url", "/Android/Master/getcomments");
				intent.putExtra("key", "maid");
				startActivity(intent);
				break;
			case R.id.btn_jishi_pingjia:
				// Read at click time, so a login made through the activity's popup is seen.
				if (share.getBoolean("_logon_status", false)) {
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					pop_zhuce.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.btn_jishi_yuyue:
				// Covers both empty and null. When a booking time was already passed in, the tap
				// does nothing.
				if ("".equals(o_maketime) || o_maketime == null) {
					Intent intent1 = new Intent(context, TimeActivity.class);
					intent1.putExtra("maid", maid);
					intent1.putExtra("name", name);
					intent1.putExtra("ma_photo", ma_photo);
					intent1.putExtra("s_id", s_id);
					intent1.putExtra("s_name", s_name);
					intent1.putExtra("time_yuyue", "");
					startActivity(intent1);
				}
				break;
			case R.id.xingjipingjia_pop_btn_sure:
				// Re-read here because the user may have logged in after findView ran.
				cid = share.getString("_user_id", "");
				submitXingji();
				break;

			default:
				break;
			}

		}

	};

	// popwindow
	private void initPopWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.xingjipingjia_pop, null);
		// The popup is the display width minus 150 px, so a 1080 px screen gives 930.
		pop = new PopupWindow(view, ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() - 150,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background for an outside touch to dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);
		Button sure = (Button) view
				.findViewById(R.id.xingjipingjia_pop_btn_sure);
		bar_pop = (RatingBar) view.findViewById(R.id.xingjipingjia_pop_ratingbar);
		sure.setOnClickListener(click);
	}

	// 技师详情信息获取
	private void getJishiDetailInfo() {
		PathMap map = new PathMap();
		map.put("maid", maid);
		map.put("cid", cid);
		map.put("col_type", col_type);
		HttpKit.create().get(context, "/Android/Master/info", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.v("技师详情信息", "" + result);
						// The code expects every show_data field read below to be present.
						// ma_star_rating and star must parse as floats, for example "4.5" becomes
						// 4.5, or Float.parseFloat throws.
						if (result != null) {
							PathMap show_data = result.getPathMap("show_data");
							// "a.jpg,b.jpg" gives two pages, and an empty string gives one page
							// with an empty name.
							String[] imgs = show_data.getString("ma_img").split(
									",");
							initguanggao(imgs);
							tv_name.setText(show_data.getString("name"));
							bar.setRating(Float.parseFloat(show_data
									.getString("ma_star_rating")));
							tv_dianpu.setText("所属店铺：" + show_data.getString("s_name"));
							tv_count.setText(show_data.getString("count") + "条");
							bar_pingjia.setRating(Float.parseFloat(show_data
									.getString("star")));
							// The views change only when the value is "1", which shows the
							// selected favourite icon and makes the favourite view unclickable.
							// Any other value leaves the views as they were.
							if (show_data.getString("coll").equals("1")) {
								img_shoucang
										.setImageResource(R.drawable.scxuanzhong);
								shoucang.setClickable(false);
							}
							if (show_data.getString("default").equals("1")) {
								moren.setBackgroundResource(R.drawable.mx);
							}
						}
					}

					@Override
					public void fail(HttpError result) {
						Log.v("技师详情信息", result.getMessage());
					}
				});
	}

	private void submitXingji() {
		PathMap map = new PathMap();
		map.put("maid", maid);
		map.put("cid", cid);
		// The rating is truncated, so 3.5 stars is sent as 3.
		map.put("star", (int) bar_pop.getRating());
		MyUtils.httpGet(context, "/Android/Master/star", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getinfo", "星级" + responseInfo.result);
						PathMap result = new PathMap(responseInfo.result);
						// On status "200", show_data holds the points earned; on any other status
						// it holds a message to show.
						if (result.getString("status").equals("200")) {
							MyToast.show(context, "评价成功，你获取了" + result.getString("show_data") + "积分");
						} else {
							MyToast.show(context, result.getString("show_data"));
						}
						// The popup is closed and the details reloaded so the ratings and count
						// refresh. On network failure the popup stays open.
						pop.dismiss();
						getJishiDetailInfo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("星级评价提交失败", msg);
						MyToast.show(context, "评价失败");
					}
				});

	}

	@Override
	public void zhuce() {
		// Called through MyPop's callback: it centres the rating popup over the screen, using
		// yuyue_time only as the anchor, and closes the register popup.
		pop.showAtLocation(yuyue_time, Gravity.CENTER, 0, 0);
		pop_zhuce.dismiss();
	}
}
