/*
 * Shows one technician's details taken from the launching intent, and offers set-as-default,
 * favourite and continue-to-booking actions. findView copies the intent extras and the logged-in
 * user id into fields, and addFragment then hands them to MeijiaJishiDetailFragment as arguments,
 * so findView must run first. The default and favourite buttons both call morenOrShoucang, which
 * sends the technician id, user id and a type to /Android/Master/collect and shows the server's
 * message. The next button forwards the technician and shop to MeijiaYuyueActivity.
 */
package com.bririvo.daiweina.meijia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvo.daiweina.R;
import com.bririvo.daiweina.util.Common;
import com.bririvo.daiweina.util.MyToast;
import com.bririvo.daiweina.util.MyUtils;
import com.bririvo.util.PathMap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

@SuppressLint("NewApi")
public class MeijiaYuyueJishiDetailActivity extends Activity implements
        View.OnClickListener {
    private Button back;
    private TextView title;
    private Button moren;
    private LinearLayout shoucang;
    private Button next;

    private FragmentManager manager;
    private FragmentTransaction transaction;
    private SharedPreferences share;
    private Intent intent;
    private String maid = "";
    private String name = "";
    private String ma_photo = "";
    private String s_id = "";
    private String s_name = "";
    // 预约时间
    private String o_maketime = "";
    // 当前登录用户id

    private String cid = "";

    /**
     * Favourite icon, switched to the selected image after a successful type-2 request.
     */
    private ImageView img_shoucang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meijia_yuyue_jishi_detail_layout);
        findView();
        addFragment();
    }

    private void findView() {
        back = (Button) findViewById(R.id.top_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.top_title);
        share = Common.getSharedPreferences(getApplicationContext());

        title.setText("技师详情");
        moren = (Button) findViewById(R.id.top_moren);
        moren.setVisibility(View.VISIBLE);
        moren.setOnClickListener(this);
        shoucang = (LinearLayout) findViewById(R.id.shoucang);
        shoucang.setOnClickListener(this);
        next = (Button) findViewById(R.id.include_sc_xyb_next);
        next.setOnClickListener(this);
        intent = getIntent();
        // The "ma_id" extra is stored in maid and passed on under the key "maid".
        maid = intent.getStringExtra("ma_id");
        name = intent.getStringExtra("name");
        ma_photo = intent.getStringExtra("ma_photo");
        s_id = intent.getStringExtra("s_id");
        s_name = intent.getStringExtra("s_name");
        o_maketime = intent.getStringExtra("o_maketime");
        cid = share.getString("_user_id", "");

        img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
    }

    private void addFragment() {
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        // The fragment is added to meijia_yuyue_jishi_detail_fragment with the tag "detail"; its
        // arguments carry the fields read in findView.
        MeijiaJishiDetailFragment fragment = new MeijiaJishiDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("maid", maid);
        bundle.putString("name", name);
        bundle.putString("ma_photo", ma_photo);
        bundle.putString("s_id", s_id);
        bundle.putString("s_name", s_name);
        bundle.putString("o_maketime", o_maketime);
        fragment.setArguments(bundle);
        transaction.add(R.id.meijia_yuyue_jishi_detail_fragment, fragment,
                "detail");
        transaction.commit();
    }

    /**
     * Type 1 comes from the default button and type 2 from the favourite button; both show the
     * server's show_data text as a toast, and only type 2 changes the icon.
     */
    private void morenOrShoucang(final int type) {
        PathMap map = new PathMap();
        map.put("maid", maid);
        map.put("cid", cid);
        map.put("type", type);
        MyUtils.httpGet(getApplicationContext(), "/Android/Master/collect",
                map, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.v("默认或收藏失败", msg);
                        MyToast.show(getApplicationContext(), msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.v("默认或收藏成功", responseInfo.result);
                        PathMap result = new PathMap(responseInfo.result);
                        MyToast.show(getApplicationContext(),
                                result.getString("show_data"));
                        if (type == 2) {
                            img_shoucang.setImageResource(R.drawable.scxuanzhong);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_moren:
                morenOrShoucang(1);
                break;
            case R.id.shoucang:
                morenOrShoucang(2);
                break;
            case R.id.include_sc_xyb_next:
                // Passes the technician and shop fields under the same keys the fragment receives,
                // plus "yuyue" set to "yuyue_jishi".
                Intent intent = new Intent(this, MeijiaYuyueActivity.class);
                intent.putExtra("maid", maid);
                intent.putExtra("name", name);
                intent.putExtra("ma_photo", ma_photo);
                intent.putExtra("s_id", s_id);
                intent.putExtra("s_name", s_name);
                intent.putExtra("yuyue", "yuyue_jishi");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
