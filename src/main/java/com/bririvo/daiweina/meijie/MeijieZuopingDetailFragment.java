/*
 * Shows one work's detail, loaded from /Android/Work/info by the wid argument: its image carousel,
 * name, price, description, duration, keep days, comment count and star rating. It also lets a
 * logged-in user submit a star rating through a popup. onCreateView finds the views, builds the
 * popup, then requests the detail. A successful rating submission dismisses the popup and requests
 * the detail again to refresh it. The favorite icon and default button belong to the host
 * activity's layout and switch to their selected images when the response flags them.
 */
package com.bririvo.daiweina.meijie;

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
import com.bririvo.daiweina.meijia.PinglunActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.daiweina.util.VTPageViewS;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MeijieZuopingDetailFragment extends Fragment {
	private Context context;
	private String wid;
	private ImageView img_shoucang;
	private TextView tv_title, tv_price, tv_descrip, tv_haoshi, tv_tianshu,
			tv_pinglunshu;
	/**
	 * Static, so getW_price returns the price last loaded by any instance; it is empty until a
	 * load succeeds.
	 */
	private static String w_price = "";
	private LinearLayout viewpager_ll;
	private ViewPager viewPager;
	private SharedPreferences share;
	private LinearLayout btn_pinglun, btn_pingjia;
	/**
	 * Read once in findview, so a login after the view is created is not seen by the rating
	 * button.
	 */
	private boolean login_status;
	private PopupWindow pop;
	private RatingBar ratingBar, bar;
	private String user_id;
	private Button moren;
	int w_class = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.meijia_zuoping_detail_fragment,
				container, false);
		// findview must come first: initPopWindow wires its confirm button to click, and
		// getInfoZuopingDetail needs wid and the text views.
		findview(view);
		initPopWindow();
		getInfoZuopingDetail();
		return view;
	}

	private void findview(View view) {
		btn_pinglun = (LinearLayout) view
				.findViewById(R.id.btn_zuoping_pinglun);
		btn_pinglun.setOnClickListener(click);
		btn_pingjia = (LinearLayout) view
				.findViewById(R.id.btn_zuoping_pingjia);
		btn_pingjia.setOnClickListener(click);
		// viewpager
		viewPager = (ViewPager) view
				.findViewById(R.id.meijia_zuoping_detail_viewpager);
		viewpager_ll = (LinearLayout) view
				.findViewById(R.id.meijia_zuoping_detail_viewpager_ll);
		// 项目名称、价格、描述、耗时、保持天数
		tv_title = (TextView) view
				.findViewById(R.id.meijia_zuoping_detail_tv_title);
		tv_price = (TextView) view
				.findViewById(R.id.meijia_zuoping_detail_tv_price);
		tv_descrip = (TextView) view
				.findViewById(R.id.meijia_zuoping_detail_tv_descrip);
		tv_haoshi = (TextView) view
				.findViewById(R.id.meijia_zuoping_detail_tv_haoshi);
		tv_tianshu = (TextView) view
				.findViewById(R.id.meijia_zuoping_detail_tv_baochitianshu);
		tv_pinglunshu = (TextView) view
				.findViewById(R.id.meijia_zuoping_detail_tv_pinglunshu);
		ratingBar = (RatingBar) view
				.findViewById(R.id.meijia_zuoping_detail_ratingbar);
		share = Common.getSharedPreferences(context);
		login_status = share.getBoolean("_logon_status", false);
		user_id = share.getString("_user_id", "");
		// The arguments must hold the wid of the work to show.
		wid = getArguments().getString("wid");
		// Both views are looked up in the host activity's layout, not in this fragment's view.
		img_shoucang = (ImageView) getActivity().findViewById(R.id.img_shoucang);
		moren = (Button) getActivity().findViewById(R.id.top_moren);
	}

	public static String getW_price() {
		return w_price;
	}

	private void getInfoZuopingDetail() {
		PathMap map = new PathMap();
		map.put("wid", wid);
		map.put("w_class", w_class);
		MyUtils.httpGet(context, "/Android/Work/info", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("美睫作品详情信息", responseInfo.result);
						PathMap show_data = new PathMap(responseInfo.result)
								.getPathMap("show_data");
						// 轮播图
						String[] imgs = show_data.getString("w_imgs").split(
								",");
						// w_imgs is a comma-separated list of image paths, and each path becomes
						// one carousel page.
						initguanggao(imgs);
						// 项目名称、价格、描述、耗时、保持天数
						tv_title.setText(show_data.getString("w_name"));
						// Stored in the static field for getW_price before it is displayed.
						w_price = show_data.getString("w_price");
						tv_price.setText("￥" + w_price);
						tv_descrip.setText(show_data
								.getString("w_description"));
						tv_haoshi.setText("耗时："
								+ show_data.getString("w_consumption") + "小时");
						tv_tianshu.setText("保持天数："
								+ show_data.getString("w_keep_days") + "天");
						// 评论数、星级
						tv_pinglunshu.setText(show_data.getString("count")
								+ "条");
						// star must be an integer string; parseInt throws on anything else, such
						// as a decimal.
						ratingBar.setRating(Integer.parseInt(show_data
								.getString("star")));
						//收藏
						if(show_data.getString("coll").equals("1")){
							// Only a value of "1" switches the icon to the selected image; any
							// other value leaves the icon as it is.
							img_shoucang.setImageResource(R.drawable.scxuanzhong);
						}
						//默认
						if(show_data.getString("default").equals("1")){
							moren.setBackgroundResource(R.drawable.mx);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("作品详情获取失败", msg);
					}
				});
	}

	private void submitXingji() {
		PathMap map = new PathMap();
		map.put("wid", wid);
		// cid is the user id from preferences, which is empty when none is saved.
		map.put("cid", user_id);
		// The rating is truncated to a whole number; for example, 3.5 stars is sent as 3.
		map.put("star", (int) bar.getRating());
		map.put("w_class", 2);
		MyUtils.httpGet(context, "/Android/Work/star", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("星级评价提交成功", responseInfo.result);
						PathMap result = new PathMap(responseInfo.result);
						MyToast.show(context, result.getString("show_data"));
						// Dismisses the popup and then reloads the detail, so the count and star
						// show the new rating.
						pop.dismiss();
						// 刷新作品详情数据
						getInfoZuopingDetail();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("星级评价提交失败", msg);
						MyToast.show(context, "评价失败");
					}
				});
	}

	private void initguanggao(String[] imgs) {
		VTPageViewS aPage = new VTPageViewS(viewPager, viewpager_ll,
				setImgGuangGaoData(imgs), context);
		aPage.changePointSelectedImg(R.drawable.ggl, R.drawable.ggl_1);
		aPage.initViewPager();

	}

	/**
	 * 制作广告图
	 * 
	 */
	protected List<View> setImgGuangGaoData(String[] imgs) {
		List<View> advPics = new ArrayList<View>();
		for (int i = 0; i < imgs.length; i++) {
			ImageView img = new ImageView(context);
			// Each image gets its own BitmapUtils, which shows no_pic while loading and on
			// failure.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each path is appended to the base image URL from MyUtils.getImageUrl.
			bitmapUtils.display(img,
					MyUtils.getImageUrl(context) + imgs[i]);
			advPics.add(img);
		}
		return advPics;
	}

	private void initPopWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.xingjipingjia_pop, null);
		// Both sizes come from the display width: on a screen 720 px wide the popup is 620 by 540
		// px.
		pop = new PopupWindow(view, ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() - 100,
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getWidth() - 180);
		// A background drawable is set together with setOutsideTouchable so that a touch outside
		// the popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(view);
		Button sure = (Button) view.findViewById(R.id.xingjipingjia_pop_btn_sure);
		bar = (RatingBar) view.findViewById(R.id.xingjipingjia_pop_ratingbar);
		sure.setOnClickListener(click);
	}

	/**
	 * Shared by the comment button, the rating button and the popup's confirm button; as an
	 * instance field it exists before onCreateView calls findview.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_zuoping_pinglun:
				Intent intent = new Intent(context, PinglunActivity.class);
				// PinglunActivity receives the work id, the comments endpoint and "wid" as the key
				// under which to send the id.
				intent.putExtra("id", wid);
				intent.putExtra("url", "/Android/Work/getcomments");
				intent.putExtra("key", "wid");
				startActivity(intent);
				break;
			case R.id.btn_zuoping_pingjia:
				// Without a login, only a toast is shown and the popup stays closed.
				if (login_status) {
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					MyToast.show(context, "登录后才能进行星级评价");
				}
				break;
			case R.id.xingjipingjia_pop_btn_sure:
				// 星级评价提交
				submitXingji();
				break;
			default:
				break;
			}
		}
	};
}
