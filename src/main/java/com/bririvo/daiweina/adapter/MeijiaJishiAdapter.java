/*
 * Shows technician records in jishi_item rows with a photo, a name, a star rating and the number
 * of orders taken. Each row's views are found once on inflate and cached in a Holder kept in the
 * view's tag, so reused rows skip the lookups.
 */
package com.bririvo.daiweina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MeijiaJishiAdapter extends BaseAdapter {
	private Context context;
	private List<PathMap> list;
	private LayoutInflater inflater;

	public MeijiaJishiAdapter(Context context, List<PathMap> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.jishi_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.jishi_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.jishi_item_name);
			holder.bar = (RatingBar) convertView
					.findViewById(R.id.jishi_item_ratingbar);
			holder.jiedan = (TextView) convertView
					.findViewById(R.id.jishi_item_jiedan);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A new BitmapUtils is made on every bind, with the same placeholder for loading and for
		// failure; the photo URL is MyUtils.getImageUrl's base followed by ma_photo.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.kaijizhanweitu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.kaijizhanweitu);
		bitmapUtils.display(holder.img, MyUtils.getImageUrl(context)
				+ list.get(position).getString("ma_photo"));
		holder.name.setText(list.get(position).getString("name"));
		// Float.parseFloat throws a NumberFormatException if ma_star_rating is not a number, for
		// example an empty string; "4.5" becomes a rating of 4.5, which the RatingBar's own star
		// count and step then bound.
		holder.bar.setRating(Float.parseFloat(list.get(position).getString(
				"ma_star_rating")));
		// The count is inserted as the raw string between the two fixed pieces of text; for
		// example, ma_orders_num "12" shows as "已接单：12单".
		holder.jiedan.setText("已接单：" + list.get(position).getString("ma_orders_num")
				+ "单");

		return convertView;
	}

	private static class Holder {
		private ImageView img;
		private TextView name;
		private RatingBar bar;
		private TextView jiedan;
	}

}
