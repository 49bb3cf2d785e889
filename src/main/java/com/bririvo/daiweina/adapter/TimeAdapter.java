/*
 * Draws one booking slot per list entry, in hourly steps from 11:00, and marks each slot as booked
 * or open from the entry's hour value.
 */
package com.bririvo.daiweina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.util.PathMap;

import java.util.List;

/**
 * 预约时间格子：第 position 格是 (11+position):00，hour 为 "1" 空闲、"2" 已约。
 */
public class TimeAdapter extends BaseAdapter {
	private List<PathMap> list;
	private LayoutInflater inflater;

	public TimeAdapter(Context context, List<PathMap> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.time_item, parent, false);
		}
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.time_item_ll);
		TextView tv_time = (TextView) convertView.findViewById(R.id.time_item_tv_time);
		TextView tv_yue = (TextView) convertView.findViewById(R.id.time_item_tv_yue);
		// The label comes from the position, not the data: position 0 is "11:00" and position 3 is
		// "14:00".
		tv_time.setText((11 + position) + ":00");
		// Only the exact string "2" marks a slot as booked; any other value, or a missing one,
		// shows it as open. Both branches set the background and the text, so a reused row never
		// keeps its old state.
		if ("2".equals(list.get(position).getString("hour"))) {
			ll.setBackgroundResource(R.drawable.yuyueshijian_youyue);
			tv_yue.setText("已约");
		} else {
			ll.setBackgroundResource(R.drawable.yuyueshijian_weiyue);
			tv_yue.setText("可约");
		}
		return convertView;
	}

}
