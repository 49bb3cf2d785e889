/*
 * Shows a work's detail screen for the eyelash section. The shared top-bar button is relabeled as
 * a booking button. The back button closes the screen, and the comment row opens the comments
 * screen for this work.
 */
package com.bririvo.daiweila.eyelash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;

public class Eyelash_ZuopingDetalActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btn_pinglun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyelash_zuopingdetail_layout);
		findview();
	}

	private void findview() {
		Button btn_next = (Button) this.findViewById(R.id.fenxiang_next);
		// Only this button's label changes here. It gets no listener, so its id never reaches
		// onClick.
		btn_next.setText("预约");
		Button btn_back = (Button) this.findViewById(R.id.top_back);
		btn_back.setOnClickListener(this);
		btn_pinglun = (LinearLayout) this.findViewById(R.id.btn_zuoping_pinglun);
		btn_pinglun.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		// Clicks are told apart by view id. Any id not listed falls through and does nothing.
		switch (arg0.getId()) {
		case R.id.top_back:
			this.finish();
			break;

		case R.id.btn_zuoping_pinglun:
			startActivity(new Intent(this, Eyelash_ZuopingPinglunActivity.class));
			break;
		}

	}
}
