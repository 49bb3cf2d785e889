/*
 * Runs one screen whose four tab buttons (rbt_zp, rbt_js, rbt_dp, rbt_yy) switch which section
 * layout is visible and relabel btn_fenlei. onCreate binds every view first, then sets the
 * starting section, then fills two two-column GridViews from generated sample lists. The zuoping
 * grid shows either the full list_zuoping or the filtered copy list_zuoping_jspx, chosen by the
 * paixu field that InitData_Zuopin sets on each rebuild. Six money-range radio buttons, split over
 * ra1 and ra2, call Paixu_Jiage. A shared listener keeps at most one of the six checked and resets
 * the three sort checkboxes.
 */
package com.bririvo.daiweila.eyelash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.daiweila.info.Eyelash_JishiInfo;
import com.bririvo.daiweila.info.Eyelash_zuopingInfo;
import com.bririvo.daiweina.R;

import java.util.ArrayList;
import java.util.List;

public class EyelashMain_Activity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Scratch reference that huaXingxing reassigns for each star it creates; it holds only the
	 * last ImageView built.
	 */
	private View view;
	private Button btn_back;
	private Button btn_fenlei;
	private LinearLayout  lay_zuoping, lay_jishi, lay_dianpu,lay_yuyue,lay_zuoping_paixu,lay_zuoping_jiage,
	lay_zuoping_paixu_moren,lay_zuoping_paixu_shijian,lay_zuoping_paixu_xiaoshou ,lay_zuoping_gridview ;
	private RadioGroup ra;
	private RadioButton rbt_zp,rbt_js,rbt_dp,rbt_yy;
	private CheckBox rbt_zp_px, rbt_zp_jg  ;
	private RelativeLayout lay_top;
	private CheckBox rbt_zp_px_mr,rbt_zp_px_xs,rbt_zp_px_sj, rbt_js_jl;
	private RadioButton rbt_zp_jg_1,rbt_zp_jg_2,rbt_zp_jg_3,rbt_zp_jg_4,rbt_zp_jg_5,rbt_zp_jg_6;
	private LinearLayout lay_jishi_gridview,lay_jishi_gridview_xx;
	private RadioGroup ra1, ra2;
	/**
	 * Created here rather than in Paixu_Jiage so it is never null and can be cleared and refilled
	 * in place on every filter.
	 */
	List<Eyelash_zuopingInfo> list_zuoping_jspx = new ArrayList<Eyelash_zuopingInfo>();
	/**
	 * Stays null until SelectData_Zuoping runs, so ZuopingAdapter must not be attached before
	 * then.
	 */
	List<Eyelash_zuopingInfo> list_zuoping;
	List<Eyelash_JishiInfo> list_jishi;
	private EditText edt_js_dp;
	/**
	 * The order matters: findview must fill the view fields before Yanzheng reads the tab buttons
	 * and before the SelectData methods add grids into lay_zuoping_gridview and
	 * lay_jishi_gridview.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyelashmain_layout);
		findview();
		Yanzheng();
		SelectData_Zuoping();
		SelectData_Jishi();
	}
	
	/**
	 * Looks up every widget from eyelashmain_layout and registers listeners; a missing id in the
	 * layout gives null here and a NullPointerException at the first setOnClickListener on it.
	 */
	private void findview() {
		((TextView) findViewById(R.id.top_title)).setBackgroundResource(R.drawable.meijie);
		btn_back = (Button) findViewById(R.id.top_back);
		btn_back.setOnClickListener(this);
		btn_fenlei = (Button) findViewById(R.id.top_fenlei);
		btn_fenlei.setOnClickListener(this);	
		btn_fenlei.setVisibility(View.VISIBLE);
		
		lay_zuoping = (LinearLayout) findViewById(R.id.lay_zp);
		lay_jishi = (LinearLayout) findViewById(R.id.lay_js);
		lay_dianpu = (LinearLayout) findViewById(R.id.lay_dp);
		lay_yuyue = (LinearLayout) findViewById(R.id.lay_yy);
		lay_top = (RelativeLayout) findViewById(R.id.top_titles);
		lay_zuoping_paixu = (LinearLayout) findViewById(R.id.lay_zp_px);
		lay_zuoping_jiage = (LinearLayout) findViewById(R.id.lay_zp_jg);
		lay_zuoping_paixu_moren = (LinearLayout) findViewById(R.id.lay_zp_px_mr);
		lay_zuoping_paixu_xiaoshou = (LinearLayout) findViewById(R.id.lay_zp_px_xs);
		lay_zuoping_paixu_shijian = (LinearLayout) findViewById(R.id.lay_zp_px_sj);
		lay_zuoping_gridview = (LinearLayout) findViewById(R.id.lay_gridview);
		ra = (RadioGroup) findViewById(R.id.ra_mj);
		
		// onChange1 reacts only to money buttons 1 to 3 and onChange2 only to buttons 4 to 6, so
		// each group's listener ignores ids from the other group.
		ra1 = (RadioGroup) findViewById(R.id.rgp_zp_jg_1);
		ra2 = (RadioGroup) findViewById(R.id.rgp_zp_jg_2);
		ra1.setOnCheckedChangeListener(onChange1);
		ra2.setOnCheckedChangeListener(onChange2);
		

		rbt_zp = (RadioButton) findViewById(R.id.rbt_zuoping);
		rbt_js = (RadioButton) findViewById(R.id.rbt_jishi);
		rbt_dp = (RadioButton) findViewById(R.id.rbt_dianpu);
		rbt_yy = (RadioButton) findViewById(R.id.rbt_yuyue);
		// The tab buttons go through the activity's onClick rather than a RadioGroup listener, so
		// each tab case checks isChecked before changing visibility.
		rbt_zp.setOnClickListener(this);
		rbt_js.setOnClickListener(this);
		rbt_dp.setOnClickListener(this);
		rbt_yy.setOnClickListener(this);
		rbt_zp_px = (CheckBox) findViewById(R.id.rbt_zuoping_px);
		rbt_zp_jg = (CheckBox) findViewById(R.id.rbt_zuoping_jg);
		rbt_zp_px.setOnClickListener(this);
		rbt_zp_jg.setOnClickListener(this);
		rbt_zp_px_mr = (CheckBox) findViewById(R.id.rbt_zuoping_px_mr);
		rbt_zp_px_xs = (CheckBox) findViewById(R.id.rbt_zuoping_px_xs);
		rbt_zp_px_sj = (CheckBox) findViewById(R.id.rbt_zuoping_px_sj);
		rbt_zp_px_mr.setOnClickListener(this);
		rbt_zp_px_sj.setOnClickListener(this);
		rbt_zp_px_xs.setOnClickListener(this);
		rbt_zp_jg_1 = (RadioButton) findViewById(R.id.rbt_zp_jg_1);
		rbt_zp_jg_2 = (RadioButton) findViewById(R.id.rbt_zp_jg_2);
		rbt_zp_jg_3 = (RadioButton) findViewById(R.id.rbt_zp_jg_3);
		rbt_zp_jg_4 = (RadioButton) findViewById(R.id.rbt_zp_jg_4);
		rbt_zp_jg_5 = (RadioButton) findViewById(R.id.rbt_zp_jg_5);
		rbt_zp_jg_6 = (RadioButton) findViewById(R.id.rbt_zp_jg_6);
		// All six money buttons also share onCheck, which fires alongside the group listeners and
		// clears the other group, so two separate RadioGroups behave as one.
		rbt_zp_jg_1.setOnCheckedChangeListener(onCheck);
		rbt_zp_jg_2.setOnCheckedChangeListener(onCheck);
		rbt_zp_jg_3.setOnCheckedChangeListener(onCheck);
		rbt_zp_jg_4.setOnCheckedChangeListener(onCheck);
		rbt_zp_jg_5.setOnCheckedChangeListener(onCheck);
		rbt_zp_jg_6.setOnCheckedChangeListener(onCheck);

		rbt_js_jl = (CheckBox) findViewById(R.id.rbt_js_jl);
		edt_js_dp = (EditText) findViewById(R.id.edt_js_dp);
		lay_jishi_gridview = (LinearLayout) findViewById(R.id.lay_gridview_js);
		lay_jishi_gridview_xx = (LinearLayout) findViewById(R.id.lay_gridview_js_xx);
	}
	
	/**
	 * Sets the first visible section from whichever tab button the layout starts checked. The
	 * first matching branch wins, and if none is checked all three sections keep their layout
	 * visibility.
	 */
	private void Yanzheng() {
		if(rbt_zp.isChecked()){
			btn_fenlei.setText("分类");
			lay_zuoping.setVisibility(View.VISIBLE);
			lay_jishi.setVisibility(View.GONE);
			lay_dianpu.setVisibility(View.GONE);
		}else if(rbt_js.isChecked()){
			lay_zuoping.setVisibility(View.GONE);
			lay_jishi.setVisibility(View.VISIBLE);
			lay_dianpu.setVisibility(View.GONE);
			btn_fenlei.setText("地区");
		}else if(rbt_dp.isChecked()){
			lay_jishi.setVisibility(View.GONE);
			lay_zuoping.setVisibility(View.GONE);
			lay_dianpu.setVisibility(View.VISIBLE);	
			btn_fenlei.setText("区域");
		}else if(rbt_yy.isChecked()){
		}
	}
	
	/**
	 * Builds nine sample entries, i from 1 to 9. For example i=3 gives id "3", money "300" (i*100)
	 * and xiaoshou "1003", because "100" + i is string concatenation, not addition.
	 */
	private void SelectData_Zuoping() {
		//生成作品列表的示例数据
		list_zuoping = new ArrayList<Eyelash_zuopingInfo>();
		for(int i=1;i<10;i++){
			Eyelash_zuopingInfo sd = new Eyelash_zuopingInfo();
			
			sd.setId(i+"");
			sd.setImage("");
			// Money is stored as a plain integer string because Paixu_Jiage parses it with
			// Integer.parseInt; a non-numeric value would throw NumberFormatException there.
			sd.setMoney((i*100) +"");
			sd.setName("第" + i + "个");
			sd.setTime("2014-12-24 12:24:1" + i);
			sd.setXiaoshou("100" + i);
			list_zuoping.add(sd);
		}
		// Mode 0 makes the first grid read list_zuoping directly.
		InitData_Zuopin(lay_zuoping_gridview,0);
	}

	private void SelectData_Jishi() {
		//生成技师列表的示例数据
		list_jishi = new ArrayList<Eyelash_JishiInfo>();
		// The xingxing value must stay a numeric string because JishiAdapter passes it through
		// Integer.parseInt to huaXingxing.
		for(int i=1;i<10;i++){
			Eyelash_JishiInfo js = new Eyelash_JishiInfo();
			js.setId(i+"");
			js.setHead("");			
			js.setJiedannum("10"+i);
			js.setName("第" + i + "个");
			// Wraps the count: i=1..5 gives 1..5 and i=6..9 gives 1..4, so no entry gets more than
			// five stars.
			if(i>5){
				js.setXingxing((i-5)+"");
			}else{
				js.setXingxing(i+"");
			}
			list_jishi.add(js);
		}
		InitData_Jishi(lay_jishi_gridview);
	}
	
	/**
	 * Adds a new two-column grid without clearing the container first; its only caller is
	 * SelectData_Jishi, which onCreate calls once.
	 */
	private void InitData_Jishi(ViewGroup view) {
		GridView gv = new GridView(this);
		gv.setNumColumns(2);
		gv.setVerticalSpacing(30);
		gv.setOnItemClickListener(onItemClick_Jishi);
		gv.setAdapter(new JishiAdapter());
		view.addView(gv);
	}

	/**
	 * Reads list_jishi on each call, so changes to that list show up on the next redraw without a
	 * new adapter.
	 */
	class JishiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_jishi.size() ;
		}
		@Override
		public Object getItem(int position) {
			return list_jishi.get(position) ;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
			// Inflates only when the grid has no recycled cell; a reused cell still holds the star
			// views from its previous position until huaXingxing clears them.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.eyelash_jishi_item_layout, null);
				}
			ImageView view = (ImageView) convertView.findViewById(R.id.img_js_item_image);
			TextView txt_name = (TextView) convertView.findViewById(R.id.txt_js_item_name);
			TextView txt_jiedannum = (TextView) convertView.findViewById(R.id.txt_js_jiedan_item);
			LinearLayout lay_xingxing = (LinearLayout) convertView.findViewById(R.id.lay_gridview_js_xx);
			
			txt_name.setText(list_jishi.get(position).name);
			txt_jiedannum.setText("已接单:"+list_jishi.get(position).jiedannum +"单");
			// The star row is rebuilt for each bind, so scrolling a recycled cell to a new
			// position redraws its count rather than adding to it.
			huaXingxing(lay_xingxing,Integer.parseInt(list_jishi.get(position).xingxing));
		return convertView;
		}
	}
	
	private ViewGroup group;
	private View[] Views;
	/**
	 * Draws num small 25 by 25 star images into layout. removeAllViews runs first so a recycled
	 * cell never piles up stars. A zero count leaves the row empty, and a negative count makes the
	 * array allocation throw NegativeArraySizeException.
	 */
	private void huaXingxing(ViewGroup layout, int num) {
		Views = new ImageView[num];
		layout.removeAllViews();
		group = layout;
		for (int i = 0; i < num; i++) {
			view = new ImageView(this);
			android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					25, 25);
			lp.setMargins(0, 0, 5, 5);
			view.setLayoutParams(lp);
			view.setPadding(5, 5, 5, 5);
			Views[i] = view;
			Views[i].setBackgroundResource(R.drawable.piongjixianshi);
			group.addView(Views[i]);
		}

	}
	
	/**
	 * Shows the tapped entry's xingxing value; position indexes list_jishi directly because
	 * JishiAdapter returns items in list order.
	 */
	AdapterView.OnItemClickListener onItemClick_Jishi = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Toast.makeText(EyelashMain_Activity.this,
					"点击了的作品" + list_jishi.get(position).xingxing, 3)
					.show();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 0 selects list_zuoping; any other value selects list_zuoping_jspx. ZuopingAdapter checks it
	 * separately in getCount, getItem and getView.
	 */
	private int paixu=0;
	/**
	 * Clears the container before adding a fresh grid, so repeated calls from filters and the sort
	 * toggles replace the grid instead of stacking new ones.
	 */
	private void InitData_Zuopin(ViewGroup view, int px) {
		view.removeAllViews();
		GridView gv = new GridView(this);
		gv.setNumColumns(2);
		gv.setVerticalSpacing(30);
		gv.setOnItemClickListener(onItemClick_Zuoping);
		// ZuopingAdapter reads paixu on each call rather than capturing it. This field must be set before
		// the adapter is attached, and changing it also affects any grid still showing.
		paixu= px;
		gv.setAdapter(new ZuopingAdapter());
		view.addView(gv);
	}
	
	class ZuopingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// getCount and getView must use the same list; they do because both branch on the same
			// paixu value, which only InitData_Zuopin changes.
			return paixu==0?list_zuoping.size():list_zuoping_jspx.size();
		}

		@Override
		public Object getItem(int position) {
			return paixu==0?list_zuoping.get(position):list_zuoping_jspx.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.eyelash_zuoping_item_layout, null);
			}
			ImageView view = (ImageView) convertView.findViewById(R.id.img_zp_item_image);
			
			TextView txt_name = (TextView) convertView.findViewById(R.id.txt_zp_item_name);
			TextView txt_money = (TextView) convertView.findViewById(R.id.txt_zp_item_money);
			
			if(paixu==0){
				txt_name.setText(list_zuoping.get(position).name);
				txt_money.setText("￥ " +list_zuoping.get(position).money);
			}else{
				txt_name.setText(list_zuoping_jspx.get(position).name);
				txt_money.setText("￥ " +list_zuoping_jspx.get(position).money);
			}
			return convertView;
		}
	}

	/**
	 * Every tap starts the same explicit intent for Eyelash_ZuopingDetalActivity; neither position
	 * nor id is put into it.
	 */
	AdapterView.OnItemClickListener onItemClick_Zuoping = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startActivity(new Intent(EyelashMain_Activity.this, Eyelash_ZuopingDetalActivity.class));
		}
	};
	
	/**
	 * Refills list_zuoping_jspx with copies of entries whose money is at least Jiage_Di and, when
	 * Jiage_Gao is positive, below Jiage_Gao. A Jiage_Gao of zero or less removes the upper limit.
	 * With sample money 100 to 900, (150, 299) keeps only 200 and (900, 0) keeps only 900. The
	 * grid is then rebuilt in mode 1.
	 */
	private void Paixu_Jiage(int Jiage_Di,int Jiage_Gao){
		// Clearing first means the results of an earlier range never leak into a new one; an empty
		// result simply shows an empty grid.
		list_zuoping_jspx.clear();
		if(Jiage_Gao>0){
			for(int i = 0;i<list_zuoping.size();i++){
				// Each match is copied field by field into a new object, so the filtered list does
				// not share entry objects with list_zuoping.
				Eyelash_zuopingInfo eye_zp = new Eyelash_zuopingInfo();
				if(Integer.parseInt(list_zuoping.get(i).getMoney())>=Jiage_Di && Integer.parseInt(list_zuoping.get(i).getMoney())<Jiage_Gao ){
					eye_zp.setId(list_zuoping.get(i).getId());
					eye_zp.setImage(list_zuoping.get(i).getImage());
					eye_zp.setMoney(list_zuoping.get(i).getMoney());
					eye_zp.setName(list_zuoping.get(i).getName());
					eye_zp.setTime(list_zuoping.get(i).getTime());
					eye_zp.setXiaoshou(list_zuoping.get(i).getXiaoshou());
					list_zuoping_jspx.add(eye_zp);
				}
			}
		}else{
			for(int i = 0;i<list_zuoping.size();i++){
				Eyelash_zuopingInfo eye_zp = new Eyelash_zuopingInfo();
				if(Integer.parseInt(list_zuoping.get(i).getMoney())>=Jiage_Di){
					eye_zp.setId(list_zuoping.get(i).getId());
					eye_zp.setImage(list_zuoping.get(i).getImage());
					eye_zp.setMoney(list_zuoping.get(i).getMoney());
					eye_zp.setName(list_zuoping.get(i).getName());
					eye_zp.setTime(list_zuoping.get(i).getTime());
					eye_zp.setXiaoshou(list_zuoping.get(i).getXiaoshou());
					list_zuoping_jspx.add(eye_zp);
				}
			}
		}
		InitData_Zuopin(lay_zuoping_gridview, 1);
	}

	RadioGroup.OnCheckedChangeListener onChange1 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if(checkedId==rbt_zp_jg_1.getId()){
				// The isChecked test means a report for a button that is not checked does not
				// rebuild the grid. When onCheck calls clearCheck on this group, the id reported
				// is -1, which matches no branch.
				if(rbt_zp_jg_1.isChecked()){
				// The first button removes the filter by returning to mode 0 instead of calling
				// Paixu_Jiage.
				InitData_Zuopin(lay_zuoping_gridview, 0);
				}
			}else if(checkedId==rbt_zp_jg_2.getId()){
				if(rbt_zp_jg_2.isChecked()){
					// The ranges are lower-inclusive and upper-exclusive, so a money value of
					// exactly 149 falls outside both (0, 149) and (150, 299).
					Paixu_Jiage(0, 149);
				}
			}else if(checkedId==rbt_zp_jg_3.getId()){
				if(rbt_zp_jg_3.isChecked()){
					Paixu_Jiage(150, 299);
				}
			}
		}
	};
	
	RadioGroup.OnCheckedChangeListener onChange2 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if(checkedId==rbt_zp_jg_4.getId()){
				if(rbt_zp_jg_4.isChecked()){
					Paixu_Jiage(300, 599);
				}
			}else if(checkedId==rbt_zp_jg_5.getId()){
				if(rbt_zp_jg_5.isChecked()){
					Paixu_Jiage(600, 899);
				}
			}else if(checkedId==rbt_zp_jg_6.getId()){
				if(rbt_zp_jg_6.isChecked()){
					
					// Upper bound 0 takes the open-ended branch in Paixu_Jiage, keeping every
					// entry at 900 or more.
					Paixu_Jiage(900, 0);
				}
			}
		}
	};
	
	
	CompoundButton.OnCheckedChangeListener onCheck=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Acts only on the button becoming checked; the uncheck event from the same swap is
			// ignored, so the other group is not cleared twice.
			if(isChecked){
				if(buttonView.getParent()==ra1){
					ra2.clearCheck();
				}else if(buttonView.getParent()==ra2){
					ra1.clearCheck();
				}
					// Choosing a money range clears the three sort checkboxes and resets their
					// backgrounds, mirroring the sort cases in onClick, which uncheck all six
					// money buttons.
					rbt_zp_px_mr.setChecked(false);
					rbt_zp_px_xs.setChecked(false);
					rbt_zp_px_sj.setChecked(false);
					lay_zuoping_paixu_moren.setBackgroundResource(R.drawable.jiage);
					lay_zuoping_paixu_xiaoshou.setBackgroundResource(R.drawable.jiage);
					lay_zuoping_paixu_shijian.setBackgroundResource(R.drawable.jiage);
					
			}
		}
	}; 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both header toggles first reset the grid to the full list, so opening or closing either
		// panel drops any active money filter.
		case R.id.rbt_zuoping_px:
			InitData_Zuopin(lay_zuoping_gridview, 0);
			if(rbt_zp_px.isChecked()){
				// The two header checkboxes act as a pair: checking one unchecks the other and
				// shows only its own panel, and unchecking either hides both panels.
				rbt_zp_jg.setChecked(false);
				lay_zuoping_paixu.setVisibility(View.VISIBLE);
				lay_zuoping_jiage.setVisibility(View.GONE);
			}else{
				lay_zuoping_paixu.setVisibility(View.GONE);
				lay_zuoping_jiage.setVisibility(View.GONE);
			}
			break;
		case R.id.rbt_zuoping_jg:
			InitData_Zuopin(lay_zuoping_gridview, 0);
			if(rbt_zp_jg.isChecked()){
				rbt_zp_px.setChecked(false);
				lay_zuoping_jiage.setVisibility(View.VISIBLE);
				lay_zuoping_paixu.setVisibility(View.GONE);
			}else{
				lay_zuoping_jiage.setVisibility(View.GONE);
				lay_zuoping_paixu.setVisibility(View.GONE);
			}
			break;
		// Each sort case highlights its own row with jiage_xuanzhong and sets the other two back
		// to jiage, so only one row looks selected.
		case R.id.rbt_zuoping_px_mr:	
				lay_zuoping_paixu_moren.setBackgroundResource(R.drawable.jiage_xuanzhong);
				lay_zuoping_paixu_xiaoshou.setBackgroundResource(R.drawable.jiage);
				lay_zuoping_paixu_shijian.setBackgroundResource(R.drawable.jiage);
				rbt_zp_jg_1.setChecked(false);
				rbt_zp_jg_2.setChecked(false);
				rbt_zp_jg_3.setChecked(false);
				rbt_zp_jg_4.setChecked(false);
				rbt_zp_jg_5.setChecked(false);
				rbt_zp_jg_6.setChecked(false);
			break;
		case R.id.rbt_zuoping_px_sj:
				rbt_zp_jg_1.setChecked(false);
				rbt_zp_jg_2.setChecked(false);
				rbt_zp_jg_3.setChecked(false);
				rbt_zp_jg_4.setChecked(false);
				rbt_zp_jg_5.setChecked(false);
				rbt_zp_jg_6.setChecked(false);
			lay_zuoping_paixu_moren.setBackgroundResource(R.drawable.jiage);
			lay_zuoping_paixu_xiaoshou.setBackgroundResource(R.drawable.jiage);
			lay_zuoping_paixu_shijian.setBackgroundResource(R.drawable.jiage_xuanzhong);
			if(rbt_zp_px_sj.isChecked()){

			}else{

			}
			break;
		case R.id.rbt_zuoping_px_xs:
				rbt_zp_jg_1.setChecked(false);
				rbt_zp_jg_2.setChecked(false);
				rbt_zp_jg_3.setChecked(false);
				rbt_zp_jg_4.setChecked(false);
				rbt_zp_jg_5.setChecked(false);
				rbt_zp_jg_6.setChecked(false);
			lay_zuoping_paixu_moren.setBackgroundResource(R.drawable.jiage);
			lay_zuoping_paixu_xiaoshou.setBackgroundResource(R.drawable.jiage_xuanzhong);
			lay_zuoping_paixu_shijian.setBackgroundResource(R.drawable.jiage);
			if(rbt_zp_px_xs.isChecked()){
			}else{
			}
			break;
		// Unlike Yanzheng, the tab cases also hide lay_yuyue and show lay_top, so the visible set
		// after a tap can differ from the one set at startup.
		case R.id.rbt_zuoping:	
			if(rbt_zp.isChecked()){
				lay_zuoping.setVisibility(View.VISIBLE);
				lay_jishi.setVisibility(View.GONE);
				lay_dianpu.setVisibility(View.GONE);
				lay_yuyue.setVisibility(View.GONE);
				lay_top.setVisibility(View.VISIBLE);
				btn_fenlei.setText("分类");
			}
			break;
		case R.id.rbt_jishi:	
			if(rbt_js.isChecked()){
				lay_zuoping.setVisibility(View.GONE);
				lay_jishi.setVisibility(View.VISIBLE);
				lay_dianpu.setVisibility(View.GONE);
				lay_yuyue.setVisibility(View.GONE);
				lay_top.setVisibility(View.VISIBLE);
				btn_fenlei.setText("地区");
			}
			break;
		case R.id.rbt_dianpu:	
			if(rbt_dp.isChecked()){
				lay_zuoping.setVisibility(View.GONE);
				lay_jishi.setVisibility(View.GONE);
				lay_dianpu.setVisibility(View.VISIBLE);
				lay_yuyue.setVisibility(View.GONE);
				lay_top.setVisibility(View.VISIBLE);
				btn_fenlei.setText("区域");
			}
			break;
		case R.id.rbt_yuyue:	
			if(rbt_yy.isChecked()){
				
				
			}
			break;
		// Closes this activity; Android then shows whatever screen is beneath it on the back
		// stack.
		case R.id.top_back:
			finish();
			break;

		}
	}

}
