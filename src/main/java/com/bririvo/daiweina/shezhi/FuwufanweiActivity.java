/*
 * Shows the service-scope screen. After setting the title and the back button, it requests the
 * service data with no parameters. On success it copies st_content and st_regional from the
 * show_data map into the two text views. On failure the views keep whatever the layout gives them.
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

public class FuwufanweiActivity extends Activity implements View.OnClickListener{

	private Button back;
	private TextView title,content,address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwufanwei_layout);
		findView();
		// Must run after findView, because the success callback writes into content and address.
		loadData();
	}
	
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("服务范围");
		content = (TextView) findViewById(R.id.service_content);
		address = (TextView) findViewById(R.id.service_address);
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
		HttpKit.create().get("/Android/Service/getdata", null,new HttpPathMapResp() {
			
			@Override 
			public void success(PathMap result) {  
				// The service text and region come from the nested show_data map, not the top
				// level of the reply.
				PathMap map =result.getPathMap("show_data");
				content.setText(map.getString("st_content"));
				address.setText(map.getString("st_regional"));				
			}
			@Override
			public void fail(HttpError result) {}
		});
	}
}
