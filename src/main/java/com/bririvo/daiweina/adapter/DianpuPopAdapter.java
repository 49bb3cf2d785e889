/*
 * Feeds a list of store maps to a popup list, with one text row per store that shows its s_name
 * value.
 */
package com.bririvo.daiweina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.util.PathMap;

import java.util.List;

/**
 * 店铺选择弹框的列表，每行显示店铺名 s_name。
 */
public class DianpuPopAdapter extends BaseAdapter {
	private List<PathMap> list;
	private LayoutInflater inflater;

	public DianpuPopAdapter(Context context, List<PathMap> list) {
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
		// A new row is inflated only when Android passes no recycled view. The text is set on
		// every call, so a reused row never keeps an older store's name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_diqu_pop, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_diqu_pop_tv);
		tv.setText(list.get(position).getString("s_name"));
		return convertView;
	}

}
