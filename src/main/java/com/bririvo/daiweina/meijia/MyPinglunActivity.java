/*
 * Comment form shared by targets of more than one kind. The "key" extra names the request
 * parameter, the id is read from the extra stored under that same name, and "url" picks the
 * endpoint. On submit it POSTs key=id, cid and the content with its spaces removed. A status of
 * "100" shows the server's show_data as a message and keeps the screen open. A status of "200"
 * finishes with result code 1 and passes the points value back in "jifen".
 */
package com.bririvo.daiweina.meijia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvo.activity.BaseActivity;
import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 我评论
 */
public class MyPinglunActivity extends BaseActivity implements View.OnClickListener {
	private Button back;// 返回按钮
	private TextView title;// 标题
	private Intent intent;// 跳转意图
	private Button btn_tijiao;// 提交按钮
	private EditText et;// 评论输入框
	private String id = "";// 参数id
	private String key = "";// 参数名
	private String cid;// 参数id
	private String url = "";// url
	private SharedPreferences share;// 共享参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypinglun_layout);

		findView();// 找到控件id

	}

	/**
	 * 获取控件id
	 */
	private void findView() {
		back = (Button) findViewById(R.id.top_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.top_title);
		title.setText("我评论");

		btn_tijiao = (Button) findViewById(R.id.mypinglun_btn_tijiao);
		btn_tijiao.setOnClickListener(this);

		et = (EditText) findViewById(R.id.mypinglun_et);

		intent = getIntent();
		key = intent.getStringExtra("key");
		// The id is looked up under the name held in key. For example, key "wid" means the id
		// comes from the "wid" extra, which matches how PinglunActivity fills them.
		id = intent.getStringExtra(key);
		url = intent.getStringExtra("url");
		share = Common.getSharedPreferences(getApplicationContext());
		cid = share.getString("_user_id", "");
	}

	/**
	 * 提交评论
	 */
	private void tijiaoPinglun() {
		PathMap pm = new PathMap();
		pm.put(key, id);
		pm.put("cid", cid);
		// Every space is removed, so "好 看" is sent as "好看". Other whitespace is kept.
		pm.put("content", et.getText().toString().replace(" ", ""));

		MyUtils.httpPost(this, url, pm, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("提交评论成功", responseInfo.result);
				PathMap pm = new PathMap(responseInfo.result);
				// Only "100" and "200" are handled. Any other status gives no message and leaves
				// the screen open.
				if (pm.getString("status").equals("100")) {
					MyToast.show(getApplicationContext(),pm.getString("show_data"));
				} else if (pm.getString("status").equals("200")) {
					MyToast.show(getApplicationContext(), "评论成功");
					// The target class of this Intent only carries the extra. setResult hands it
					// to whichever activity started this one, and PinglunActivity reads "jifen"
					// for its popup text.
					Intent in = new Intent(MyPinglunActivity.this,PinglunActivity.class);
					in.putExtra("jifen", pm.getString("show_data"));// 获得积分
					setResult(1, in);
					finish();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.v("提交评论失败", msg);
				MyToast.show(getApplicationContext(), "评论失败");
			}
		});

	}

	/**
	 * 控件的所有单击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:// 后退
			finish();
			break;

		case R.id.mypinglun_btn_tijiao:

			// Emptiness is checked before the spaces are removed in tijiaoPinglun.
			if (et.getText().toString().equals("")) {
				MyToast.show(getApplicationContext(), "评论内容不能为空");
				break;
			}

			tijiaoPinglun();

			break;
		}
	}
}
