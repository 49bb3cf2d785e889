/*
 * Shows comment rows built from maps: nickname, formatted time and content. A view holder caches
 * the three TextViews of each row.
 */
package com.bririvo.daiweina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.util.PathMap;

import java.util.List;

/**
 * 评论列表：评论人 c_nickname，时间 time（秒），内容 content。
 */
public class PinglunAdapter extends BaseAdapter {
	private List<PathMap> list;
	private LayoutInflater inflater;

	public PinglunAdapter(Context context, List<PathMap> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.pinglun_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.pinglun_item_tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.pinglun_item_tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.pinglun_item_tv_content);
			// The holder is stored as the row's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PathMap map = list.get(position);
		holder.name.setText(map.getString("c_nickname"));
		// transferTime expects whole seconds as text: "1500000000" becomes that instant shown as
		// yyyy-MM-dd HH:mm, while a null or non-numeric time throws.
		holder.time.setText(Common.transferTime(map.getString("time")));
		holder.content.setText(map.getString("content"));
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter.
	 */
	private static class Holder {
		private TextView name;
		private TextView time;
		private TextView content;
	}

}
