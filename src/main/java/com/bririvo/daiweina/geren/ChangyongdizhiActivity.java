/*
 * Lists the user's saved addresses and keeps them in step with the server. loadData sends the
 * stored user id, records the returned mid, moves the entry whose a_id equals mid to the front,
 * and refills mList in place for the adapter. A pull-to-refresh, or a return from either of the
 * two launched screens, runs loadData again. Each row's delete button calls deleteData, which
 * removes the entry locally once the server confirms. mid is shared by listSort and getView, which
 * both compare it with each a_id.
 */
package com.bririvo.daiweina.geren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.util.List;

public class ChangyongdizhiActivity extends BaseActivity implements View.OnClickListener{

	private Button back,moren,xinzeng;
	private TextView title;
	private RefreshAndReadMoreListView mListView;
	/**
	 * Built when the field is initialized; it reads mList, which findView creates before it calls
	 * setAdapter.
	 */
	private MyAdapter myAdapter = new MyAdapter();
	private List<PathMap> mList;
	private SharedPreferences share;
	private String mid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changyongdizhi_layout);
		share = Common.getSharedPreferences(this);
		findView();
		loadData();
	}

	private void findView() {
		mList = new ArrayList<PathMap>();
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("常用地址");
		moren = (Button) findViewById(R.id.top_moren);
		moren.setVisibility(View.VISIBLE);
		moren.setOnClickListener(this);
		xinzeng = (Button) findViewById(R.id.changyongdizhi_btn_xinzeng);
		xinzeng.setOnClickListener(this);
		mListView = (RefreshAndReadMoreListView) findViewById(R.id.changyongdizhi_lst);
		mListView.setAdapter(myAdapter);
		mListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_back:
			this.finish();
			break;
		case R.id.top_moren:
			Intent intent = new Intent(this, MorendizhiActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.changyongdizhi_btn_xinzeng:
			Intent inXin = new Intent(this,TianjiadizhiActivity.class);
			startActivityForResult(inXin, 2);
			break;
		default:
			break;
		}

	}

	private void loadData(){
		PathMap map = new PathMap();
		// If no _user_id is stored, an empty string is sent.
		map.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get("/Android/Archives/getaddress", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						PathMap path = result.getPathMap("show_data");
						List<PathMap> list = path.getList("address",
								PathMap.class);
						// Set before listSort runs, because listSort compares each entry against
						// it.
						mid = path.getString("mid");
						// Clearing and refilling keeps the same list instance the adapter reads,
						// instead of swapping in a new one.
						mList.clear();
						mList.addAll(listSort(list));
						myAdapter.notifyDataSetChanged();
						// Both the success and the failure path end the refresh, so the pull
						// indicator stops either way.
						mListView.onRefreshComplete();
					}

					@Override
					public void fail(HttpError result) {
						showToastMessage(result.getMessage());
						mListView.onRefreshComplete();
					}
				});

	}
	
	/**
	 * 将默认地址放到list顶部
	 */
	private List<PathMap> listSort(List<PathMap> list){
		// An alias, not a copy: the list from the response is reordered in place and returned.
		List<PathMap> sort = list;
		for(int i=0;i<sort.size();i++){
			String a_id = sort.get(i).getString("a_id").trim();
			// For example, with [A, B, C] and mid equal to C's a_id, step 2 removes C and inserts
			// it at index 0, giving [C, A, B]. If no a_id matches, the order is left unchanged.
			if(a_id.equals(mid)){
				PathMap map = sort.get(i);
				sort.remove(i);
				sort.add(0, map);
			}
		}
		return sort;
	}

	/**
	 * position indexes mList when the delete is tapped. The entry itself, not that position, is
	 * dropped locally only after the server confirms the delete, since another delete or a reload
	 * may have moved it by then.
	 */
	private void deleteData(final int position) {
		final PathMap address = mList.get(position);
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		// The server identifies the address by its a_id, sent as aid together with the user id.
		map.put("aid", address.getString("a_id"));
		HttpKit.create().get(this, "/Android/Archives/deladdress", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						showToastMessage("删除成功");
						mList.remove(address);
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void fail(HttpError result) {
						// A failure shows two toasts in turn, a fixed message and then the
						// server's message, and leaves mList untouched.
						showToastMessage("删除失败");
						showToastMessage(result.getMessage());
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either request code reloads the list, whatever the result code, so changes made on those
		// screens show up here.
		switch (requestCode) {
		case 1:
			loadData();
			break;
		case 2:
			loadData();
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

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
			// The row position doubles as the id; it is not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.changyongdizhi_item_layout, null);
				holder.address = (TextView) convertView
						.findViewById(R.id.changyong_address);
				holder.delete = (Button) convertView
						.findViewById(R.id.changyongdizhi_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String aid = mList.get(position).getString("a_id").trim();
			// The entry matching mid gets a prefix; after listSort this is normally the first row.
			if(aid.equals(mid)){
				holder.address.setText("（默认）"+mList.get(position).getString("a_address").trim());
			}else{
				holder.address.setText(mList.get(position).getString("a_address").trim());
			}
			// The listener is set again on every bind, so a recycled row deletes the position it
			// now shows, not the one it was created for.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteData(position);
				}
			});
			return convertView;
		}

		private final class ViewHolder {
			private TextView address;
			private Button delete;
		}
	}

}
