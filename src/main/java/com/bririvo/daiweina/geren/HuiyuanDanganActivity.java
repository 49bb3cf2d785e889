/*
 * Shows the member profile and lets the user edit the nickname. loadData fills the fields from the
 * server, using the user id stored in shared preferences. Editing and saving form a loop through
 * the xiugai checkbox and the name field's focus. Focusing the name unchecks the box, which
 * switches to edit mode. Checking the box calls saveData, and a successful save clears the focus,
 * which trims the text and hides the keyboard. Touching the vipdata area also clears the focus.
 */
package com.bririvo.daiweina.geren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

/**
 * 会员档案
 */
public class HuiyuanDanganActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	private Button back_btn;
	private TextView title;
	private EditText name;
	private CheckBox xiugai;
	private TextView vipNumber;
	private TextView phoneNumber;
	private TextView vipType;
	private SharedPreferences share;
	private LinearLayout vipdataly;
	private TextView integral;
	private TextView jifen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyuan_dangan_layout);
		findView();
		loadData();
	}

	private void findView() {
		share = Common.getSharedPreferences(this);
		back_btn = (Button) findViewById(R.id.top_back);
		vipdataly = (LinearLayout) findViewById(R.id.vipdata);
		back_btn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		name = (EditText) findViewById(R.id.vip_name);
		xiugai = (CheckBox) findViewById(R.id.xiugai);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
		vipNumber = (TextView) findViewById(R.id.vip_number);
		vipType = (TextView) findViewById(R.id.vip_type);
		integral = (TextView) findViewById(R.id.integral);
		jifen = (TextView) findViewById(R.id.jifen);

		xiugai.setOnCheckedChangeListener(this);
		name.setOnFocusChangeListener(this);
		title.setText("会员档案");
		// With select-all on focus, typing replaces the whole current nickname.
		name.setSelectAllOnFocus(true);
		
		vipdataly.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clearing focus here runs onFocusChange(false), which hides the keyboard.
				// Returning false lets the touch continue to other handlers.
				name.clearFocus();
				return false;
			}
		});
		name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking saves right away, but focus stays in the name field until the save succeeds.
		// After a failed save the field stays focused.
		if (isChecked) {
			xiugai.setText("修改");
			saveData();
		} else {
			// Unchecking by tap moves focus into the name. The resulting onFocusChange calls
			// setChecked(false) on a box that is already unchecked, so no second change fires.
			name.requestFocus();
			xiugai.setText("保存");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// This puts the checkbox in edit mode whenever the name gains focus, even when the
			// user taps the field directly.
			xiugai.setChecked(false);
		} else {
			String strName = name.getText().toString().trim();
			// The trimmed text is written back, so the field shows the same value saveData sends.
			name.setText(strName);
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(v.getContext().INPUT_METHOD_SERVICE);
			
			// The keyboard is hidden only if the input method reports itself active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		}
	}

	private void loadData() {
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		HttpKit.create().get("/Android/Archives/show", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						PathMap pathmap = result.getPathMap("show_data");
						// Only the nickname is checked for null; the other fields are trimmed
						// directly.
						if(pathmap.getString("nickname")!=null){
							name.setText(pathmap.getString("nickname").trim());
						}
						phoneNumber.setText(pathmap.getString("c_mobile")
								.trim());
						vipNumber.setText(pathmap.getString("c_number").trim());
						// The integral value goes into the jifen view.
						jifen.setText(pathmap.getString("c_integral").trim());
						vipType.setText(pathmap.getString("m_type").trim());
					}

					@Override
					public void fail(HttpError result) {
						MyToast.show(HuiyuanDanganActivity.this,
								result.getMessage());
					}
				});

	}

	private void saveData() {
		PathMap map = new PathMap();
		map.put("cid", share.getString("_user_id", ""));
		// The trimmed nickname is sent and may be empty.
		map.put("nickname", name.getText().toString().trim());
		HttpKit.create().get(this, "/Android/Archives/updateinfo", map,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						MyToast.show(HuiyuanDanganActivity.this, "修改成功");
						// Clearing focus runs onFocusChange(false), which trims the name and hides
						// the keyboard after a successful save.
						name.clearFocus();
					}

					@Override
					public void fail(HttpError result) {
						MyToast.show(HuiyuanDanganActivity.this,
								result.getMessage());
					}
				});
	}
}
