/*
 * Shows the user's saved works, technicians and shops as three lists switched by a radio group.
 * Each of three loaders fetches one category from the same collect endpoint, sending the stored
 * user id and a category code, and keeps the result in its own list. One adapter backed by boxList
 * serves all three list views, and boxList is refilled from whichever category list belongs to the
 * checked tab, which the type field tracks. Unchecking a row's box sends a cancel request that
 * removes the entry on success or re-checks the box on failure. Tapping a row opens the detail
 * screen for its category.
 */
package com.bririvo.daiweina.geren;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.meijia.MeijiaDianpuDetailActivity;
import com.bririvo.daiweina.meijia.MeijiaJishiDetailActivity;
import com.bririvo.daiweina.meijia.MeijiaZuopingDetailActivity;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心--我的收藏
 *
 */

public class ShoucangActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private SharedPreferences share;
	private Button back;
	private TextView title;
	private RadioGroup rg;// 作品、技师、店铺切换
	private RefreshAndReadMoreListView zpListView;
	private RefreshAndReadMoreListView jsListView;
	private RefreshAndReadMoreListView dpListView;
	/**
	 * The only list the shared adapter reads; it is cleared and refilled in place and never
	 * reassigned, since the adapter keeps this reference.
	 */
	private List<PathMap> boxList;
	/**
	 * Per-category results from the loaders; boxList is always rebuilt from one of these three
	 * lists.
	 */
	private List<PathMap> zpList;
	private List<PathMap> jsList;
	private List<PathMap> dpList;
	private ShoucangAdapter mAdapter;
	/**
	 * Tab code sent as "type" with a cancel request, whose success handler parses the code it was
	 * sent with: "2" works, "1" technicians, "3" shops. It must match the radio button that is
	 * checked.
	 */
	private String type = "2";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang_layout);
		
		findView();
		
		// Each loader fills its own list, and copies it into boxList only while its tab is the one
		// checked. Otherwise it is copied in when its tab is chosen.
		loadZuopin();
		loadJishi();
		loadDianpu();
	}
	
	/**
	 * 判断有没有收藏
	 *
	 */
	private void isShoucang(List<PathMap> list){
		// Called only on tab switches, so a tab whose load has not returned yet also shows this
		// toast.
		if (list.size() == 0) {
			MyToast.show(ShoucangActivity.this, "暂无此收藏");
		}
	}

	/**
	 * 初始化控件
	 *
	 */
	private void findView() {
		// The lists are created before the adapter, which captures boxList when it is built.
		boxList = new ArrayList<PathMap>();
		zpList = new ArrayList<PathMap>();
		jsList = new ArrayList<PathMap>();
		dpList = new ArrayList<PathMap>();

		// Set here because findView runs before the loaders in onCreate, and each loader reads the
		// stored user id from these preferences.
		share = Common.getSharedPreferences(ShoucangActivity.this);

		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.top_title);
		title.setText("我的收藏");

		rg = (RadioGroup) findViewById(R.id.shoucang_rg);
		// The tab is checked before the listener is attached, so no change callback fires; the
		// default type "2" already matches this works tab.
		rg.check(R.id.shoucang_rb_zp);
		rg.setOnCheckedChangeListener(this);

		// The single adapter attached to all three list views; only the visible one shows it.
		mAdapter = new ShoucangAdapter(boxList);

		zpListView = (RefreshAndReadMoreListView) findViewById(R.id.shoucang_zuopin_lst);
		zpListView.setAdapter(mAdapter);
		// Listener codes are 1 works, 2 technicians, 3 shops, which differ from the type codes
		// sent to the server.
		zpListView.setOnItemClickListener(new MyItemClickListener(1));

		jsListView = (RefreshAndReadMoreListView) findViewById(R.id.shoucang_jishi_lst);
		jsListView.setAdapter(mAdapter);
		jsListView.setOnItemClickListener(new MyItemClickListener(2));

		dpListView = (RefreshAndReadMoreListView) findViewById(R.id.shoucang_dianpu_lst);
		dpListView.setAdapter(mAdapter);
		dpListView.setOnItemClickListener(new MyItemClickListener(3));
	}
	
	/**
	 * item监听事件
	 *
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		private int num;

		public MyItemClickListener(int num) {
			this.num = num;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch (num) {
			case 1:// 作品详情
				// The row is read at position minus one: a click at position 1 reads boxList entry
				// 0.
				String wid = boxList.get(position - 1).getString("id");
				String img = boxList.get(position - 1).getString("img");
				Intent intent = new Intent(ShoucangActivity.this,
						MeijiaZuopingDetailActivity.class);
				intent.putExtra("wid", wid);
				intent.putExtra("_zuoping_img", img);
				startActivity(intent);
				break;

			case 2:// 技师详情
				String ma_id = boxList.get(position - 1).getString("id");
				String name = boxList.get(position - 1).getString("name");
				String ma_photo = boxList.get(position - 1).getString("img");
				Intent it = new Intent(ShoucangActivity.this,
						MeijiaJishiDetailActivity.class);
				it.putExtra("ma_id", ma_id);
				it.putExtra("name", name);
				it.putExtra("ma_photo", ma_photo);
				startActivity(it);
				break;
			case 3:// 店铺详情
				String s_id = boxList.get(position - 1).getString("id");
				String s_name = boxList.get(position - 1).getString("name");
				Intent it1 = new Intent(ShoucangActivity.this,
						MeijiaDianpuDetailActivity.class);
				it1.putExtra("s_id", s_id);
				it1.putExtra("s_name", s_name);
				it1.putExtra("_tiaozhuanma", 1);
				startActivity(it1);
				break;
			default:
				break;
			}
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case shows one list, sets type to that tab's server code, copies the category list
		// into boxList and refreshes the adapter.
		switch (checkedId) {
		case R.id.shoucang_rb_zp:
			zpListView.setVisibility(View.VISIBLE);
			jsListView.setVisibility(View.GONE);
			dpListView.setVisibility(View.GONE);
			type = "2";
			boxList.clear();
			boxList.addAll(zpList);
			isShoucang(boxList);
			mAdapter.notifyDataSetChanged();
			zpListView.onRefreshComplete();
			break;
		case R.id.shoucang_rb_js:
			zpListView.setVisibility(View.GONE);
			jsListView.setVisibility(View.VISIBLE);
			dpListView.setVisibility(View.GONE);
			type = "1";
			boxList.clear();
			boxList.addAll(jsList);
			isShoucang(boxList);
			mAdapter.notifyDataSetChanged();
			jsListView.onRefreshComplete();
			break;
		case R.id.shoucang_rb_dp:
			zpListView.setVisibility(View.GONE);
			jsListView.setVisibility(View.GONE);
			dpListView.setVisibility(View.VISIBLE);
			type = "3";
			boxList.clear();
			boxList.addAll(dpList);
			isShoucang(boxList);
			mAdapter.notifyDataSetChanged();
			dpListView.onRefreshComplete();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * 收藏作品
	 * 
	 */
	private void loadZuopin() {
		// The user id defaults to an empty string when none is stored; type 2 asks for saved
		// works.
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		map.put("type", 2);

		HttpKit.create().get("/Android/Archives/getcollect", map,
				new HttpPathMapResp() {
					@Override
					public void success(PathMap result) {

						Log.i("getinfo", "收藏作品" + result);

							List<PathMap> list = result.getList("show_data",
									PathMap.class);

							zpList.clear();
							zpList.addAll(list);

							// The copy is made only while the works tab is checked; otherwise it
							// happens when that tab is chosen.
							if ("2".equals(type)) {
								boxList.clear();
								boxList.addAll(zpList);
								mAdapter.notifyDataSetChanged();
							}
							zpListView.onRefreshComplete();

					}

					// On failure zpList keeps its previous contents, which is empty on the first
					// load.
					@Override
					public void fail(HttpError result) {

					}
				});
	}

	/**
	 * 收藏技师
	 * 
	 */
	private void loadJishi() {
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		// Same endpoint as the works loader, with type 1 for technicians.
		map.put("type", 1);

		HttpKit.create().get("/Android/Archives/getcollect", map,
				new HttpPathMapResp() {
					@Override
					public void success(PathMap result) {
						Log.i("getinfo", "收藏技师" + result);

							List<PathMap> list = result.getList("show_data",
									PathMap.class);

							jsList.clear();
							jsList.addAll(list);
							if ("1".equals(type)) {
								boxList.clear();
								boxList.addAll(jsList);
								mAdapter.notifyDataSetChanged();
							}
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}
	
	/**
	 * 收藏店铺
	 *
	 */
	 private void loadDianpu() {
		 PathMap map = new PathMap();
		 map.put("cid", share.getString("_user_id", ""));
		 // Type 3 asks for saved shops.
		 map.put("type", 3);

		 HttpKit.create().get("/Android/Archives/getcollect", map,
				 new HttpPathMapResp() {
			 @Override
			 public void success(PathMap result) {
				 Log.i("getinfo", "收藏店铺" + result);
					 List<PathMap> list = result.getList("show_data",
							 PathMap.class);

					 dpList.clear();
					 dpList.addAll(list);
					 if ("3".equals(type)) {
						 boxList.clear();
						 boxList.addAll(dpList);
						 mAdapter.notifyDataSetChanged();
					 }
			 }

			 @Override
			 public void fail(HttpError result) {

			 }
		 });
	 }
	
	/**
	 * Binds one row per entry of the list it was given, which is boxList, so refills become
	 * visible after notifyDataSetChanged.
	 */
	class ShoucangAdapter extends BaseAdapter {
		private List<PathMap> list;
		private LayoutInflater mInflater;
		/**
		 * Reassigned on every getView call, from a new row or from the recycled view's tag.
		 */
		private ViewHolder holder;
		private BitmapUtils bitmapUtils = new BitmapUtils(ShoucangActivity.this);

		public ShoucangAdapter(List<PathMap> list) {
			mInflater = LayoutInflater.from(ShoucangActivity.this);
			this.list = list;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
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

			// An empty img skips image loading, and an empty name leaves the text view as it was.
			String img = list.get(position).getString("img").trim();
			String name = list.get(position).getString("name").trim();

			if (img.length() > 0) {
				bitmapUtils.display(holder.zuopinImg, Apps.imageUrl(img));
			}

			if (name.length() > 0) {
				holder.zuopinName.setText(name);
			}
			
			// The box is checked before the new listener replaces any earlier one, so a listener
			// left from the row's earlier use sees isChecked true and does nothing.
			holder.shoucangCb.setChecked(true);

			// 记住本行的holder，取消失败时恢复的是这一行的勾选
			final ViewHolder rowHolder = holder;
			holder.shoucangCb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (!isChecked) {
								// Only unchecking sends a cancel; checking the box again sends
								// nothing.
								cancelShoucang(position, rowHolder);
							}
						}
					});

			return convertView;
		}

		/**
		 * 取消收藏
		 * 
		 */
		public void cancelShoucang(final int position, final ViewHolder holder) {
			// The tab the entry was unchecked on; another may show by the time the reply comes.
			final String tab = type;
			PathMap map = new PathMap();
			map.put("cid", share.getString("_user_id", ""));
			// The id comes from the adapter's list at this position, with no offset.
			map.put("id", list.get(position).getString("id").trim());
			// Sends the current tab code, the same value saved in tab.
			map.put("type", type);
			HttpKit.create().get(ShoucangActivity.this,
					"/Android/Archives/collect", map, new HttpPathMapResp() {
						@Override
						public void success(PathMap result) {

							// The entry is removed by position from the source list of the tab it was
							// unchecked on, and boxList is rebuilt from that list while that tab
							// still shows.
							switch (Integer.parseInt(tab)) {
							case 1:// 技师
								jsList.remove(position);
								if (tab.equals(type)) {
									boxList.clear();
									boxList.addAll(jsList);
									mAdapter.notifyDataSetChanged();
								}
								jsListView.onRefreshComplete();
								break;
							case 2:// 作品
								zpList.remove(position);
								if (tab.equals(type)) {
									boxList.clear();
									boxList.addAll(zpList);
									mAdapter.notifyDataSetChanged();
								}
								break;
							case 3:// 店铺
								dpList.remove(position);
								if (tab.equals(type)) {
									boxList.clear();
									boxList.addAll(dpList);
									mAdapter.notifyDataSetChanged();
								}
								dpListView.onRefreshComplete();
								break;

							default:
								break;
							}
						}

						@Override
						public void fail(HttpError result) {
							// Re-checking does not send another request, since the listener acts
							// only on unchecking.
							holder.shoucangCb.setChecked(true);
							MyToast.show(getBaseContext(), result.getMessage());
						}
					});

		}

		/**
		 * Caches a row's views and is stored on the row with setTag, so recycled rows skip
		 * findViewById.
		 */
		private final class ViewHolder {
			private ImageView zuopinImg;
			private TextView zuopinName;
			private CheckBox shoucangCb;
		}
	}
	
}
