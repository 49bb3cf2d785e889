/*
 * Shows order records in dindan_item_layout rows: order number, formatted time, service plan,
 * service type, amount paid and a status icon. The o_buy value decides how the plan name and image
 * are filled, o_type picks the service label, and o_order_status picks the icon. Screens at most
 * 480 pixels wide get small icons and narrower text. getView casts the context to Activity to read
 * the display size, so the adapter must be built with an Activity. One BitmapUtils made in the
 * constructor loads all images.
 */
package com.bririvo.daiweina.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PathMap> list;
	private BitmapUtils mUtils;
	private Context context;
	private String mStatus;

	public OrderAdapter(Context context, List<PathMap> mOrderList, String status) {
		this.mInflater = LayoutInflater.from(context);
		this.list = mOrderList;
		this.context = context;
		this.mStatus = status;
		mUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false lets the row use the parent's layout
			// parameters while the ListView adds the view itself.
			convertView = mInflater.inflate(R.layout.dindan_item_layout, parent,
					false);
			holder.order_number = (TextView) convertView
					.findViewById(R.id.order_number);
			holder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.order_nail_name = (TextView) convertView
					.findViewById(R.id.order_nail_name);
			holder.order_service_type = (TextView) convertView
					.findViewById(R.id.order_service_type);
			holder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			holder.order_img_type = (ImageView) convertView
					.findViewById(R.id.order_img_type);
			holder.order_nail_img = (ImageView) convertView
					.findViewById(R.id.order_nail_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 给控件赋值
		 */
		holder.order_number.setText(list.get(position).getString(
				"o_order_number"));

		holder.order_time.setText(Common.transferTime(list.get(position)
				.getString("o_time")));

		// 美甲方案

		int buy = Integer.parseInt(list.get(position).getString("o_buy"));
		switch (buy) {
		case 1:
			String wClass = list.get(position).getString("w_class");
			String img = list.get(position).getString("w_default_img");

			// A null or empty class or image falls back to the shop name s_name with the image
			// hidden; class "1", "2" or "3" each sets its own label and loads
			// Apps.imageUrl(w_default_img), and any other class sets neither.
			if (wClass == null || "".equals(wClass) || img == null || "".equals(img)) {
				holder.order_nail_img.setVisibility(View.INVISIBLE);
				holder.order_nail_name.setText(list.get(position).getString(
						"s_name"));
			} else {
				if (wClass.equals("1")) {
					holder.order_nail_name.setText("美甲");
					holder.order_nail_img.setVisibility(View.VISIBLE);

					// 添加图片
					mUtils.display(
							holder.order_nail_img,
							Apps.imageUrl(list.get(position).getString(
									"w_default_img")));

				} else if (wClass.equals("2")) {
					holder.order_nail_name.setText("美睫");
					holder.order_nail_img.setVisibility(View.VISIBLE);
					// 添加图片
					mUtils.display(
							holder.order_nail_img,
							Apps.imageUrl(list.get(position).getString(
									"w_default_img")));

				} else if (wClass.equals("3")) {
					holder.order_nail_name.setText("美容美体");
					holder.order_nail_img.setVisibility(View.VISIBLE);
					// 添加图片
					mUtils.display(
							holder.order_nail_img,
							Apps.imageUrl(list.get(position).getString(
									"w_default_img")));
				}
			}

			break;
		case 2:
			holder.order_nail_img.setVisibility(View.INVISIBLE);
			String name = list.get(position).getString("name");

			// A null or empty technician name falls back to the shop name s_name; otherwise the
			// name follows a fixed prefix.
			if ("".equals(name) || name == null) {
				holder.order_nail_name.setText(list.get(position).getString(
						"s_name"));
			} else {
				holder.order_nail_name.setText("美甲师："
						+ list.get(position).getString("name"));
			}

			break;
		case 3:
			holder.order_nail_img.setVisibility(View.INVISIBLE);
			holder.order_nail_name.setText(list.get(position).getString(
					"s_name"));
			break;
		default:
			break;
		}

		// The amount o_money is shown as its raw string between fixed text, with no number
		// formatting.
		holder.order_price.setText("实付：" + list.get(position).getString("o_money") + "元");

		// Only o_type "1" and "2" set a label; any other value leaves the text the view already
		// had.
		if (list.get(position).getString("o_type").equals("1")) {
			holder.order_service_type.setText("上门服务");
		} else if (list.get(position).getString("o_type").equals("2")) {
			holder.order_service_type.setText("到店服务");
		}

		// Display metrics are read on every bind; for example, a 480-pixel-wide screen takes the
		// small branch and a 720-pixel-wide one takes the other.
		DisplayMetrics mDm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mDm);
		if (mDm.widthPixels <= 480) {
			// Only statuses "2", "3" and "4" have icons; any other status leaves the image the
			// view already had.
			if (list.get(position).getString("o_order_status").equals("2")) {
				holder.order_img_type
						.setImageResource(R.drawable.weifu_weixuanzhong_small);
			} else if (list.get(position).getString("o_order_status")
					.equals("3")) {
				holder.order_img_type
						.setImageResource(R.drawable.yifuweixuan_small);
			} else if (list.get(position).getString("o_order_status")
					.equals("4")) {
				holder.order_img_type
						.setImageResource(R.drawable.yiwancheng_weixuanzhong_small);
			}

			// setTextSize with one argument uses sp, so on narrow screens the number and time are
			// 13sp and squeezed horizontally to 90% width.
			holder.order_number.setTextSize(13);
			holder.order_number.setTextScaleX((float) 0.9);
			holder.order_time.setTextSize(13);
			holder.order_time.setTextScaleX((float) 0.9);
		} else {
			if (list.get(position).getString("o_order_status").equals("2")) {
				holder.order_img_type
						.setImageResource(R.drawable.weifu_weixuanzhong);
			} else if (list.get(position).getString("o_order_status")
					.equals("3")) {
				holder.order_img_type.setImageResource(R.drawable.yifuweixuan);
			} else if (list.get(position).getString("o_order_status")
					.equals("4")) {
				holder.order_img_type
						.setImageResource(R.drawable.yiwancheng_weixuanzhong);
			}
		}

		return convertView;
	}

	private final class ViewHolder {
		private TextView order_number;// 订单号
		private TextView order_time;// 下单时间
		private TextView order_nail_name;// 美甲方案
		private TextView order_service_type;// 上门或门店服务
		private TextView order_price;// 实付
		private ImageView order_img_type;// 订单状态
		private ImageView order_nail_img;// 美甲图片
	}
}
