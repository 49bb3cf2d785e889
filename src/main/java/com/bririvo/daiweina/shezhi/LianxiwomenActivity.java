/*
 * Shows the contact-us screen. loadData fetches a list under show_data and shows the first entry's
 * type and time together, plus its phone number in the tel view, which is then made visible.
 * Tapping that view opens the dialer with the same first entry's number. The list field links the
 * two steps: the click handler reads what the last successful reply stored.
 */
package com.bririvo.daiweina.shezhi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

import java.util.List;

public class LianxiwomenActivity extends Activity implements View.OnClickListener {

	private Button back;
	private TextView title, time, tel;
	/**
	 * Holds show_data from the latest successful reply; only its first entry is ever used, both
	 * for display and for dialing.
	 */
	private List<PathMap> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianxiwomen_layout);
		findView();
		loadData();
	}

	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("联系我们");
		time = (TextView) findViewById(R.id.lianxi_time);
		tel = (TextView) findViewById(R.id.lianxi_tel);
		// The tel view doubles as the dial button, so its click goes through the same onClick
		// switch as the back button.
		tel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.lianxi_tel:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so no call permission is needed.
			Intent tel_intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + list.get(0).getString("tel").trim()));
			startActivity(tel_intent);
			break;
		default:
			break;
		}
	}

	public void loadData() {
		HttpKit.create().get("/Android/Contact/getdata", null,
				new HttpPathMapResp() {

					@Override
					public void success(PathMap result) {
						// Replaces any earlier list; the click handler reads this field later.
						list = result.getList("show_data", PathMap.class);
						// Joins the two trimmed strings with a full-width colon, e.g. type "A" and
						// time "B" give "A：B".
						time.setText(list.get(0).getString("type").trim()
								+ "：" + list.get(0).getString("time").trim());
						tel.setText(list.get(0).getString("tel").trim() + "\b");
						// Set to visible only once a number has been filled in.
						tel.setVisibility(View.VISIBLE);
					}

					@Override
					public void fail(HttpError result) {
					}
				});
	}
}
