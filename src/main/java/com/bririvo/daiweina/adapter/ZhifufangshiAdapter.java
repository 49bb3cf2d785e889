/*
 * Lists the payment methods, each with an image, a label and a radio button, and keeps at most one
 * chosen. Chosen state sits in states, keyed by position as text, and getView rebuilds each button
 * from it. A click clears all entries, marks or unmarks its own row and redraws the list. The
 * click then reports the chosen position, or -1 after an unmark, through the static callBack. For
 * non-VIP users, row 0 gets the background and a visible button while row 1 loses its button; for
 * VIP users, each row gets the background.
 */
package com.bririvo.daiweina.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.ZhifufangshiInfo;

import java.util.HashMap;
import java.util.List;

public class ZhifufangshiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Chosen row, or -1 when nothing is chosen; getSelectPosition exposes it.
	 */
	private int selectPosition = -1;
	private List<ZhifufangshiInfo> list;
	private LayoutInflater inflater;
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/**
	 * Static receiver shared by all instances; it must be set through getCallBack before the first
	 * click.
	 */
	static zhifufangshiCallBack callBack;
	private boolean isVip;

	/**
	 * Leaves the list and inflater unset, so the adapter needs the other constructor before it is
	 * shown.
	 */
	public ZhifufangshiAdapter() {
		super();
	}

	public ZhifufangshiAdapter(List<ZhifufangshiInfo> list, Context context,
			boolean isVip) {
		this.context = context;
		this.list = list;
		this.isVip = isVip;
		inflater = LayoutInflater.from(this.context);
	}

	public int getSelectPosition() {
		return selectPosition;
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
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.zhifufangshi_item, null,
					false);
			holder.img = (ImageView) convertView
					.findViewById(R.id.zhifufangshi_item_img);
			holder.tv = (TextView) convertView
					.findViewById(R.id.zhifufangshi_item_tv);
			holder.menban = (LinearLayout) convertView
					.findViewById(R.id.zhifufangshi_menban);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// getImg supplies a drawable resource id, as setImageResource requires.
		holder.img.setImageResource(list.get(position).getImg());
		holder.tv.setText(list.get(position).getFangshi());

		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.zhifufangshi_item_rb);
		holder.rb = radio;

		// Keeping the button non-focusable leaves focus and item clicks with the row.
		holder.rb.setFocusable(false);
		final int pos = position;
		holder.rb.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taken before the entries are cleared, so it tells whether this row was chosen
				// before the click; getView has already stored a value for it.
				boolean check = states.get(String.valueOf(pos));
				// Clearing every entry first leaves at most one row marked.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				// A second click on the chosen row unchooses it and reports -1.
				if (check) {
					states.put(String.valueOf(pos), false);
					ZhifufangshiAdapter.this.notifyDataSetChanged();
					selectPosition = -1;
					callBack.zhifufangshi(-1);

				} else {
					states.put(String.valueOf(pos), radio.isChecked());
					ZhifufangshiAdapter.this.notifyDataSetChanged();
					selectPosition = pos;
					callBack.zhifufangshi(pos);
				}

			}
		});

		// Restores the button from the map, seeding false for rows bound for the first time.
		boolean res = false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}
		holder.rb.setChecked(res);
		// Only the first two rows get special handling for non-VIP users; for rows past index 1,
		// neither the button nor the background is changed here.
		if (!isVip) {
			if (position == 0) {
				holder.menban.setBackgroundResource(R.color.beijing);
				holder.rb.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				holder.rb.setVisibility(View.GONE);
			}
		} else {
			holder.menban.setBackgroundResource(R.color.beijing);
		}

		return convertView;
	}

	/**
	 * Stores the receiver in the static field, replacing any earlier one.
	 */
	public static void getCallBack(zhifufangshiCallBack back) {
		callBack = back;
	}

	public interface zhifufangshiCallBack {
		public void zhifufangshi(int position);
	}

	private static class Holder {
		private ImageView img;
		private LinearLayout menban;
		private TextView tv;
		private RadioButton rb;
	}
}
