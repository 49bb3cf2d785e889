/*
 * Shows the user's saved addresses as a single-choice list and saves the chosen one as the
 * default. loadData fetches the list for the stored user id, takes the current default's id into
 * mid, and moves that address to the top, where it starts checked. Row and radio clicks write the
 * checked index into map, and each redraw copies it into checkedPosition. The save button sends
 * that row's a_id to the server, then returns RESULT_OK and closes the screen.
 */
package com.bririvo.daiweina.geren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MorendizhiActivity extends BaseActivity implements View.OnClickListener {

	private Button back;

	private Button baocun;

	private TextView title;

	private SharedPreferences share;

	/**
	 * Index in mList of the row last drawn with its radio checked. saveData reads it to pick the
	 * address to send. It starts at 0, which matches the first row being selected by default.
	 */
	private int checkedPosition;

	private String mid;
	private RefreshAndReadMoreListView mListView;

	private List<PathMap> mList = new ArrayList<PathMap>();
	private ListRadioAdapter mAdapter = new ListRadioAdapter();
	/**
	 * Selection set: a key is a checked row index, and the value 100 is only a marker. Clicks
	 * clear it before storing a key, so after any click it holds exactly one key and the rows act
	 * as one radio group.
	 */
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morendizhi_layout);
		share = Common.getSharedPreferences(this);
		findView();
		loadData();// 为ListView控件加载数据(得到地址列表)
	}

	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("默认地址");
		baocun = (Button) findViewById(R.id.top_baocun);
		baocun.setOnClickListener(this);

		mListView = (RefreshAndReadMoreListView) findViewById(R.id.morendizhi_lst);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						map.clear();
						// Stores position - 1 as the adapter index, so a click reported at
						// position 3 marks the row that getView draws for index 2.
						map.put(position - 1, 100);
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: // 返回按钮
			this.finish();
			break;
		case R.id.top_baocun: // 保存按钮

			// saveData reads mList.get(checkedPosition), which would throw on an empty list.
			if (mList.size() != 0) {// 当地址列表有数据时才能提交
				saveData(checkedPosition);
			}
			break;
		}
	}

	/**
	 * 为listView控件提供数据
	 * */
	private void loadData() {
		PathMap pm = new PathMap();
		// The user id stored under "_user_id" selects whose addresses are fetched. An empty string
		// is sent if none is stored.
		pm.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get("/Android/Archives/getaddress", pm,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						PathMap results = result.getPathMap("show_data");
						List<PathMap> list = results.getList("address",
								PathMap.class);
						// mid must be set before listSort runs, because listSort compares each
						// a_id against it.
						mid = results.getString("mid");
						// The save button only appears after a successful load.
						baocun.setVisibility(View.VISIBLE);
						map.put(0, 100);// 默认为第一项被选中
						mList.clear();
						mList.addAll(listSort(list));
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
					}
				});
	}

	/**
	 * Moves the entry whose trimmed a_id equals mid to the front, in place, and returns the same
	 * list. Example: ids [7, 3, 9] with mid 9 match at i = 2, so that entry is removed and
	 * inserted at 0, giving [9, 7, 3]. Entries after i keep their index, so the loop continues
	 * without skipping any. If mid is null, no entry matches and the order stays.
	 */
	private List<PathMap> listSort(List<PathMap> list) {
		List<PathMap> data = list;
		for (int i = 0; i < data.size(); i++) {
			String a_id = data.get(i).getString("a_id").trim();
			if (a_id.equals(mid)) {
				PathMap temp = data.get(i);
				data.remove(i);
				data.add(0, temp);
			}
		}
		return data;
	}

	/**
	 * 上传已选中的地址的a_id
	 * */
	private void saveData(final int id) {
		PathMap pm = new PathMap();
		pm.put("cid", share.getString("_user_id", ""));
		// The address sent as aid is read from checkedPosition, the row last drawn as checked.
		pm.put("aid", mList.get(checkedPosition).getString("a_id").trim());

		HttpKit.create().get(this, "/Android/Archives/defaults", pm,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// On failure the server's message is shown and the screen stays open for
						// another try.
						showToastMessage("保存成功");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());

					}
				});
	}

	/**
	 * 提供地址数据的ListView的适配器
	 * */
	class ListRadioAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so findViewById only runs for newly
			// inflated rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.morendizhi_item_layout, null);
				holder = new ViewHolder();
				holder.address = (TextView) convertView
						.findViewById(R.id.morendizhi_address);
				holder.rdBtn = (RadioButton) convertView
						.findViewById(R.id.morendizhi_rbt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.address.setText(mList.get(position)
					.getString("a_address").trim());
			holder.rdBtn.setChecked(map.get(position) != null ? true : false);// 使得一个单选
			// checkedPosition follows the selection only through rendering. It changes when the checked
			// row is drawn after notifyDataSetChanged.
			if (holder.rdBtn.isChecked()) {
				checkedPosition = position;
			}

			// A fresh listener is set on every bind because a recycled row can show a different
			// position. A click on the radio itself stores the adapter position with no offset,
			// unlike the row click.
			holder.rdBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map.clear();
					map.put(position, 100);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private final class ViewHolder {
			TextView address;
			RadioButton rdBtn;
		}
	}
}
