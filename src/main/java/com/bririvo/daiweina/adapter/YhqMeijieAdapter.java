/*
 * Binds coupon records, held as PathMap entries, to rows of a list view, recycling rows through a
 * ViewHolder kept in each row's tag. For each position, getView fills the name, the price with a ￥
 * prefix, a type label, a validity range and a background photo. The type label comes from
 * co_type, with the project name from co_project appended. The start and end timestamps go through
 * getTime. The marker image is hidden or shown from YouhuijuanActivity.getUse(), so rows bound
 * under the same value all look alike.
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
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.geren.YouhuijuanActivity;
import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 美睫
 */
public class YhqMeijieAdapter extends BaseAdapter {
	private Context context;
    private LayoutInflater mInflater;
    private List<PathMap> list;
    private BitmapUtils utils;

    public YhqMeijieAdapter(Context context, List<PathMap> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        // Created once here and reused for the photo of each row that getView binds.
        utils = new BitmapUtils(context);
        
    }
    
    @Override
    public int getCount() {
        // The row count is read from the caller's list on each call, so the adapter always
        // reflects that list's current length.
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id is not tied to a particular coupon.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The parent is passed for layout parameters only; false leaves attaching the row to
            // the list.
            convertView = mInflater.inflate(R.layout.youhuiquan_item_ysx, parent, false);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.youhuiquan_ly);
            holder.price = (TextView) convertView.findViewById(R.id.youhuiquan_price);
            holder.type = (TextView) convertView.findViewById(R.id.youhuiquan_type);
            holder.name = (TextView) convertView.findViewById(R.id.youhuiquan_name);
            holder.overTime = (TextView) convertView.findViewById(R.id.youhuiquan_timeover);
            holder.startTime = (TextView) convertView.findViewById(R.id.youhuiquan_timestart);
            holder.img = (ImageView) convertView.findViewById(R.id.youhuiquan_shixiao_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any result other than exactly "true" shows the marker. Setting it in both branches
        // clears what a recycled row carried over.
        if (YouhuijuanActivity.getUse().equals("true")) {
        	holder.img.setVisibility(View.GONE);
		}else {
			holder.img.setVisibility(View.VISIBLE);
		}
        // trim removes spaces around the stored photo path before Apps.imageUrl turns it into the
        // image address.
        utils.display(holder.bg, Apps.imageUrl(list.get(position).getString("co_photo").trim()));
        holder.name.setText(list.get(position).getString("co_name").toString());
        holder.price.setText("￥"+list.get(position).getString("co_discount").toString());
        // Default for co_project values other than 1 to 3, which leaves the type label without a
        // suffix; co_type 3 with co_project 2 gives 一般券（美睫）.
        String co_project = "";
        // A co_project that is not a plain integer makes Integer.parseInt throw, and the row is
        // not bound.
        switch (Integer.parseInt(list.get(position).getString("co_project").toString())) {
		case 1:
			co_project = "（美甲）";
			break;
		case 2:
			co_project = "（美睫）";
			break;
		case 3:
			co_project = "（美容美体）";
			break;

		default:
			break;
		}
        // Only values 1 to 3 name a type. Other values clear the text a recycled row still holds.
        switch (Integer.parseInt(list.get(position).getString("co_type").toString())) {
		case 1:
			holder.type.setText("注册券"+co_project);
			break;
		case 2:
			holder.type.setText("分享券"+co_project);
			break;
		case 3:
			holder.type.setText("一般券"+co_project);
			break;

		default:
			holder.type.setText("");
			break;
		}
        
        // The trailing 到 joins the start date to the end date shown in the next view.
        holder.startTime.setText(getTime(list.get(position).getString("cc_gettime").toString())+"到");
        holder.overTime.setText(getTime(list.get(position).getString("cc_overdue").toString()));
        return convertView;
    }

    /**
     * Caches a row's child views so that a recycled row skips the lookups.
     */
    public final class ViewHolder {
    	private LinearLayout bg;
    	private TextView price;
    	private TextView type;
    	private TextView name;
    	private TextView overTime;
    	private TextView startTime;
    	private ImageView img;
    }
    
    /**
     * Parses the string as seconds since the epoch and formats it as year.month.day in the
     * device's time zone; a non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
	private String getTime(String time) {
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");    
    	long lcc_time = Long.valueOf(time);
    	// Seconds are scaled to milliseconds for Date, so 3600 becomes 3600000, one hour after the
    	// epoch.
    	Date date = new Date(lcc_time * 1000);    
    	return formatter.format(date);
	}
    
}
