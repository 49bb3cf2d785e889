/*
 * Lets the user type a comment on the item given by the "wid" extra and sends it together with the
 * stored user id. A click on submit checks that the text is not empty and then calls
 * tijiaoPinglun, which sends a GET request to the comments endpoint. On success it sets result
 * code 1 and finishes, which MeijiaZuopingPinglunActivity takes as its signal to show the popup
 * and reload.
 */
package com.bririvo.daiweina.meijia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 美甲作品评论部分
 */
public class MeijiaZuopingPinglunDetailActivity extends Activity implements
		View.OnClickListener {
	private Button back;// 返回按钮
	private TextView title;// 标题
	private Intent intent;// 跳转意图
	private Button btn_tijiao;// 提交按钮
	private EditText et;// 评论输入框
	private String wid;// 参数id
	private String cid;// 参数id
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
		title.setBackgroundResource(R.drawable.wopinglun_daohang);

		btn_tijiao = (Button) findViewById(R.id.mypinglun_btn_tijiao);
		btn_tijiao.setOnClickListener(this);

		et = (EditText) findViewById(R.id.mypinglun_et);

		intent = getIntent();
		wid = intent.getStringExtra("wid");

		share = Common.getSharedPreferences(getApplicationContext());
		// The user id is read from _user_id, with an empty string when nothing is stored, and it
		// is sent as it is.
		cid = share.getString("_user_id", "");
	}

	/**
	 * 提交评论
	 */
	private void tijiaoPinglun() {
		PathMap pm = new PathMap();
		pm.put("wid", wid);
		pm.put("cid", cid);
		// The text is sent exactly as typed, spaces included.
		pm.put("content", et.getText().toString());

		MyUtils.httpGet(getApplicationContext(), "/Android/Work/comments", pm,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						Log.v("提交评论成功", resp.result);
						MyToast.show(getApplicationContext(), "评论成功");
						// Result code 1 is set with no data intent. The caller only checks for
						// requestCode 0 together with resultCode 1.
						setResult(1);
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.v("提交评论失败", msg);
						// On failure the screen stays open and the typed text is kept, so the user
						// can submit again.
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

			// Only the exact empty string is rejected, so text made only of spaces passes and is
			// sent.
			if (et.getText().toString().equals("")) {
				MyToast.show(getApplicationContext(), "评论内容不能为空");
				break;
			}

			tijiaoPinglun();

			break;
		}
	}
}
