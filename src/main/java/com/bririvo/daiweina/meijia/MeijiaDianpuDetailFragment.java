/*
 * Loads and shows one shop's details inside MeijiaDianpuDetailActivity. onCreateView inflates the
 * layout; findView reads the shop id, name and jump code from the arguments and looks up both its
 * own views and the host's default button and collect entry. getDianpuDetailInfo then requests the
 * shop and, when the reply arrives, fills the image carousel, the address, description and phone,
 * and the collected and default states. The technician button acts on the jump code.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.daiweina.util.VTPageViewS;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情
 *
 */
@SuppressLint("NewApi") public class MeijiaDianpuDetailFragment extends Fragment {
	private Context context;
	private TextView tv_dizi, tv_jieshao, tv_dianhua;
	private Button btn_jishi;
	private String s_id = "",s_name="";
	private int tiaozhuanma = 0;
	private ViewPager viewPager;
	private LinearLayout viewpager_ll,shoucang;
	private Button moren;
	private ImageView img_shoucang;
	private SharedPreferences share;
	private String cid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity serves as context for preferences, image loading and intents; onCreate
		// runs before onCreateView, so it is set in time.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.meijia_dianpu_detail_fragment,
				container, false);
		// findView must come first: the request sends the s_id and cid it reads, and the reply
		// writes into the views it looks up.
		findView(view);
		getDianpuDetailInfo();
		return view;
	}

	/**
	 * 找控件
	 * 
	 * @param view
	 */
	private void findView(View view) {
		share = Common.getSharedPreferences(context);
		cid = share.getString("_user_id", "");
		Bundle bundle = getArguments();
		s_id = bundle.getString("s_id");
		s_name=bundle.getString("s_name");
		// getInt gives 0 when the key is absent, the same as the host's default for a missing
		// extra.
		tiaozhuanma = bundle.getInt("_tiaozhuanma");

		tv_dizi = (TextView) view
				.findViewById(R.id.meijia_dianpu_detail_fragment_dizi);
		tv_jieshao = (TextView) view
				.findViewById(R.id.meijia_dianpu_detail_fragment_jieshao);
		tv_dianhua = (TextView) view
				.findViewById(R.id.meijia_dianpu_detail_fragment_dianhua);
		btn_jishi = (Button) view
				.findViewById(R.id.meijia_dianpu_detail_fragment_jishi);
		btn_jishi.setOnClickListener(click);
		// These views live in the host activity's layout, not the fragment's, so the reply can
		// restyle the top bar and the collect entry.
		moren=(Button) getActivity().findViewById(R.id.top_moren);
		img_shoucang=(ImageView) getActivity().findViewById(R.id.img_shoucang);

		viewPager = (ViewPager) view
				.findViewById(R.id.meijia_dianpu_detail_viewpager);
		viewpager_ll = (LinearLayout) view
				.findViewById(R.id.meijia_dianpu_detail_viewpager_ll);
		
		shoucang=(LinearLayout) getActivity().findViewById(R.id.shoucang);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 按跳转码决定返回结果、打开店铺主页或预约技师
			if (tiaozhuanma == 0) {
				// Code 0 returns the shop id and name as a result with code 1 and closes the host.
				Intent intent = new Intent(context,
						MeijiaMainFragmentActivity.class);
				intent.putExtra("s_id", s_id);
				intent.putExtra("s_name", s_name);
				getActivity().setResult(1,intent);
				getActivity().finish();
			} else if (tiaozhuanma == 1) {
				Log.d("tester", "tiaozhuanma:" + tiaozhuanma);
				// Code 1 opens MeijiaMainFragmentActivity with the shop directly and closes the
				// host.
				Intent intent = new Intent(context,
						MeijiaMainFragmentActivity.class);
				intent.putExtra("s_id", s_id);
				intent.putExtra("s_name", s_name);
				getActivity().startActivity(intent);
				getActivity().finish();
			} else {
				// Any other code books a technician, passing the shop id as o_shop.
				Intent intent = new Intent(context,
						MeijiaYuyueJishiActivity.class);
				intent.putExtra("o_shop", s_id);
				intent.putExtra("s_name", s_name);
				startActivity(intent);
			}
		}
	};

	/**
	 * 店铺详情的广告话
	 * 
	 * @param imgs
	 */
	private void initguanggao(String[] imgs) {
		// 创建轮播图
		VTPageViewS aPage = new VTPageViewS(viewPager, viewpager_ll,
				setImgGuangGaoData(imgs), context);
		aPage.changePointSelectedImg(R.drawable.ggl, R.drawable.ggl_1);
		aPage.initViewPager();
	}

	// 图片广告数据加载
	protected List<View> setImgGuangGaoData(String[] imgs) {
		List<View> advPics = new ArrayList<View>();
		// 动态添加图片
		for (int i = 0; i < imgs.length; i++) {
			ImageView img = new ImageView(context);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqingzhanweitu);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.xiangqingzhanweitu);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmapUtils.display(img, MyUtils.getImageUrl(context) + imgs[i]);
			advPics.add(img);
		}
		return advPics;
	}

	/**
	 * 获取店铺详情信息
	 */
	private void getDianpuDetailInfo() {
		PathMap pm = new PathMap();
		pm.put("sid", s_id);
		pm.put("cid", cid);
		pm.put("col_type", 3);//店铺收藏
		HttpKit.create().get(context, "/Android/Shop/info", pm,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						Log.v("店铺详情信息", result + "");
						PathMap pathMap = result.getPathMap("show_data");
						// 广告图
						String[] imgs = pathMap.getString("s_imgs").split(",");
						initguanggao(imgs);
						tv_dizi.setText("地址：" + pathMap.getString("s_address"));
						tv_jieshao.setText("介绍："
								+ pathMap.getString("s_description"));
						tv_dianhua.setText("电话："
								+ pathMap.getString("s_contact_tel"));
						// 看是否是收藏
						String coll=pathMap.getString("coll");
						// A collected or default shop shows the selected image and stops taking
						// clicks, so the host cannot send the same request again.
						if ("1".equals(coll)) {
							//已收藏
							img_shoucang.setImageResource(R.drawable.scxuanzhong);
							shoucang.setClickable(false);
						}
						String s_moren=pathMap.getString("default");
						if ("1".equals(s_moren)) {
							//默认
							moren.setBackgroundResource(R.drawable.mx);
							moren.setClickable(false);
						}
					}

					@Override
					public void fail(HttpError result) {
						// On failure the request is only logged, and no view changes.
						Log.v("获取店铺详情失败", result.getMessage());
					}
				});

	}
}
