/*
 * Lists the stored user's default items, each with an image and a name, and opens a detail screen
 * when one is tapped. onCreate runs findView, which reads preferences and attaches the adapter,
 * and then loadData, which appends the response's show_data list to mList and refreshes the
 * adapter. Each row's url code chooses whether the tap opens a work, technician or shop detail
 * activity, passing that item's fields as extras.
 */
package com.bririvo.daiweina.geren;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

public class MorenActivity extends Activity implements View.OnClickListener {

	private RefreshAndReadMoreListView mlistView;
	private List<PathMap> mList;
	private MyAdapter mAdapter;
	private Button back;
	private TextView title;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.moren_layout);
		findView();
		loadData();
	}

	private void findView() {
		// Assigned here because loadData, called right after findView, reads _user_id from it.
		share=Common.getSharedPreferences(this);
		back=(Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.top_title);
		title.setText("我的默认");
		mList=new ArrayList<PathMap>();
		mAdapter=new MyAdapter();
		mlistView=(RefreshAndReadMoreListView) findViewById(R.id.moren_lst);
		mlistView.setAdapter(mAdapter);
		
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is one higher than the mList index, so tapping row position
				// 1 reads mList.get(0).
				String url=mList.get(position-1).getString("url");
				// The url code chooses the target: 1 opens a work, 2 a technician, 3 a shop. Any
				// other number opens nothing, and text that is not a number throws
				// NumberFormatException.
				switch (Integer.parseInt(url)) {
				case 1:
					String wid=mList.get(position-1).getString("id");//作品id
					String img=mList.get(position-1).getString("img");//作品图片
					Intent zuopingIntent=new Intent(MorenActivity.this,MeijiaZuopingDetailActivity.class);
					zuopingIntent.putExtra("wid",wid);
					zuopingIntent.putExtra("_zuoping_img", img);
					MorenActivity.this.startActivity(zuopingIntent);
					break;

				case 2:
					String ma_id=mList.get(position-1).getString("id");//技师id
					String name=mList.get(position-1).getString("name");//技师名字
					String ma_photo=mList.get(position-1).getString("img");
					Intent jishiIntent=new Intent(MorenActivity.this,MeijiaJishiDetailActivity.class);
					jishiIntent.putExtra("ma_id", ma_id);
					jishiIntent.putExtra("name", name);
					jishiIntent.putExtra("ma_photo", ma_photo);
					MorenActivity.this.startActivity(jishiIntent);
					break;
				case 3:
					String s_id=mList.get(position-1).getString("id");//店铺id
					String s_name=mList.get(position-1).getString("name");
					Intent dianpuIntent=new Intent(MorenActivity.this,MeijiaDianpuDetailActivity.class);
					dianpuIntent.putExtra("s_id", s_id);
					dianpuIntent.putExtra("s_name", s_name);
					// The shop detail screen also receives _tiaozhuanma set to 1.
					dianpuIntent.putExtra("_tiaozhuanma", 1);
					MorenActivity.this.startActivity(dianpuIntent);
					break;
		
				}
			}
		});
	}

	
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void loadData() {
		PathMap map=new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get("/Android/Archives/getdefault", map, new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				List<PathMap> list=result.getList("show_data", PathMap.class);
				// New items are appended to mList. onRefreshComplete is only called on success.
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				mlistView.onRefreshComplete();
			}
			
			@Override
			public void fail(HttpError result) {
				// On failure the error message is shown and mList is left as it was.
				MyToast.show(MorenActivity.this, result.getMessage());
			}
		});
	}

	
	
	class MyAdapter extends BaseAdapter{
		// 填充器
		private LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
		// 图片加载器
		private BitmapUtils bitmapUtils = new BitmapUtils(getBaseContext());

		public MyAdapter() {
		}
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder =  new ViewHolder();
				// Inflated with a null root, so the row uses no layout params from the list view.
				convertView = mInflater.inflate(R.layout.moren_item_layout, null);
				holder.morenImg = (ImageView)convertView.findViewById(R.id.moren_img);
				holder.morenName = (TextView)convertView.findViewById(R.id.moren_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// img and name are trimmed, so a missing value (null) throws NullPointerException
			// here.
			bitmapUtils.display(holder.morenImg, Apps.imageUrl(mList.get(position).getString("img").trim()));
			holder.morenName.setText(mList.get(position).getString("name").trim());
			return convertView;
		}
		
		private final class ViewHolder{
			private ImageView morenImg;
			private TextView morenName;
		}
		
	}
}
