/*
 * Lists category names in a popup. The row index is looked up in keyPosition to get a category
 * key, and that key is looked up in detailMap to get the shown name.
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

import java.util.HashMap;

/**
 * 分类弹框的列表：第 position 行是分类 key keyPosition.get(position)，显示 detailMap 中该 key 的名称。
 */
public class FenleiAdapter extends BaseAdapter {
	private HashMap<Integer, String> keyPosition;
	private PathMap detailMap;
	private LayoutInflater inflater;

	public FenleiAdapter(Context context, HashMap<Integer, String> keyPosition, PathMap detailMap) {
		this.keyPosition = keyPosition;
		this.detailMap = detailMap;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Rows run from 0 to size-1, so keyPosition is expected to hold exactly those indices; an
		// index with no entry yields a null key.
		return keyPosition.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the category key, not the shown name.
		return keyPosition.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fenlei_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.fenlei_tv);
		tv.setText(detailMap.getString(keyPosition.get(position)));
		return convertView;
	}

}
