/*
 * Shows the about-us screen. After setting the title and the back button, it fetches the about
 * data with no parameters. On success it copies four fields of the show_data map into the version,
 * company, service and culture views. A failed request is ignored, leaving the layout's own text
 * in place.
 */
package com.bririvo.daiweina.shezhi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;

public class GuanyuwomenActivity extends Activity implements View.OnClickListener{

	private Button back;
	private TextView title,version,company,service,culture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyuwomen_layout);
		findView();
		// Runs after findView so the four text views are assigned before any reply can arrive.
		loadData();
	}
 
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("关于我们");
		version = (TextView) findViewById(R.id.version);
		company = (TextView) findViewById(R.id.company);
		service = (TextView) findViewById(R.id.service);
		culture = (TextView) findViewById(R.id.culture);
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
	private void loadData() {
		HttpKit.create().get("/Android/About/getdata", null,new HttpPathMapResp() {
			
			@Override
			public void success(PathMap result) {
				PathMap map =result.getPathMap("show_data");
				version.setText(map.getString("st_version"));
				company.setText(map.getString("st_company"));
				// The service view is filled from st_concept, not from a key named after the view.
				service.setText(map.getString("st_concept"));
				culture.setText(map.getString("st_cultural"));				
			}
			
			@Override
			public void fail(HttpError result) {}
		});
	}
}
