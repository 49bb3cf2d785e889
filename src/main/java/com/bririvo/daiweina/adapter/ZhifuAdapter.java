/*
 * Shows the user's coupons on a payment screen, each with a radio button, and lets at most one be
 * chosen. Selection lives in states, keyed by position as text. getView fills in missing entries
 * as false and sets each button from its entry. A click clears all entries, then applies the rules
 * for the payment method given at construction and the amount due. It then redraws so that all
 * buttons follow the map. The chosen discount, or 0, goes to the static callBack, and
 * getSelectPosition returns the chosen index or -1.
 */
package com.bririvo.daiweina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;

import java.util.HashMap;
import java.util.List;

public class ZhifuAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Index of the chosen coupon, or -1 when none is chosen; only the click handler changes it.
	 */
	private int selectPosition = -1;
	/**
	 * Payment method fixed at construction: -1 means none is chosen yet, 0 allows coupons, and 1
	 * (paying in store) refuses them.
	 */
	private int select_zhifu = 0;
	/**
	 * Amount due. A coupon is accepted only when this amount is strictly greater than the coupon's
	 * co_discount.
	 */
	private int yingfu = 0;
	private int price = 0;
	private List<PathMap> list;
	Holder holder;
	private LayoutInflater inflater;
	/**
	 * Checked state per row, keyed by String.valueOf(position). An entry exists for each row that
	 * getView has bound, which the click handler relies on when it unboxes.
	 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/**
	 * Static, so one receiver serves all instances, and the last one set through getCallBack wins.
	 * It must be set before a click reaches a branch that reports a discount.
	 */
	static shifujiageCallBack callBack;

	public ZhifuAdapter(Context context, List<PathMap> list, int select_zhifu,
			int yingfu) {
		this.context = context;
		this.list = list;
		this.select_zhifu = select_zhifu;
		this.yingfu = yingfu;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflated with no parent, so the row's root layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.zhifu_item, null, false);
			holder.type = (TextView) convertView
					.findViewById(R.id.zhifu_item_type);
			holder.price = (TextView) convertView
					.findViewById(R.id.zhifu_item_price);
			holder.name = (TextView) convertView
					.findViewById(R.id.zhifu_item_name);
			holder.start_time = (TextView) convertView
					.findViewById(R.id.zhifu_item_start_time);
			holder.end_time = (TextView) convertView
					.findViewById(R.id.zhifu_item_end_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String type = list.get(position).getString("co_type");
		// Comparing from the literal side means a missing co_type falls through to the empty label
		// instead of throwing.
		if ("1".equals(type)) {
			holder.type.setText("注册券");
		} else if ("2".equals(type)) {
			holder.type.setText("分享券");
		} else if ("3".equals(type)) {
			holder.type.setText("一般券");
		} else {
			holder.type.setText("");
		}
		// Both shifu and price are parsed from co_discount; text that is not an integer makes
		// Integer.parseInt throw before the row is shown.
		final int shifu = Integer.parseInt(list.get(position).getString(
				"co_discount"));
		holder.price.setText("￥"
				+ list.get(position).getString("co_discount"));
		final int price = Integer.parseInt(list.get(position).getString(
				"co_discount"));
		holder.name.setText(list.get(position).getString("co_name"));
		holder.start_time.setText(MyUtils
				.getStrTime(list.get(position).getString("cc_gettime")) + "到");
		holder.end_time.setText(MyUtils.getStrTime(list.get(position)
				.getString("cc_overdue")));

		// The radio is looked up again on each bind and stored in the holder, and the listener
		// captures it.
		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.zhifu_item_rb);
		holder.rb = radio;

		// A non-focusable button inside the row lets the row itself keep focus and item clicks.
		holder.rb.setFocusable(false);
		// A new listener is set on each bind, so it always holds the position the row currently
		// shows.
		holder.rb.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before the loop below clears it, so it holds this row's state from before
				// the click.
				boolean check = states.get(String.valueOf(position));
				// Setting every entry to false keeps at most one coupon checked at a time.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				// With no payment method, all buttons redraw unchecked and no discount is
				// reported.
				if (select_zhifu == -1) {
					MyToast.show(context, "您还未选择支付方式");
					ZhifuAdapter.this.notifyDataSetChanged();
				} else if (select_zhifu == 0) {
					// With a due amount of 100, a coupon of 99 passes and a coupon of 100 is
					// refused.
					if (yingfu > price) {
						// Clicking the coupon that was already chosen unchooses it and reports a
						// discount of 0.
						if (check) {
							states.put(String.valueOf(position), false);
							ZhifuAdapter.this.notifyDataSetChanged();
							selectPosition = -1;
							callBack.shifu(0);
						} else {
							states.put(String.valueOf(position),
									radio.isChecked());
							ZhifuAdapter.this.notifyDataSetChanged();
							selectPosition = position;
							callBack.shifu(shifu);
						}
					} else {
						// A coupon chosen before is cleared too, so its discount is dropped with it.
						MyToast.show(context, "不能用此优惠券");
						ZhifuAdapter.this.notifyDataSetChanged();
						selectPosition = -1;
						callBack.shifu(0);
					}
				} else if (select_zhifu == 1) {
					MyToast.show(context, "到店支付暂不支持优惠券");
					ZhifuAdapter.this.notifyDataSetChanged();
				}
			}
		});
		// Sets the button from the map and records false for rows not seen before.
		boolean res = false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}
		holder.rb.setChecked(res);

		return convertView;
	}

	/**
	 * Replaces the static receiver that is shared by all instances.
	 */
	public static void getCallBack(shifujiageCallBack back) {
		callBack = back;
	}

	public interface shifujiageCallBack {
		public void shifu(int discount);
	}

	private static class Holder {
		private RadioButton rb;
		private TextView type;
		private TextView price;
		private TextView name;
		private TextView start_time;
		private TextView end_time;
	}

}
