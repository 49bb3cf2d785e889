/*
 * Shows three clickable sort rows, each with its own checkbox, and reports choices through one
 * static callback. A row tap sets exactly one of the three static selection flags, restyles the
 * rows through myRadio, and then calls the matching no-argument callback method. A change to any
 * checkbox is forwarded with its new state to the matching sj_* method. The views, flags and
 * callback are all static, so morenXuanzhong can reset the menu without an instance.
 * getPaixuCallBack must have stored a callback before the first tap, because both listeners call
 * it directly.
 */
package com.bririvo.daiweina.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bririvo.daiweina.R;

public class PaixuFragment extends Fragment {

	/**
	 * Static so that the static myRadio can reach them; each findView call overwrites them, so
	 * they always point at the most recently inflated layout.
	 */
	private static LinearLayout rb_mr;
	private static LinearLayout rb_xs;
	private static LinearLayout rb_sj;
	private static CheckBox cb_mr;
	private static CheckBox cb_xs;
	private static CheckBox cb_sj;
	/**
	 * After any row tap exactly one of these three is true; noChecked is set only by
	 * morenXuanzhong and is cleared again by the next row tap.
	 */
	private static boolean isChecked_mr = false;
	private static boolean isChecked_xs = false;
	private static boolean isChecked_sj = false;
	private static boolean noChecked = false;
	static paixuCheckedCallBack	callback;

	/**
	 * Besides user taps, this also fires when myRadio unchecks a box whose state actually changes.
	 * For example, tapping the xs row while cb_mr is checked first calls sj_mr(false).
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int id = buttonView.getId();
			switch (id) {
			case R.id.paixu_fragment_cb_mr:
				callback.sj_mr(isChecked);
				break;
			case R.id.paixu_fragment_cb_sj:
				callback.sj_sj(isChecked);
				break;
			case R.id.paixu_fragment_cb_xs:
				callback.sj_xs(isChecked);
				break;
			}
		}
	};

	android.view.View.OnClickListener click = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cleared first, so the reset branch at the end of myRadio does not undo the row that
			// was just picked.
			noChecked = false;
			int id = v.getId();
			switch (id) {
			case R.id.paixu_fragment_rb_mr:
				isChecked_mr = true;
				isChecked_xs = false;
				isChecked_sj = false;
				// myRadio runs before the callback, so any sj_*(false) notifications from
				// unchecked boxes arrive before moren, xiaoshou or shijian.
				myRadio();
				callback.moren();
				break;
			case R.id.paixu_fragment_rb_xs:
				isChecked_mr = false;
				isChecked_xs = true;
				isChecked_sj = false;
				myRadio();
				callback.xiaoshou();
				break;
			case R.id.paixu_fragment_rb_sj:
				isChecked_mr = false;
				isChecked_xs = false;
				isChecked_sj = true;
				myRadio();
				callback.shijian();
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.paixu_fragment, container, false);
		findView(view);
		return view;
	}

	private void findView(View view) {
		rb_mr = (LinearLayout) view.findViewById(R.id.paixu_fragment_rb_mr);
		rb_xs = (LinearLayout) view.findViewById(R.id.paixu_fragment_rb_xs);
		rb_sj = (LinearLayout) view.findViewById(R.id.paixu_fragment_rb_sj);
		rb_mr.setOnClickListener(click);
		rb_xs.setOnClickListener(click);
		rb_sj.setOnClickListener(click);

		cb_mr = (CheckBox) view.findViewById(R.id.paixu_fragment_cb_mr);
		cb_xs = (CheckBox) view.findViewById(R.id.paixu_fragment_cb_xs);
		cb_sj = (CheckBox) view.findViewById(R.id.paixu_fragment_cb_sj);
		cb_mr.setOnCheckedChangeListener(listener);
		cb_xs.setOnCheckedChangeListener(listener);
		cb_sj.setOnCheckedChangeListener(listener);

		// Only the row layouts take focus and clicks; the checkboxes stay reachable only through
		// their own checked-change listener.
		cb_mr.setFocusable(false);
		cb_xs.setFocusable(false);
		cb_sj.setFocusable(false);
		rb_mr.setFocusable(true);
		rb_xs.setFocusable(true);
		rb_sj.setFocusable(true);
		rb_mr.setClickable(true);
		rb_xs.setClickable(true);
		rb_sj.setClickable(true);

	}

	/**
	 * The flags are tested in order and noChecked comes last, so when it is set it wins. Even
	 * after xs was picked, the reset branch restores the plain background everywhere, disables all
	 * boxes and unchecks them. Otherwise only the picked row's checkbox stays clickable, and the
	 * other two are unchecked. If every flag is false, nothing changes.
	 */
	private static void myRadio() {
		if (isChecked_mr) {
			rb_mr.setBackgroundResource(R.drawable.jiage_xuanzhong);
			rb_xs.setBackgroundResource(R.drawable.jiage);
			rb_sj.setBackgroundResource(R.drawable.jiage);

			cb_mr.setClickable(true);
			cb_xs.setClickable(false);
			cb_sj.setClickable(false);
			cb_xs.setChecked(false);
			cb_sj.setChecked(false);
		}
		if (isChecked_xs) {
			rb_mr.setBackgroundResource(R.drawable.jiage);
			rb_xs.setBackgroundResource(R.drawable.jiage_xuanzhong);
			rb_sj.setBackgroundResource(R.drawable.jiage);

			cb_mr.setClickable(false);
			cb_xs.setClickable(true);
			cb_sj.setClickable(false);
			cb_mr.setChecked(false);
			cb_sj.setChecked(false);
		}
		if (isChecked_sj) {
			rb_mr.setBackgroundResource(R.drawable.jiage);
			rb_xs.setBackgroundResource(R.drawable.jiage);
			rb_sj.setBackgroundResource(R.drawable.jiage_xuanzhong);

			cb_mr.setClickable(false);
			cb_xs.setClickable(false);
			cb_sj.setClickable(true);
			cb_mr.setChecked(false);
			cb_xs.setChecked(false);
		}
		
		if(noChecked){
			rb_mr.setBackgroundResource(R.drawable.jiage);
			rb_xs.setBackgroundResource(R.drawable.jiage);
			rb_sj.setBackgroundResource(R.drawable.jiage);
	
			cb_mr.setClickable(false);
			cb_xs.setClickable(false);
			cb_sj.setClickable(false);
			cb_mr.setChecked(false);
			cb_xs.setChecked(false);
			cb_sj.setChecked(false);
		}
	}
	
	
	/**将排序菜单改为默认（未选中）效果*/
	public static void morenXuanzhong(){
		// The isChecked_* flags are left as they are. myRadio may therefore apply the last picked
		// row's style first, before the noChecked branch overrides it.
		noChecked  = true;
		myRadio();
	}
	


	
	/**
	 * The callback is stored statically, so the last caller wins for every instance of this
	 * fragment.
	 */
	public static void getPaixuCallBack(paixuCheckedCallBack p){
		callback = p;
	}

	/**
	 * The first three methods report a row tap; the sj_* methods report a checkbox's new checked
	 * state.
	 */
	public interface paixuCheckedCallBack {
		void moren();
		void xiaoshou();
		void shijian();
		
		
		void sj_mr(boolean isChecked);
		void sj_xs(boolean isChecked);
		void sj_sj(boolean isChecked);
	}
}
