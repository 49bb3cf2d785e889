/*
 * Shows favourite records in shoucang_item_layout rows with an image, a name and a checkbox. When
 * a checkbox is unchecked, cancelShoucang sends a GET to /Android/Archives/collect with the stored
 * user id, the record's id and the type given to the constructor. On success it calls
 * notifyDataSetChanged and ends the list view's refresh, and on failure it shows a dialog with the
 * error message. The list itself is never changed here, so a removed row only disappears once the
 * caller updates the list.
 */
package com.bririvo.daiweina.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ShoucangAdapter extends BaseAdapter {
	private List<PathMap> list;
	/**
	 * The holder is an adapter field, not a local, so after each bind it refers to the holder of
	 * the row bound last.
	 */
	private ViewHolder holder = null;
	private LayoutInflater mInflater;
	private Context context;
	private RefreshAndReadMoreListView listView;
	private int type;

	public ShoucangAdapter(Context context, List<PathMap> list, int type,
			RefreshAndReadMoreListView listView) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		this.listView = listView;
		this.type = type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shoucang_item_layout,
					null);
			holder.zuopinImg = (ImageView) convertView
					.findViewById(R.id.shoucang_img);
			holder.zuopinName = (TextView) convertView
					.findViewById(R.id.shoucang_name);
			holder.shoucangCb = (CheckBox) convertView
					.findViewById(R.id.shoucang_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 给控件赋值
		 */

		final String img = list.get(position).getString("img").trim();
		final String name = list.get(position).getString("name").trim();

		if (img.length() > 0) {
			// 添加图片
			bitmapUtils.display(holder.zuopinImg, Apps.imageUrl(img));
		}
		if (name.length() > 0) {
			holder.zuopinName.setText(name);
		}
		// A new listener is set on every bind and replaces the one left from the view's previous
		// row, so position always refers to the row now shown; only unchecking sends a request.
		holder.shoucangCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							cancelShoucang(type, position);
						}
					}
				});

		return convertView;
	}

	private final class ViewHolder {
		private ImageView zuopinImg; // 作品相片
		private TextView zuopinName; // 作品名称
		private CheckBox shoucangCb; // 是否取消收藏

	}

	private BitmapUtils bitmapUtils;

	public void cancelShoucang(int type, int position) {
		PathMap map = new PathMap();
		map.put("cid", Common.getSharedPreferences(context).getString("_user_id", ""));
		// The record id is trimmed before sending; type comes from the constructor and is sent
		// unchanged.
		map.put("id", list.get(position).getString("id").trim());
		map.put("type", type);
		HttpKit.create().get("/Android/Archives/collect", map,
				new HttpPathMapResp() {
					@Override
					public void success(PathMap result) {
						// notifyDataSetChanged redraws from the same list, which this method does
						// not modify, and onRefreshComplete ends the list view's refresh state.
						notifyDataSetChanged();
						listView.onRefreshComplete();
					}

					@Override
					public void fail(HttpError result) {
						// 请求失败
						AlertDialog dialog = new AlertDialog.Builder(context)
								.setMessage(result.getMessage()).create();
						dialog.show();

					}
				});
	}

}
