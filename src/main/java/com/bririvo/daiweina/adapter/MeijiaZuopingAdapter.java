/*
 * Shows work records in zuoping_item rows with a square image, a name and a price. Before the
 * image is loaded, the w_default_img path is rebuilt from its first three "/" segments and
 * appended to Apps.imageUrl(). Each row's views are cached once in a Holder kept in the view's
 * tag.
 */
package com.bririvo.daiweina.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.SquareImageView;
import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MeijiaZuopingAdapter extends BaseAdapter {
	private List<PathMap> list;
	private LayoutInflater inflater;
	private Context context;

	public MeijiaZuopingAdapter(Context context, List<PathMap> list) {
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
			convertView = inflater.inflate(R.layout.zuoping_item, null);
			holder.img = (SquareImageView) convertView
					.findViewById(R.id.zuoping_item_img);// 作品
			holder.tv_zuoping = (TextView) convertView
					.findViewById(R.id.zuoping_item_tv_zuoping);
			holder.tv_jiage = (TextView) convertView
					.findViewById(R.id.zuoping_item_tv_jiage);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A new BitmapUtils is made on every bind; the same placeholder is shown while loading and
		// when loading fails.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.kaijizhanweitu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.kaijizhanweitu);

		// Needs at least three "/"-separated segments, or an index exception is thrown. Segments
		// after the third are dropped, and the first keeps at most its last 7 characters. For
		// example, "abcdefghij/x/y.jpg" becomes "defghij/x/y.jpg", which is then appended to
		// Apps.imageUrl().
		String[] imageurls = list.get(position).getString("w_default_img")
				.split("/");

		String substr = imageurls[0];
		substr = substr.substring(Math.max(0, substr.length() - 7), substr.length());

		String imageurl = substr + "/" + imageurls[1] + "/" + imageurls[2];
		// Logs the full image URL at info level under the tag "getinfo" each time a row is bound.
		Log.i("getinfo", "图片：：：：" + Apps.imageUrl() + imageurl);
		bitmapUtils.display(holder.img, Apps.imageUrl() + imageurl);
		holder.tv_zuoping.setText(list.get(position).getString("w_name"));
		// The price string is shown as it comes, with no number formatting; for example, w_price
		// "88" shows as "￥88".
		holder.tv_jiage.setText("￥" + list.get(position).getString("w_price"));
		return convertView;
	}

	private static class Holder {
		private SquareImageView img;
		private TextView tv_zuoping;
		private TextView tv_jiage;
	}

}
