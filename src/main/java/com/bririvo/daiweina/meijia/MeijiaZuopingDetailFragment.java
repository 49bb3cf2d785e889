/*
 * Shows the details of one work, named by the "wid" fragment argument. onCreateView binds the
 * views, builds the star-rating popup and requests "/Android/Work/info". The success callback
 * fills the text views, both rating bars and the image pager, and updates the collect and default
 * controls that belong to the host activity. One shared click listener handles three buttons: the
 * comments button opens PinglunActivity, the rating button opens either the rating popup or the
 * MyPop zhuce popup, and the popup's confirm button posts the star to "/Android/Work/star" and
 * then reloads the details. The last loaded name, price, first image and content stay readable
 * through the getters.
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
import android.view.ViewGroup.LayoutParams;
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

@SuppressLint("NewApi")
public class MeijiaZuopingDetailFragment extends Fragment implements MyPop.zhuceCallBack{
	private ViewPager viewPager;
	private LinearLayout viewpager_ll;
	private LinearLayout btn_pinglun;
	private LinearLayout btn_pingjia;

	private TextView tv_title;
	private TextView tv_style;
	private TextView tv_price;
	private TextView tv_type;
	private TextView tv_descrip;
	private TextView tv_haoshi;
	private TextView tv_tianshu;
	private TextView tv_pinglunshu;
	private RatingBar ratingBar;
	private RatingBar bar_zuoping;
	
	/**
	 * Set in onCreate to the host activity. initPopWindow casts it back to Activity to read the
	 * display width.
	 */
	private Context context;
	private SharedPreferences share;
	private PopupWindow pop;
	private PopupWindow pop_zhuce;
	private PopupWindow poplog;
	private ImageView img_shoucang;
	private Button moren;
	private LinearLayout shoucang;
	/**
	 * Read once in findview. The rating click reads the preference again at click time instead of
	 * using this field.
	 */
	private boolean login_status;

	private String wid;
	/**
	 * user_id and cid both come from the "_user_id" preference. cid goes into the info request,
	 * and user_id is read again just before a star is submitted.
	 */
	private String user_id;
	private String cid="";
	/**
	 * Read from "_w_class" with a default of 1. It picks the type label in the detail callback.
	 */
	private int w_class=1;
	
	/**
	 * The RatingBar inside the rating popup, assigned in initPopWindow.
	 */
	private RatingBar bar;
	/**
	 * Static, so every instance shares these two values and they can be read without an instance.
	 * They stay empty until a detail load succeeds, and each later load in any instance overwrites
	 * them.
	 */
	private static String w_price="";
	private static String w_name="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.meijia_zuoping_detail_fragment,container, false);
		// The order matters. findview sets wid, cid and w_class, which the request uses.
		// initPopWindow creates pop and bar, which the click listener needs.
		findview(view);
		initPopWindow();
		getInfoZuopingDetail();
		return view;
	}
	
	private void findview(View view) {
		btn_pinglun = (LinearLayout) view.findViewById(
				R.id.btn_zuoping_pinglun);
		btn_pinglun.setOnClickListener(click);

		btn_pingjia = (LinearLayout) view.findViewById(
				R.id.btn_zuoping_pingjia);
		btn_pingjia.setOnClickListener(click);
		
		viewPager = (ViewPager) view
				.findViewById(R.id.meijia_zuoping_detail_viewpager);
		
		viewpager_ll = (LinearLayout) view
						.findViewById(R.id.meijia_zuoping_detail_viewpager_ll);
		
		tv_title = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_title);
		tv_style = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_style);
		tv_price = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_price);
		tv_type = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_type);
		tv_descrip = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_descrip);
		tv_haoshi = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_haoshi);
		tv_tianshu = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_baochitianshu);
		tv_pinglunshu = (TextView) view.findViewById(R.id.meijia_zuoping_detail_tv_pinglunshu);
		ratingBar = (RatingBar) view.findViewById(R.id.meijia_zuoping_detail_ratingbar);
		bar_zuoping = (RatingBar) view.findViewById(R.id.meijia_zuoping_detail_ratingbar_zuoping);
		share = Common.getSharedPreferences(context);
		login_status= share.getBoolean("_logon_status", false);
		user_id=share.getString("_user_id", "");
		// The fragment needs an arguments bundle. Without one, getArguments() returns null and
		// this call throws.
		wid=getArguments().getString("wid");
		// These three views are looked up in the activity's layout, not the fragment's. The host
		// activity must contain them, or the detail callback will fail when it touches them.
		img_shoucang=(ImageView)getActivity().findViewById(R.id.img_shoucang);
		moren=(Button)getActivity().findViewById(R.id.top_moren);
		shoucang=(LinearLayout)getActivity().findViewById(R.id.shoucang);
		pop_zhuce = MyPop.initZhucePopWindow(context);
		// Registers this fragment with MyPop, which later calls zhuce() below.
		MyPop.getZhuceCallBack(this);
		cid=share.getString("_user_id", "");
		w_class=share.getInt("_w_class",1);
	}

	/**
	 * Shared by the comments button, the rating button and the popup's confirm button, and it
	 * dispatches on the view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_zuoping_pinglun:
				Intent intent=new Intent(context,PinglunActivity.class);
				intent.putExtra("id", wid);
				intent.putExtra("url", "/Android/Work/getcomments");
				intent.putExtra("key", "wid");
				startActivity(intent);
				break;
			case R.id.btn_zuoping_pingjia:
				// Reads the logon flag at click time, so a login that finished after the view was
				// created is seen here.
				if (share.getBoolean("_logon_status", false)) {
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					pop_zhuce.showAtLocation(v,Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.xingjipingjia_pop_btn_sure:
				// Reads the id again so the star is sent with the current login.
				user_id=share.getString("_user_id", "");
				submitXingji();
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Filled by the detail callback. share_imgs gets the first raw w_imgs entry and content gets
	 * the work name.
	 */
	String share_imgs="";
	String content="";
	public static String getW_price(){
		return w_price;
	}
	
	public static String getW_name(){
		return w_name;
	}
	
	public String getShare_imgs(){
		return share_imgs;
	}
	public void setShare_imgs(String url){
		share_imgs=url;
	}
	public String getContent(){
		return content;
	}
	
	//获取作品详情
	private void getInfoZuopingDetail() {
		PathMap map=new PathMap();
		map.put("wid", wid);
		map.put("cid", cid);
		// col_type is always sent as 2, next to the work id and the user id.
		map.put("col_type", 2);
		HttpKit.create().get(context, "/Android/Work/info", map, new HttpPathMapResp() {

			@Override
			public void success(PathMap result) {
				Log.v("作品详情信息", result + "");
				PathMap show_data = result.getPathMap("show_data");
				// An empty w_imgs still splits into one empty entry, which the loop below skips.
				String[] imgs = show_data.getString("w_imgs").split(",");
				List<String> imageurls=new ArrayList<String>();
					for(int i=0;i<imgs.length;i++){
						// An entry with fewer than three '/'-separated parts has no image and is
						// skipped. Parts after the third are dropped.
						String [] parts=imgs[i].split("/");
						if (parts.length < 3) {
							continue;
						}
						String substr=parts[0];
						// Keeps at most the last 7 characters of the first path segment. For example,
						// "abcdefghij/a/b.jpg" becomes "defghij/a/b.jpg". A shorter first segment
						// is kept whole.
						substr=substr.substring(Math.max(0, substr.length()-7),substr.length());
						String imageurl=substr+"/"+parts[1]+"/"+parts[2];
						imageurls.add(imageurl);
					}
				// Takes the raw first entry, before trimming, so its first segment is kept whole.
				// If w_imgs is empty, this is the empty string.
				share_imgs=imgs[0];
				initguanggao2(imageurls);
				w_name=show_data.getString("w_name");
				tv_title.setText(show_data.getString("w_name"));
				tv_style.setText("("+show_data.getString("w_style")+")");
				w_price=show_data.getString("w_price");
				tv_price.setText("￥"+w_price);
				String w_type=show_data.getString("w_type");
				// For 1, w_type is used as a key into the map returned by
				// MeijiaMainFragmentActivity.getPathMap(). Values 2 and 3 get fixed labels. Any
				// other value leaves tv_type as it is.
				switch (w_class) {
				case 1:
					PathMap map=MeijiaMainFragmentActivity.getPathMap();
					tv_type.setText("[美甲:"+map.getString(w_type)+"]");
					break;
				case 2:
					tv_type.setText("[美睫]");
					break;
				case 3:
					tv_type.setText("[美容 美体]");
					break;
				default:
					break;
				}
				tv_descrip.setText(show_data.getString("w_description"));
				content=show_data.getString("w_name");
				tv_haoshi.setText("耗时："+show_data.getString("w_consumption")+"小时");
				tv_tianshu.setText("保持天数："+show_data.getString("w_keep_days")+"天");
				tv_pinglunshu.setText(show_data.getString("count")+"条");
				// Both ratings are parsed from strings. A value that is not a number throws
				// NumberFormatException inside the callback, and the later steps are skipped.
				ratingBar.setRating(Float.parseFloat(show_data.getString("star")));
				bar_zuoping.setRating(Float.parseFloat(show_data.getString("w_star_rating")));
				// Only the value "1" changes these controls. Any other value leaves them as they
				// were, so a reload does not switch them back.
				if(show_data.getString("coll").equals("1")){
					img_shoucang.setImageResource(R.drawable.scxuanzhong);
					shoucang.setClickable(false);
				}
				if(show_data.getString("default").equals("1")){
					moren.setBackgroundResource(R.drawable.mx);
					moren.setClickable(false);
				}
			}

			@Override
			public void fail(HttpError result) {
				// On failure the only action is a log entry. The views keep whatever they showed
				// before.
				Log.v("作品详情获取失败", result.getMessage());
			}
		});
	}
	
	/**
	 * The popup rating is cut to an int, so 3.5 stars is sent as 3.
	 */
	private void submitXingji(){
		PathMap map=new PathMap();
		map.put("wid", wid);
		map.put("cid", user_id);
		map.put("star", (int)bar.getRating());
		MyUtils.httpGet(context, "/Android/Work/star", map,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("星级评价提交失败", msg);
						MyToast.show(context, "评价失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PathMap result = new PathMap(responseInfo.result);
						Log.i("getinfo", "星级"+responseInfo.result);
						// On status "200", show_data is read as the points earned. Otherwise
						// show_data is shown as the message.
						if (result.getString("status").equals("200")) {
							MyToast.show(context,
									"评价成功，你获取了" + result.getString("show_data")
											+ "积分");
						} else {
							MyToast.show(context, result.getString("show_data"));
						}
						// Dismissed only on success. onFailure leaves the popup open.
						pop.dismiss();
					

					// Reloading refreshes the count and ratings, and it also rebuilds the image
					// pager.
					getInfoZuopingDetail();
					    
					}
				});
	}
	
    /**
     * Builds the pager straight from the given strings, without the path trimming done in the
     * detail callback.
     */
    private void initguanggao(String[] imgs) {
	  VTPageViewS aPage = new VTPageViewS( viewPager, viewpager_ll
	    ,setImgGuangGaoData(imgs), context);
	  aPage.changePointSelectedImg(R.drawable.ggl, R.drawable.ggl_1);
	  aPage.initViewPager();
	}
    private void initguanggao2(List<String> imgs) {
    	// Each call wraps the same viewPager and indicator layout in a new VTPageViewS, with ggl
    	// and ggl_1 as the indicator images.
    	VTPageViewS aPage = new VTPageViewS( viewPager, viewpager_ll
    			,setImgGuangGaoData2(imgs), context);
    	aPage.changePointSelectedImg(R.drawable.ggl, R.drawable.ggl_1);
    	aPage.initViewPager();
    }

	/**
	 *  广告图——>VIEW
	 *  
	 * @return List<View>
	 */
     protected List<View> setImgGuangGaoData(String[] imgs) {
      // One FIT_XY ImageView per entry. The URL is the prefix from MyUtils.getImageUrl plus the
      // entry, and a placeholder is shown both while loading and on failure.
      List<View> advPics = new ArrayList<View>();
      for(int i=0;i<imgs.length;i++){
    	  ImageView img=new ImageView(context);
    	  img.setScaleType(ImageView.ScaleType.FIT_XY);
    	  BitmapUtils bitmapUtils=new BitmapUtils(context);
    	  bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqingzhanweitu);
    	  bitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqingzhanweitu);
    	  bitmapUtils.display(img,MyUtils.getImageUrl(context)+imgs[i]);
      	advPics.add(img);
      }
     
      return advPics;
     }
     protected List<View> setImgGuangGaoData2(List<String> imgs) {
    	 // Same as setImgGuangGaoData, but reads from a List. An empty list gives a pager with no
    	 // pages.
    	 List<View> advPics = new ArrayList<View>();
    	 for(int i=0;i<imgs.size();i++){
    		 ImageView img=new ImageView(context);
    		 img.setScaleType(ImageView.ScaleType.FIT_XY);
    		 BitmapUtils bitmapUtils=new BitmapUtils(context);
    		 bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqingzhanweitu);
    		 bitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqingzhanweitu);
    		 bitmapUtils.display(img,MyUtils.getImageUrl(context)+imgs.get(i));
    		 advPics.add(img);
    	 }
    	 
    	 return advPics;
     }
     
    private void initPopWindow() {
 		View view = LayoutInflater.from(context).inflate(
 				R.layout.xingjipingjia_pop, null);
 		// The popup is the display width minus 150 pixels wide, with its height wrapped to its
 		// content.
 		pop = new PopupWindow(view, ((Activity) context).getWindowManager()
 				.getDefaultDisplay().getWidth() - 150, LayoutParams.WRAP_CONTENT);
 		// A background drawable is set so that, with outside touch on, a tap outside the popup
 		// dismisses it.
 		pop.setBackgroundDrawable(new BitmapDrawable());
 		pop.setOutsideTouchable(true);
 		 pop.setAnimationStyle(android.R.style.Animation_Dialog);
 		pop.setTouchable(true);
 		pop.setFocusable(true);
 		pop.setContentView(view);
 		Button sure=(Button)view.findViewById(R.id.xingjipingjia_pop_btn_sure);
 		bar=(RatingBar)view.findViewById(R.id.xingjipingjia_pop_ratingbar);
 		// The confirm tap goes through the shared listener to the xingjipingjia_pop_btn_sure case.
 		sure.setOnClickListener(click);
 	}
    
	@Override
	public void zhuce() {
		if(!share.getString("mess", "").equals("登录成功")){
			poplog=MyPop.loginDialog(context, share.getString("mess", ""), "注册成功");
			poplog.showAtLocation(btn_pingjia, Gravity.CENTER, 0, 0);
		}else{
			MyToast.show(context, "登录成功");
		}
		
	}
}
