/*
 * Shows a list of shop records in rows built from dianpu_item: each row has an image, a name, an
 * address and a phone number. The constructor's tiaozhuanma picks the row control. When it is 0, a
 * button sends a collect request through morenOrShoucang, after checking the login flag in shared
 * preferences. Any other value gives a single-choice radio button whose state is kept in `states`.
 * A radio click resets that map and calls notifyDataSetChanged, so every visible row redraws from
 * it, and it records the row for getSelectPosition.
 */
package com.bririvo.daiweina.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;

public class MeijiaDianpuAdapter extends BaseAdapter {
	private Context context;
	private List<PathMap> list;
	private LayoutInflater inflater;
	private int tiaozhuanma;
	private ImageView[] btnArr;
	/**
	 * Stays -1 until a radio button is tapped, then holds the last tapped row; nothing resets it.
	 */
	private int selectPosition = -1;
	/**
	 * Keys are row positions as decimal strings, such as "3", and values tell whether that row's
	 * radio is checked; getView stores false for each row it binds, so the click loop can clear
	 * every row seen so far.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public MeijiaDianpuAdapter(Context context, List<PathMap> list,
			int tiaozhuanma) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.tiaozhuanma = tiaozhuanma;
		// setData builds one ImageView per list entry, each tagged with its index, so btnArr is
		// sized to the list as it is at construction.
		setData();
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	public int getSelectPosition() {
		return selectPosition;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void setData() {
		btnArr = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			btnArr[i] = new ImageView(context);
			btnArr[i].setTag(i);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.dianpu_item, null, false);
			holder.img = (ImageView) convertView
					.findViewById(R.id.dianpu_item_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.dianpu_item_name);
			holder.tv_dizi = (TextView) convertView
					.findViewById(R.id.dianpu_item_dizi);
			holder.tv_dianhua = (TextView) convertView
					.findViewById(R.id.dianpu_item_dianhua);
			holder.btn_moren = (Button) convertView
					.findViewById(R.id.dianpu_item_moren);
			// The listener is attached only when a row is first inflated and stays with the view
			// when it is reused; it reads the row from the button's tag, which is reset on every
			// bind.
			holder.btn_moren.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences share = Common
							.getSharedPreferences(context);
					// If no user id is stored, cid is the empty string and is sent as-is.
					String cid = share.getString("_user_id", "");
					boolean login_status = share
							.getBoolean("_logon_status", false);
					if (login_status) {
						// the row position is kept in the button's tag, as item views are reused
						int pos = (Integer) v.getTag();
						morenOrShoucang(list.get(pos).getString("s_id"), cid);
					} else {
						MyToast.show(context, "您还未注册");
					}
					
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final Holder innerHolder = holder;
		// A new BitmapUtils is made on every bind, with the same placeholder shown while loading
		// and on failure; the URL is the base from MyUtils.getImageUrl followed by s_default_img.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.liebiaozhanweitu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.liebiaozhanweitu);
		bitmapUtils.display(innerHolder.img, MyUtils.getImageUrl(context)
				+ list.get(position).getString("s_default_img"));

		innerHolder.tv_name.setText(list.get(position).getString("s_name"));
		innerHolder.tv_dizi.setText(list.get(position).getString("s_address"));
		innerHolder.tv_dianhua.setText(list.get(position).getString(
				"s_contact_tel"));
		innerHolder.btn_moren.setTag(position);
		innerHolder.btn_moren.setFocusable(false);
		// The radio is looked up on every bind, not only on inflate, and the click listener
		// captures it to read its checked state.
		final RadioButton radio = holder.rb_xuanzhong = (RadioButton) convertView
				.findViewById(R.id.dianpu_item_xuanzhong);
		// tiaozhuanma 0 hides the radio, and any other value hides the collect button; rows within
		// one adapter always share the same mode.
		if (tiaozhuanma == 0) {
			innerHolder.rb_xuanzhong.setVisibility(View.INVISIBLE);
		} else {
			innerHolder.btn_moren.setVisibility(View.INVISIBLE);
			
		}
		innerHolder.rb_xuanzhong.setFocusable(false);
		innerHolder.rb_xuanzhong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: rows 0 to 4 have been bound, so the map holds "0" to "4". Tapping row 3
				// first sets all of them false, then sets "3" to the radio's new state, and the
				// redraw unchecks every other row.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				states.put(String.valueOf(position), radio.isChecked());
				MeijiaDianpuAdapter.this.notifyDataSetChanged();
				// getView does not read selectPosition, so setting it after the notify call does
				// not change what is redrawn.
				selectPosition = position;
			}

		});
		// A missing entry counts as unchecked and is stored as false, which keeps the map's keys
		// in step with the rows bound so far.
		boolean res = false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}
		innerHolder.rb_xuanzhong.setChecked(res);


		return convertView;
	}
	

	/**
	 * Sends sid, cid and type 1 as an HTTP GET; on success it parses the body as a PathMap and
	 * shows its show_data text in a toast, and on failure it shows the library's message.
	 */
	private void morenOrShoucang(String sid, String cid) {
		PathMap map = new PathMap();
		map.put("sid", sid);
		map.put("cid", cid);
		map.put("type", 1);
		MyUtils.httpGet(context, "/Android/Shop/collect", map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("默认或收藏成功", responseInfo.result);
						PathMap result = new PathMap(responseInfo.result);
						MyToast.show(context, result.getString("show_data"));

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("默认或收藏失败", msg);
						MyToast.show(context, msg);
					}

				});
	}

	private static class Holder {
		private ImageView img;
		private TextView tv_name;
		private TextView tv_dizi;
		private TextView tv_dianhua;
		private Button btn_moren;
		private RadioButton rb_xuanzhong;
	}
}
