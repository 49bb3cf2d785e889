/*
 * Drives a screen with three tabs (works, technicians, shops) plus a booking button, swapping the
 * visible content panel and the label of the top-right button to match. onCreate inflates the
 * layout, findview caches the widgets and wires this activity or the field-held listeners to them,
 * and Yanzheng then shows the panel for whichever tab starts checked. The works panel has a strip
 * of three sort checkboxes and six price radio buttons split over two RadioGroups, and onClick and
 * onCheck keep a sort choice and a price choice from being active together. Grid adapters render
 * entries from list_zuoping and list_jishi, and an OK return from the shop detail screen switches
 * to the technician tab.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvo.daiweila.info.Eyelash_JishiInfo;
import com.bririvo.daiweila.info.Eyelash_zuopingInfo;
import com.bririvo.daiweina.R;

import java.util.List;

/**
 * 美甲主页
 */
public class MeijiaMainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * huaXingxing reuses this field for the star ImageView it is building, so it only ever holds
	 * the last star created.
	 */
	private View view;
	private RadioGroup ra;
	private RadioButton rbt_zp;
	private RadioButton rbt_js;
	private RadioButton rbt_dp;
	private Button rbt_yy;
	private CheckBox rbt_zp_px_mr;
	private CheckBox rbt_zp_px_xs;
	private CheckBox rbt_zp_px_sj;
	private CheckBox rbt_zp_px;
	private CheckBox rbt_zp_jg;
	private RadioButton rbt_zp_jg_1;
	private RadioButton rbt_zp_jg_2;
	private RadioButton rbt_zp_jg_3;
	private RadioButton rbt_zp_jg_4;
	private RadioButton rbt_zp_jg_5;
	private RadioButton rbt_zp_jg_6;
	private CheckBox rbt_js_jl;
	private EditText edt_js_dp;
	private RadioGroup ra1;
	private RadioGroup ra2;
	private LinearLayout lay_zuoping;
	private LinearLayout lay_jishi;
	private LinearLayout lay_dianpu;
	private LinearLayout lay_yuyue;
	private LinearLayout lay_zuoping_paixu;
	private LinearLayout lay_zuoping_jiage;
	private LinearLayout lay_zuoping_paixu_moren;
	private LinearLayout lay_zuoping_paixu_xiaoshou;
	private LinearLayout lay_zuoping_paixu_shijian;
	private LinearLayout lay_zuoping_gridview;
	private LinearLayout lay_jishi_gridview;
	private LinearLayout lay_jishi_gridview_xx;
	private RelativeLayout lay_top;
	private LinearLayout zuopin;
	private LinearLayout jishi;
	/**
	 * Links the shop detail launch in onClick to the result check in onActivityResult, so both
	 * must use the same value.
	 */
	static final int DIANPU_REQUESTCODE = 0;
	/**
	 * Stays null until the first press of the top-right button, which builds it, and is reused
	 * after that.
	 */
	private PopupWindow pop;
	private Button btn_back;// 返回按钮
	private Button btn_fenlei;// 分类按钮
	/**
	 * The adapters read these lists directly, so they must be non-null before a grid built by
	 * InitData_Jishi or InitData_Zuopin asks for its count.
	 */
	List<Eyelash_JishiInfo> list_jishi;
	List<Eyelash_zuopingInfo> list_zuoping;

	/**
	 * Must run after setContentView, because every lookup needs the inflated layout, and before
	 * any listener fires, because the listeners read the fields assigned here. The listener fields
	 * it registers are set up at construction, so they already exist when it runs.
	 */
	private void findview() {
		((TextView) findViewById(R.id.top_title))
				.setBackgroundResource(R.drawable.meijia_daohang);
		btn_back = (Button) findViewById(R.id.top_back);
		btn_back.setOnClickListener(this);
		btn_fenlei = (Button) findViewById(R.id.top_fenlei);
		btn_fenlei.setOnClickListener(this);
		// Only visibility is set here; the button's label comes from Yanzheng or the tab cases in
		// onClick.
		btn_fenlei.setVisibility(View.VISIBLE);
		lay_zuoping = (LinearLayout) findViewById(R.id.lay_zp);
		lay_jishi = (LinearLayout) findViewById(R.id.lay_js);
		lay_dianpu = (LinearLayout) findViewById(R.id.lay_dp);
		lay_dianpu.setOnClickListener(this);
		lay_yuyue = (LinearLayout) findViewById(R.id.lay_yy);
		lay_top = (RelativeLayout) findViewById(R.id.top_titles);
		lay_zuoping_paixu = (LinearLayout) findViewById(R.id.lay_zp_px);
		lay_zuoping_jiage = (LinearLayout) findViewById(R.id.lay_zp_jg);
		lay_zuoping_paixu_moren = (LinearLayout) findViewById(R.id.lay_zp_px_mr);
		lay_zuoping_paixu_xiaoshou = (LinearLayout) findViewById(R.id.lay_zp_px_xs);
		lay_zuoping_paixu_shijian = (LinearLayout) findViewById(R.id.lay_zp_px_sj);
		lay_zuoping_gridview = (LinearLayout) findViewById(R.id.lay_gridview);
		ra = (RadioGroup) findViewById(R.id.ra_mj);
		ra1 = (RadioGroup) findViewById(R.id.rgp_zp_jg_1);
		ra2 = (RadioGroup) findViewById(R.id.rgp_zp_jg_2);
		// ra1 holds price buttons 1 to 3 and ra2 holds 4 to 6, as the id checks in onChange1 and
		// onChange2 show.
		ra1.setOnCheckedChangeListener(onChange1);
		ra2.setOnCheckedChangeListener(onChange2);
		rbt_zp = (RadioButton) findViewById(R.id.rbt_zuoping);
		rbt_js = (RadioButton) findViewById(R.id.rbt_jishi);
		rbt_dp = (RadioButton) findViewById(R.id.rbt_dianpu);
		rbt_yy = (Button) findViewById(R.id.rbt_yuyue);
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
		// All six price buttons share onCheck, which tells the two groups apart by each button's
		// parent.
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

		// 点击 技师 中的临时按钮 跳转到技师详情页面
		jishi = (LinearLayout) findViewById(R.id.linshi_jishi);
		// Opens the technician detail screen without extras, so that screen is not told which
		// technician was picked.
		jishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeijiaMainActivity.this,
						MeijiaJishiDetailActivity.class);
				startActivity(intent);
			}
		});

		// 点击 作品中的临时按钮 跳转到作品详情页面
		zuopin = (LinearLayout) findViewById(R.id.linshi_zuopin);
		zuopin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeijiaMainActivity.this,
						MeijiaZuopingDetailActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meijia_main_layolut);
		findview();
		// Runs after findview because it reads the cached tab buttons, and shows the panel of the
		// tab checked in the layout.
		Yanzheng();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the shop detail screen started under DIANPU_REQUESTCODE switches
		// to the technician tab; any other code or a cancelled return leaves the current tab.
		if (requestCode == DIANPU_REQUESTCODE && resultCode == RESULT_OK) {
			rbt_js.setChecked(true);
			Yanzheng();
		}
	}

	/***
	 * 验证 所选中的RadioGroup 然后改变页面显示内容
	 */
	private void Yanzheng() {
		// Tests works first, then technicians, then shops, so if more than one reports checked the
		// earliest wins; if none is checked, no panel changes. Unlike the tab cases in onClick, it
		// leaves the booking panel and top bar as they are.
		if (rbt_zp.isChecked()) {
			btn_fenlei.setText("分类");
			lay_zuoping.setVisibility(View.VISIBLE);
			lay_jishi.setVisibility(View.GONE);
			lay_dianpu.setVisibility(View.GONE);
		} else if (rbt_js.isChecked()) {
			lay_zuoping.setVisibility(View.GONE);
			lay_jishi.setVisibility(View.VISIBLE);
			lay_dianpu.setVisibility(View.GONE);
			btn_fenlei.setText("地区");
		} else if (rbt_dp.isChecked()) {
			lay_jishi.setVisibility(View.GONE);
			lay_zuoping.setVisibility(View.GONE);
			lay_dianpu.setVisibility(View.VISIBLE);
			btn_fenlei.setText("区域");
		}
	}

	/**
	 * Adds a new two-column grid to v on every call, so calling it twice on one container stacks
	 * two grids; the 30 vertical spacing is in pixels.
	 */
	private void InitData_Jishi(ViewGroup v) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(2); // 设置每行列数
		gridView.setVerticalSpacing(30);
		gridView.setOnItemClickListener(onItemClick_Jishi);
		gridView.setAdapter(new JishiAdapter());
		v.addView(gridView);
	}

	/**
	 * Empties layout first so a recycled item view keeps no stars from an earlier row, then adds
	 * xinxing stars. Each star is a 25 by 25 pixel view with 5 px padding and a 5 px right and
	 * bottom margin, so 3 stars take 3 × 30 = 90 px along a horizontal row. Zero leaves the layout
	 * empty; a negative count throws NegativeArraySizeException when the array is made. The view,
	 * Views and group fields are overwritten on each call.
	 */
	private void huaXingxing(ViewGroup layout, int xinxing) {
		Views = new ImageView[xinxing];// 初始化
		layout.removeAllViews();// 清空所容器中中的所有view
		group = layout;
		for (int i = 0; i < xinxing; i++) {

			view = new ImageView(MeijiaMainActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					25, 25);
			layoutParams.setMargins(0, 0, 5, 5);// view的左上右下的位置
			view.setLayoutParams(layoutParams);// 设置星星图标的布局参数
			view.setPadding(5, 5, 5, 5);
			Views[i] = view;
			Views[i].setBackgroundResource(R.drawable.piongjixianshi);

			group.addView(Views[i]);
		}

	}

	/**
	 * Both fields only hold the stars from the most recent huaXingxing call.
	 */
	private ViewGroup group;// 存放星星的容器
	private View[] Views;// 图片view

	/**
	 * Same grid setup as InitData_Jishi, but backed by ZuopingAdapter and opening the works detail
	 * screen.
	 */
	private void InitData_Zuopin(ViewGroup v) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(2); // 设置每行列数
		gridView.setVerticalSpacing(30);
		gridView.setOnItemClickListener(onItemClick_Zuoping);
		gridView.setAdapter(new ZuopingAdapter());
		v.addView(gridView);
	}

	/**
	 * Ignores position and id, so every technician cell opens the same detail screen without
	 * extras.
	 */
	AdapterView.OnItemClickListener onItemClick_Jishi = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MeijiaMainActivity.this,
					MeijiaJishiDetailActivity.class);
			startActivity(intent);
		}

	};

	/**
	 * Does nothing; the grids built here use onItemClick_Jishi and onItemClick_Zuoping instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	AdapterView.OnItemClickListener onItemClick_Zuoping = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startActivity(new Intent(MeijiaMainActivity.this,
					MeijiaZuopingDetailActivity.class));
		}
	};
	/**
	 * When ra1 is cleared by onCheck or a sort click, checkedId is -1, which matches no button, so
	 * no toast appears; otherwise it shows the chosen price index 1 to 3.
	 */
	RadioGroup.OnCheckedChangeListener onChange1 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rbt_zp_jg_1.getId()) {
				if (rbt_zp_jg_1.isChecked()) {
					Toast.makeText(MeijiaMainActivity.this, "1",
							Toast.LENGTH_SHORT).show();
				}
			} else if (checkedId == rbt_zp_jg_2.getId()) {
				if (rbt_zp_jg_2.isChecked()) {
					Toast.makeText(MeijiaMainActivity.this, "2",
							Toast.LENGTH_SHORT).show();
				}
			} else if (checkedId == rbt_zp_jg_3.getId()) {
				if (rbt_zp_jg_3.isChecked()) {
					Toast.makeText(MeijiaMainActivity.this, "3",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * Mirror of onChange1 for ra2, showing 4 to 6.
	 */
	RadioGroup.OnCheckedChangeListener onChange2 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rbt_zp_jg_4.getId()) {
				if (rbt_zp_jg_4.isChecked()) {
					Toast.makeText(MeijiaMainActivity.this, "4",
							Toast.LENGTH_SHORT).show();
				}
			} else if (checkedId == rbt_zp_jg_5.getId()) {
				if (rbt_zp_jg_5.isChecked()) {
					Toast.makeText(MeijiaMainActivity.this, "5",
							Toast.LENGTH_SHORT).show();
				}

			} else if (checkedId == rbt_zp_jg_6.getId()) {
				if (rbt_zp_jg_6.isChecked()) {
					Toast.makeText(MeijiaMainActivity.this, "6",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * Acts only when a button becomes checked. Clearing the other group gives one choice across
	 * all six buttons even though they sit in two RadioGroups: checking button 5 clears ra1, so a
	 * checked button 2 drops out. The uncheck events this causes arrive with isChecked false and
	 * fall through, so nothing loops.
	 */
	CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Compares the direct parent, so each price button must be an immediate child of
				// ra1 or ra2; with a wrapper layout in between, neither branch would match.
				if (buttonView.getParent() == ra1) {
					ra2.clearCheck();
				} else if (buttonView.getParent() == ra2) {
					ra1.clearCheck();
				}
				// Picking a price cancels any sort choice and puts all three sort rows back on the
				// unselected background.
				rbt_zp_px_mr.setChecked(false);
				rbt_zp_px_xs.setChecked(false);
				rbt_zp_px_sj.setChecked(false);
				lay_zuoping_paixu_moren
						.setBackgroundResource(R.drawable.jiage);
				lay_zuoping_paixu_xiaoshou
						.setBackgroundResource(R.drawable.jiage);
				lay_zuoping_paixu_shijian
						.setBackgroundResource(R.drawable.jiage);
			}
		}
	};

	/**
	 * 初始化菜单Pop
	 */
	private void initPopWindow() {
		// Inflated with the application context and no parent, so the root layout params of the
		// popup layout are ignored and its size comes from the constructor: 100 px wide, wrap
		// content high.
		View popView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.fenlei_pop, null);
		pop = new PopupWindow(popView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置背景，使点击外部时弹窗可消失
		pop.setBackgroundDrawable(new BitmapDrawable());

		// Outside touch, touchable and focusable together let the popup take taps and key events
		// and close on a tap outside or the back key.
		pop.setOutsideTouchable(true);
		// 动画
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setContentView(popView);

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.rbt_zuoping_px:
			// The sort and price checkboxes act as exclusive headers: checking one unchecks the
			// other and shows only its panel, and unchecking it hides both panels.
			if (rbt_zp_px.isChecked()) {
				rbt_zp_jg.setChecked(false);
				lay_zuoping_paixu.setVisibility(View.VISIBLE);
				lay_zuoping_jiage.setVisibility(View.GONE);
			} else {
				lay_zuoping_paixu.setVisibility(View.GONE);
				lay_zuoping_jiage.setVisibility(View.GONE);
			}
			break;
		case R.id.rbt_zuoping_jg:
			if (rbt_zp_jg.isChecked()) {
				rbt_zp_px.setChecked(false);
				lay_zuoping_jiage.setVisibility(View.VISIBLE);
				lay_zuoping_paixu.setVisibility(View.GONE);
			} else {
				lay_zuoping_jiage.setVisibility(View.GONE);
				lay_zuoping_paixu.setVisibility(View.GONE);
			}
			break;
		// Choosing a sort clears all six price buttons and highlights only its own row, which
		// mirrors what onCheck does for price. clearCheck makes each group forget its choice too,
		// so the same price can be checked again.
		case R.id.rbt_zuoping_px_mr:
			// The default sort shows the same toast whatever the checkbox state, while sales and
			// time report a direction.
			lay_zuoping_paixu_moren
					.setBackgroundResource(R.drawable.jiage_xuanzhong);
			lay_zuoping_paixu_xiaoshou.setBackgroundResource(R.drawable.jiage);
			lay_zuoping_paixu_shijian.setBackgroundResource(R.drawable.jiage);
			rbt_zp_jg_1.setChecked(false);
			rbt_zp_jg_2.setChecked(false);
			rbt_zp_jg_3.setChecked(false);
			rbt_zp_jg_4.setChecked(false);
			rbt_zp_jg_5.setChecked(false);
			rbt_zp_jg_6.setChecked(false);
			ra1.clearCheck();
			ra2.clearCheck();
			Toast.makeText(this, "默认排序", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rbt_zuoping_px_xs:
			rbt_zp_jg_1.setChecked(false);
			rbt_zp_jg_2.setChecked(false);
			rbt_zp_jg_3.setChecked(false);
			rbt_zp_jg_4.setChecked(false);
			rbt_zp_jg_5.setChecked(false);
			rbt_zp_jg_6.setChecked(false);
			ra1.clearCheck();
			ra2.clearCheck();
			lay_zuoping_paixu_moren.setBackgroundResource(R.drawable.jiage);
			lay_zuoping_paixu_xiaoshou
					.setBackgroundResource(R.drawable.jiage_xuanzhong);
			lay_zuoping_paixu_shijian.setBackgroundResource(R.drawable.jiage);
			// A CheckBox flips its state before its click listener runs, so repeated taps
			// alternate between the two direction toasts.
			if (rbt_zp_px_xs.isChecked()) {
				Toast.makeText(this, "销售排序上", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "销售排序下", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rbt_zuoping_px_sj:
			rbt_zp_jg_1.setChecked(false);
			rbt_zp_jg_2.setChecked(false);
			rbt_zp_jg_3.setChecked(false);
			rbt_zp_jg_4.setChecked(false);
			rbt_zp_jg_5.setChecked(false);
			rbt_zp_jg_6.setChecked(false);
			ra1.clearCheck();
			ra2.clearCheck();
			lay_zuoping_paixu_moren.setBackgroundResource(R.drawable.jiage);
			lay_zuoping_paixu_xiaoshou.setBackgroundResource(R.drawable.jiage);
			lay_zuoping_paixu_shijian
					.setBackgroundResource(R.drawable.jiage_xuanzhong);
			if (rbt_zp_px_sj.isChecked()) {
				Toast.makeText(this, "时间排序上", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "时间排序下", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.top_back:// 返回按钮
			finish();
			break;
		case R.id.top_fenlei:// 分类按钮
			// Built once on first use, then shown again anchored below the pressed button.
			if (pop == null) {
				initPopWindow();
			}
			pop.showAsDropDown(v);
			break;
		// Unlike Yanzheng, the tab cases also hide the booking panel and show the top bar, and
		// each acts only if its button is checked after the click.
		case R.id.rbt_zuoping:
			if (rbt_zp.isChecked()) {
				lay_zuoping.setVisibility(View.VISIBLE);
				lay_jishi.setVisibility(View.GONE);
				lay_dianpu.setVisibility(View.GONE);
				lay_yuyue.setVisibility(View.GONE);
				lay_top.setVisibility(View.VISIBLE);
				btn_fenlei.setText("分类");
			}
			break;
		case R.id.rbt_jishi:
			if (rbt_js.isChecked()) {
				lay_zuoping.setVisibility(View.GONE);
				lay_jishi.setVisibility(View.VISIBLE);
				lay_dianpu.setVisibility(View.GONE);
				lay_yuyue.setVisibility(View.GONE);
				lay_top.setVisibility(View.VISIBLE);
				btn_fenlei.setText("地区");
			}
			break;
		case R.id.rbt_dianpu:
			if (rbt_dp.isChecked()) {
				lay_zuoping.setVisibility(View.GONE);
				lay_jishi.setVisibility(View.GONE);
				lay_dianpu.setVisibility(View.VISIBLE);
				lay_yuyue.setVisibility(View.GONE);
				lay_top.setVisibility(View.VISIBLE);
				btn_fenlei.setText("区域");
			}
			break;
		case R.id.rbt_yuyue:
			Intent intent = new Intent(this, MeijiaYuyueActivity.class);
			startActivity(intent);
			break;
		// Started for a result so onActivityResult can switch to the technician tab when the shop
		// screen returns OK.
		case R.id.lay_dp:
			Intent intendianpu = new Intent(this,
					MeijiaDianpuDetailActivity.class);
			startActivityForResult(intendianpu, DIANPU_REQUESTCODE);
			break;
		default:
			break;
		}

	}

	/**
	 * Item ids are plain positions, so an id names a different entry once list_zuoping is
	 * reordered.
	 */
	class ZuopingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_zuoping.size();
		}

		@Override
		public Object getItem(int position) {
			return list_zuoping.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater;

			inflater = LayoutInflater.from(getBaseContext());
			// Inflates only when no recycled view is given; a reused view keeps its old children,
			// so each field is looked up and overwritten below.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.eyelash_zuoping_item_layout, null);
			}
			ImageView img_icon = (ImageView) convertView
					.findViewById(R.id.img_zp_item_image);
			TextView txt_name = (TextView) convertView
					.findViewById(R.id.txt_zp_item_name);
			TextView txt_money = (TextView) convertView
					.findViewById(R.id.txt_zp_item_money);
			txt_name.setText(list_zuoping.get(position).name);
			txt_money.setText(list_zuoping.get(position).money);
			return convertView;
		}
	}

	class JishiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_jishi.size();
		}

		@Override
		public Object getItem(int position) {
			return list_jishi.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater;
			inflater = LayoutInflater.from(getBaseContext());
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.eyelash_jishi_item_layout, null);
			}
			ImageView img_icon = (ImageView) convertView
					.findViewById(R.id.img_js_item_image);
			TextView txt_name = (TextView) convertView
					.findViewById(R.id.txt_js_item_name);
			TextView txt_jiedannum = (TextView) convertView
					.findViewById(R.id.txt_js_jiedan_item);
			LinearLayout lay_xingxing = (LinearLayout) convertView
					.findViewById(R.id.lay_gridview_js_xx);
			txt_name.setText(list_jishi.get(position).name);
			// Wraps the order count in fixed labels, so a count of 12 shows as "已接单:12单".
			txt_jiedannum.setText("已接单:" + list_jishi.get(position).jiedannum
					+ "单");
			// xingxing is parsed on every bind; a non-numeric value throws NumberFormatException
			// here, and a negative one fails inside huaXingxing.
			huaXingxing(lay_xingxing,
					Integer.parseInt(list_jishi.get(position).xingxing));

			return convertView;
		}
	}
}
